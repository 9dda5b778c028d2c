package com.gallania.budingwawa.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.brasaren.wkzww.HYPayActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat pay results. The outcome itself is read from the server afterwards, so any pay
 * response only tells the registered listener and HYPayActivity's order check that the pay flow
 * ended.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static OnPayFinishListener onPayFinishListener;
    private IWXAPI api;

    /**
     * Only one listener is kept: the PayManager that sent the last WeChat payment receives its
     * answer, once.
     */
    public static void setOnPayFinishListener(OnPayFinishListener listener) {
        onPayFinishListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        finish();
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .sendBroadcast(new Intent(HYPayActivity.ACTION_ORDER_RESULT));
            OnPayFinishListener listener = onPayFinishListener;
            onPayFinishListener = null;
            if (listener != null) {
                listener.onPayFinished();
            }
        }
    }

    public interface OnPayFinishListener {
        void onPayFinished();
    }
}
