/*
 * Shows the user's seven-character invitation code and a reward tip, and lets the user share it.
 * On creation and on each refresh, loadInvitationInfo fetches the code and the two reward amounts
 * into fields. showInvitationCode then copies them into the seven character views and the tip
 * view. A failed request reveals the error layout, and onRefresh hides it again before retrying.
 * The share button logs an analytics event and opens a share-selection dialog.
 */
package com.brasaren.wkzww;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaren.wkzww.share.ShareHelper;
import com.brasaren.wkzww.other.AnalyticsUtil;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;
import com.brasaren.wkzww.room.ui.dialog.ShareSelectDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:我的邀请码
 */
public class HYMyInvitationCodeActivity extends HYActivity {
    private TextView codeText1;
    private TextView codeText2;
    private TextView codeText3;
    private TextView codeText4;
    private TextView codeText5;
    private TextView codeText6;
    private TextView codeText7;
    private TextView rewardTipText;
    private RelativeLayout errorLayout;

    /**
     * Null until the first successful load; showInvitationCode ignores it until it holds exactly
     * seven characters.
     */
    private String invitationCode;
    /**
     * Defaults of "0" are replaced by the server strings, and optString yields an empty string
     * when a key is missing.
     */
    private String giveAmount = "0";
    private String upperLimitAmount = "0";
    private ShareSelectDialog shareDialog;


    public static void start(Context context){
        Intent intent = new Intent(context,HYMyInvitationCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hymy_invitation_code);

        codeText1 = findViewById(R.id.p1Tv);
        codeText2 = findViewById(R.id.p2Tv);
        codeText3 = findViewById(R.id.p3Tv);
        codeText4 = findViewById(R.id.p4Tv);
        codeText5 = findViewById(R.id.p5Tv);
        codeText6 = findViewById(R.id.p6Tv);
        codeText7 = findViewById(R.id.p7Tv);

        rewardTipText = findViewById(R.id.rewardTipTv);

        errorLayout = findViewById(R.id.errOutRl);
        errorLayout.setVisibility(View.GONE);
        // The code is still null at this point, so this call changes nothing; the views are
        // actually filled from the request's success callback.
        showInvitationCode();
        loadInvitationInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh(View v) {
        super.onRefresh(v);
        // Hidden before retrying, so it only reappears if this request fails as well.
        errorLayout.setVisibility(View.GONE);
        loadInvitationInfo();
    }

    private void showInvitationCode(){
        // Example: "AB12CD3" puts "A" in the first view through "3" in the seventh. A null or
        // empty code, or any other length, leaves all seven views and the tip untouched.
        if(!TextUtils.isEmpty(invitationCode) && invitationCode.length()==7){
            codeText1.setText(""+invitationCode.charAt(0));
            codeText2.setText(""+invitationCode.charAt(1));
            codeText3.setText(""+invitationCode.charAt(2));
            codeText4.setText(""+invitationCode.charAt(3));
            codeText5.setText(""+invitationCode.charAt(4));
            codeText6.setText(""+invitationCode.charAt(5));
            codeText7.setText(""+invitationCode.charAt(6));
            // The give amount fills the first format argument of the string resource and the upper
            // limit fills the second.
            String rewardTip = String.format(getString(R.string.hy_invitation_info),giveAmount,upperLimitAmount);
            rewardTipText.setText(rewardTip);
        }
    }
    private void loadInvitationInfo(){
        String url = "https://api.example/api/v1/invite/info";
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    invitationCode = object.optString("invitationCode");
                    giveAmount = object.optString("invitationGiveAmount");
                    upperLimitAmount = object.optString("invitationUpperLimitAmount");
                    showInvitationCode();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        };
        ApiRequest.get(this,url,null,callback);
    }

    public void shareCode(View v) {
        // The click is recorded in analytics before the dialog is shown.
        AnalyticsUtil.onEvent(getApplicationContext(), "invitation_code_share_button_click");
        showShareDialog();
    }

    private void showShareDialog() {
        // Dismissing the previous dialog first keeps a single share dialog open when the button is
        // tapped repeatedly.
        if(shareDialog != null){
            shareDialog.dismiss();
        }
        shareDialog = ShareSelectDialog.createInvitationShare(this,getString(R.string.hy_shared_invitation), "http://api.example/index.html", shareListener);
        shareDialog.show();
    }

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
}
