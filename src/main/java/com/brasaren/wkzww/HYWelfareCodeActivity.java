/*
 * Shows the user's invitation code one character per box along with reward text, lets the user
 * redeem a welfare code, and opens a share dialog for the invitation. onCreate hides the error
 * layout, draws with the still-empty code (which shows nothing), then loadInviteInfo fetches the
 * code and amounts and redraws. If that request fails, the error layout appears; onRefresh hides
 * it again and repeats the request. submitCode and shareCode take a View argument that they do not
 * use.
 */
package com.brasaren.wkzww;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.brasaren.wkzww.share.ShareHelper;
import com.brasaren.wkzww.other.AnalyticsUtil;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;
import com.brasaren.wkzww.room.ui.dialog.ShareSelectDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：兑换平台劵码
 */
public class HYWelfareCodeActivity extends HYActivity {

    /**
     * The seven boxes each show one character of the invitation code.
     */
    private TextView firstDigit;
    private TextView secondDigit;
    private TextView thirdDigit;
    private TextView fourthDigit;
    private TextView fifthDigit;
    private TextView sixthDigit;
    private TextView seventhDigit;
    private TextView rewardTip;

    private RelativeLayout errorLayout;
    private EditText codeInput;

    private ShareSelectDialog shareDialog;
    /**
     * All four callbacks are empty, so share results are ignored.
     */
    private ShareHelper.ShareCallback shareListener = new ShareHelper.ShareCallback() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    private String invitationCode;
    /**
     * The amounts stay "0" until the invite info request fills them.
     */
    private String invitationGiveAmount = "0";
    private String invitationUpperLimitAmount = "0";

    public static void start(Context context) {
        context.startActivity(new Intent(context ,HYWelfareCodeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_code);
        codeInput = (EditText) findViewById(R.id.codeEt);

        firstDigit = (TextView) findViewById(R.id.p1Tv);
        secondDigit = (TextView) findViewById(R.id.p2Tv);
        thirdDigit = (TextView) findViewById(R.id.p3Tv);
        fourthDigit = (TextView) findViewById(R.id.p4Tv);
        fifthDigit = (TextView) findViewById(R.id.p5Tv);
        sixthDigit = (TextView) findViewById(R.id.p6Tv);
        seventhDigit = (TextView) findViewById(R.id.p7Tv);
        rewardTip = (TextView) findViewById(R.id.rewardTipTv);
        errorLayout = (RelativeLayout) findViewById(R.id.errOutRl);
        errorLayout.setVisibility(View.GONE);
        // invitationCode is still null here, so nothing is drawn; the real drawing happens in
        // loadInviteInfo's success callback.
        showInvitationCode();
        loadInviteInfo();
    }

    @Override
    public void onRefresh(View view) {
        super.onRefresh(view);
        errorLayout.setVisibility(View.GONE);
        loadInviteInfo();
    }

    /**
     * 显示邀请码
     */
    private void showInvitationCode() {
        if (!TextUtils.isEmpty(invitationCode)) {
            // Only a code of exactly seven characters is drawn. For example, "AB12345" puts 'A' in
            // the first box and '5' in the seventh. Any other length leaves the boxes and reward
            // text unchanged.
            if (invitationCode.length() == 7) {
                firstDigit.setText(invitationCode.charAt(0) + "");
                secondDigit.setText(invitationCode.charAt(1) + "");
                thirdDigit.setText(invitationCode.charAt(2) + "");
                fourthDigit.setText(invitationCode.charAt(3) + "");
                fifthDigit.setText(invitationCode.charAt(4) + "");
                sixthDigit.setText(invitationCode.charAt(5) + "");
                seventhDigit.setText(invitationCode.charAt(6) + "");

                //奖励文字
                String rewardStr = String.format(getString(R.string.hy_invitation_info),invitationGiveAmount,invitationUpperLimitAmount);
                rewardTip.setText(rewardStr);
            }

        }
    }

    public void submitCode(View view) {
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(R.string.hy_code_null_welfare);
        } else {
            // On success, getUserData reloads the user's data after the redemption; on failure,
            // the server's message is shown as given.
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    ToastUtils.showShort(R.string.hy_exchange_success);
                    getUserData();
                }

                @Override
                public void onFailure(String code, String msg) {
                    ToastUtils.showShort(msg);
                }
            };
            HashMap<String, String> map = new HashMap<>();
            map.put("code", code);
            // The code is sent as typed, without trimming.
            ApiRequest.get(this, "http://api.app.example/api/v1/welfare/convert", map, callback);
        }
    }

    private void loadInviteInfo() {
        // Missing fields become empty strings through optString, and an empty code skips drawing.
        // A malformed body is only printed and does not show the error layout; only a request
        // failure does.
        ApiRequest.get(this, "http://api.app.example/api/v1/invite/info", null, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    invitationCode = obj.optString("invitationCode");
                    invitationGiveAmount = obj.optString("invitationGiveAmount");
                    invitationUpperLimitAmount = obj.optString("invitationUpperLimitAmount");
                    showInvitationCode();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void shareCode(View view) {
        // The analytics event is recorded before the dialog opens.
        AnalyticsUtil.onEvent(this.getApplicationContext(), "invitation_code_share_button_click");
        showShareDialog();
    }

    private void showShareDialog() {
        // Dismissing the previous dialog first keeps repeated taps from stacking dialogs; a new
        // dialog is built every time.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        shareDialog = ShareSelectDialog.createInvitationShare(this,getString(R.string.hy_shared_invitation),"http://api.app.example/index.html",shareListener);
        shareDialog.show();
    }
}
