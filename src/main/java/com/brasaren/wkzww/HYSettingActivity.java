/*
 * Runs a settings screen where each row opens another screen or action, two switches store sound
 * preferences, and sign out posts a logout request. The logged-in-only section, the sign out
 * button and the update check are hidden when no user is logged in. The new-message dot follows
 * HYMainActivity.hasNewMessage and is redrawn on resume and again whenever the base class calls
 * onIsShowRemind. onLogoutDone finishes the logout locally on both success and failure of that
 * request.
 */
package com.brasaren.wkzww;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brasaren.wkzww.prefs.UserPrefs;
import com.brasaren.wkzww.other.AnalyticsUtil;
import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.other.ToastHelper;
import com.brasaren.wkzww.other.dialog.HYUpdateDialog;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;
import com.brasaren.wkzww.other.session.UserSession;
import com.kyleduo.switchbutton.SwitchButton;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

public class HYSettingActivity extends HYActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private ImageButton backButton;
    private LinearLayout rechargeLayout;
    private LinearLayout messageCenterLayout;
    private LinearLayout inviteAwardLayout;
    private LinearLayout welfareCodeLayout;
    private LinearLayout inviteCodeLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout aboutLayout;
    private LinearLayout checkUpdateLayout;
    private SwitchButton bgSoundSwitch;
    private SwitchButton soundSwitch;
    private Button signOutButton;
    private ImageView messageTipView;

    public static void start(HYActivity activity){
        Intent intent = new Intent(activity, HYSettingActivity.class);
        // Opened through the base class's startActivityWithNotUserInfo rather than a plain
        // startActivity.
        activity.startActivityWithNotUserInfo(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hysetting);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dot is drawn first from the current flag; isShowRemind is then called, and
        // onIsShowRemind redraws the dot when it arrives.
        refreshMessageTip();
        isShowRemind(); // 是否显示消息提醒
    }

    @Override
    protected void onIsShowRemind(boolean flag) {
        super.onIsShowRemind(flag);
        // Redraws the dot from HYMainActivity.hasNewMessage.
        refreshMessageTip(); // 刷新消息提醒
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backBtn://返回
                finish();
                break;
            case R.id.rechargeLl://充值
                Logger.logInfo("充值");
                // Only some rows send an analytics event, and they send it before navigating.
                AnalyticsUtil.onEvent(getApplicationContext(),"setting_paymenu_click");
                goRecharge();
                break;
            case R.id.messageCenterLl://消息中心
                Logger.logInfo("消息中心");
                AnalyticsUtil.onEvent(getApplicationContext(),"setting_messagecenter_button_click");
                HYMessageActivity.start(this);
                break;
            case R.id.invitationAwardLl://邀请奖励
                Logger.logInfo("邀请奖励");
                AnalyticsUtil.onEvent(getApplicationContext(),"setting_invite_rewards_click");
                HYMyInvitationCodeActivity.start(this);
                break;
            case R.id.ll_welfareCode: // 福利码
                Logger.logInfo("福利码");
                HYWelfareCodeActivity.start(this);
                break;
            case R.id.invitationCodeLl://邀请码
                Logger.logInfo("邀请码");
                HYInputCodeActivity.start(this);
                break;
            case R.id.feedbackLl://意见反馈
                Logger.logInfo("意见反馈");
                HYUserFeedbackActivity.startFeedback(this);
                break;
            case R.id.aboutLl://关于
                Logger.logInfo("关于");
                HYAboutActivity.start(this);
                break;
            case R.id.checkUpdateLl://检测更新
                Logger.logInfo("检测更新");
                HYUpdateDialog updateDialog = new HYUpdateDialog();
                // Starts an update check with force set, run against this activity.
                updateDialog.setForce(true);
                updateDialog.checkUpdate(HYSettingActivity.this);
                break;
            case R.id.signOutBtn://退出登录
                Logger.logInfo("退出登录");
                signOut();
                break;
        }
    }

    /**
     * Does nothing unless a user is logged in. Otherwise it sends userid, token and a fixed app
     * name. Success and failure both call onLogoutDone, so the local logout steps run even when
     * the server call fails.
     */
    private void signOut(){
        if (UserSession.getInstance().isLoggedIn()){
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", UserSession.getInstance().getUserInfo().userid);
            params.put("token", UserSession.getInstance().getToken());
            params.put("appname", "ptzww");
            ApiRequest.post(this, "https://account.clawmachine.example/hyuser/logout", params, new ResponseCallback() {
                @Override
                public void onSuccess(String data) {
                    Logger.logInfo("logout succ");
                    onLogoutDone();
                }

                @Override
                public void onFailure(String error_no, String error_msg) {
                    Logger.logInfo("logout fail" + error_no + error_msg);
                    onLogoutDone();
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch writes its new state straight to UserPrefs, chosen by view id: bgSoundSb
        // sets room music and soundSb sets room sound effects.
        switch (buttonView.getId()){
            case R.id.bgSoundSb://背景音乐
                Logger.logInfo("背景音乐=" + isChecked);
                UserPrefs.getInstance().setRoomMusicEnabled(isChecked);
                break;
            case R.id.soundSb://音效
                Logger.logInfo("音效=" + isChecked);
                UserPrefs.getInstance().setRoomSoundEnabled(isChecked);
                break;
        }
    }

    private void initViews(){
        //设置界面退出登录按钮隐藏显示设置
        if(UserSession.getInstance()!=null){
            if(UserSession.getInstance().isLoggedIn()){ //已经登录
                findViewById(R.id.setting_loginshow_ly).setVisibility(View.VISIBLE);
                findViewById(R.id.signOutBtn).setVisibility(View.VISIBLE);
                findViewById(R.id.checkUpdateLl).setVisibility(View.VISIBLE);
            }else{ //未登录
                findViewById(R.id.setting_loginshow_ly).setVisibility(View.GONE);
                findViewById(R.id.signOutBtn).setVisibility(View.GONE);
                findViewById(R.id.checkUpdateLl).setVisibility(View.GONE);
            }
        }else{
            findViewById(R.id.setting_loginshow_ly).setVisibility(View.GONE);
            findViewById(R.id.signOutBtn).setVisibility(View.GONE);
            findViewById(R.id.checkUpdateLl).setVisibility(View.GONE);
        }
        signOutButton = (Button) findViewById(R.id.signOutBtn);
        // Every row and button sends its clicks to onClick, which dispatches on view id.
        signOutButton.setOnClickListener(this);
        rechargeLayout = (LinearLayout) findViewById(R.id.rechargeLl);
        rechargeLayout.setOnClickListener(this);
        messageCenterLayout = (LinearLayout) findViewById(R.id.messageCenterLl);
        messageCenterLayout.setOnClickListener(this);
        inviteAwardLayout = (LinearLayout) findViewById(R.id.invitationAwardLl);
        inviteAwardLayout.setOnClickListener(this);
        welfareCodeLayout = (LinearLayout) findViewById(R.id.ll_welfareCode);
        welfareCodeLayout.setOnClickListener(this);
        inviteCodeLayout = (LinearLayout) findViewById(R.id.invitationCodeLl);
        inviteCodeLayout.setOnClickListener(this);
        feedbackLayout = (LinearLayout) findViewById(R.id.feedbackLl);
        feedbackLayout.setOnClickListener(this);
        aboutLayout = (LinearLayout) findViewById(R.id.aboutLl);
        aboutLayout.setOnClickListener(this);
        checkUpdateLayout = (LinearLayout) findViewById(R.id.checkUpdateLl);
        checkUpdateLayout.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        bgSoundSwitch = (SwitchButton) findViewById(R.id.bgSoundSb);
        // The listener is attached before the initial state is set; if setting that state calls
        // the listener, it only writes back the value just read from UserPrefs.
        bgSoundSwitch.setOnCheckedChangeListener(this);
        bgSoundSwitch.setCheckedImmediately(UserPrefs.getInstance().isRoomMusicEnabled());
        soundSwitch = (SwitchButton) findViewById(R.id.soundSb);
        soundSwitch.setOnCheckedChangeListener(this);
        soundSwitch.setCheckedImmediately(UserPrefs.getInstance().isRoomSoundEnabled());
        // Looked up here for refreshMessageTip, which onResume calls after initViews has already
        // run.
        messageTipView = (ImageView) findViewById(R.id.mssageTipIv);
    }

    private void goRecharge(){
        HYPayOtherActivity.start(this);
    }

    private void onLogoutDone(){
        // Logs out of the Tencent SDK instance, shows the sign-out toast and goes to the main
        // screen through HYMainActivity.startMain.
        Tencent.createInstance(HYLoginActivity.QQ_APP_ID, getApplicationContext()).logout(this);
        ToastHelper.showShortToastRes(R.string.hy_login_out_succ);
        HYMainActivity.startMain(this);
    }

    private void refreshMessageTip(){
        if (HYMainActivity.hasNewMessage){
            messageTipView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the dot's space in the layout when there are no new messages, unlike
            // GONE.
            messageTipView.setVisibility(View.INVISIBLE);
        }
    }
}
