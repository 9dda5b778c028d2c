/*
 * Drives sign-in through WeChat or QQ and sends the user onward afterwards. On creation it checks
 * the stored session: a logged-in user is forwarded at once, otherwise the login views are built.
 * The QQ path runs the SDK login, then a third-party login request that stores a token, then a
 * profile request. When the profile request succeeds it broadcasts CLOSE_LOGIN_ACTION through
 * LocalBroadcastManager, and the receiver registered in onCreate forwards the user to the main
 * screen, or to the main screen plus the notification's target when the screen was opened from a
 * notification. The WeChat path only sends an authorization request from here.
 */
package com.brasaren.wkzww;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.brasaren.wkzww.model.UserInfoModel;
import com.brasaren.wkzww.model.UserInfoWrapper;
import com.brasaren.wkzww.other.AnalyticsUtil;
import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;
import com.brasaren.wkzww.other.session.UserSession;
import com.brasaren.wkzww.room.ui.LiveRoomActivity;
import com.brasaren.wkzww.wsmanager.WsManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HYLoginActivity extends HYActivity implements View.OnClickListener {

    //微信APPID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    //qq登陆的APPID
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    //关闭登录界面的广播ACTION
    public static final String CLOSE_LOGIN_ACTION = "close_user_login_activity";

    private LinearLayout weixinLoginLayout;//微信登陆
    private LinearLayout qqLoginLayout;//qq登陆
    private TextView agreementText;//用户协议
    private IWXAPI wxApi;//微信登录时api
    private Tencent tencent;//qq登录时Tencent
    private String openId;//qq登陆openID
    private String accessToken;//qqtoken
    private CloseLoginReceiver closeReceiver;//关闭登录页面的广播
    private Intent launchIntent;//进入这个页面的intent
    private QqLoginListener qqListener = new QqLoginListener();//qq登录监听器
    /**
     * Read from the launch extras in onCreate. It decides between the notification jump and the
     * plain main-screen start, and whether the socket login is sent after the close broadcast.
     */
    private boolean fromNotification = false;//是通过通知进入的
    private long lastTime = 0L;

    /**
     * Finishes every activity and logs the session out before opening a fresh login screen, so
     * calling it acts as a forced logout. The context is cast to HYActivity, so callers must pass
     * one.
     */
    public static void start(Context context) {
        ActivityUtils.finishAllActivities();
        UserSession.getInstance().logout();
        Intent intent = new Intent(context, HYLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((HYActivity) context).startActivityWithNotUserInfo(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        launchIntent = getIntent();
        // The flag must be read before isLoggedIn runs, because navigateAfterLogin uses it to
        // choose the destination.
        fromNotification = launchIntent.getBooleanExtra("fromNotification", false);
        //已经登陆了直接跳转到MainActivity
        if (isLoggedIn()) {
            navigateAfterLogin();
        }

        // Registered in both branches; this receiver is what reacts to the success broadcast sent
        // from fetchUserInfo.
        registerCloseReceiver();
        initWeChat();//初始化微信SDK
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e("dev------", "onresume");

        // Each login button is disabled when tapped so a second tap cannot start another attempt;
        // coming back from the WeChat or QQ screen lands here and makes them tappable again.
        weixinLoginLayout.setEnabled(true);//活动启动时将微信登陆点击可点击
        qqLoginLayout.setEnabled(true);//活动启动时将qq登陆点击可点击
    }

    //注册登录成功关闭登录页面的广播
    private void registerCloseReceiver() {
        closeReceiver = new CloseLoginReceiver();
        IntentFilter intentFilter = new IntentFilter(HYLoginActivity.CLOSE_LOGIN_ACTION);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(closeReceiver, intentFilter);
    }

    //判断是否已经登陆，未登陆时初始化界面
    private boolean isLoggedIn() {
        boolean isLoggedIn = false;
        // A logged-in user needs both a stored user object and the session's own logged-in flag;
        // either one alone counts as logged out.
        if (UserSession.getInstance().getUserInfo() != null && UserSession.getInstance().isLoggedIn()) {
            isLoggedIn = true;
        } else {
            initViews();
        }
        return isLoggedIn;
    }

    //初始化界面
    private void initViews() {
        setContentView(R.layout.activity_hylogin);
        weixinLoginLayout = (LinearLayout) findViewById(R.id.weixin_login_ll);
        agreementText = (TextView) findViewById(R.id.user_loginagreement_tv);
        qqLoginLayout = (LinearLayout) findViewById(R.id.qq_login_ll);
        // Underlines the agreement text so it reads as a link; onClick opens the agreement page
        // from it.
        agreementText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        weixinLoginLayout.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        qqLoginLayout.setOnClickListener(this);
    }

    //初始化微信SDK
    private void initWeChat() {
        // registerApp registers the app id with WeChat before any request sent from onClick.
        wxApi = WXAPIFactory.createWXAPI(this, HYLoginActivity.WX_APP_ID, true);
        wxApi.registerApp(HYLoginActivity.WX_APP_ID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin_login_ll:
                AnalyticsUtil.onEvent(getApplicationContext(), "wexin_login_button_click");
                // Without the WeChat client only a toast is shown, and the button stays enabled.
                if (!wxApi.isWXAppInstalled()) {
                    Toast.makeText(getApplicationContext(), "未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    sendWeChatAuth();
                    Toast.makeText(getApplicationContext(), "正在跳转,请稍后...", Toast.LENGTH_SHORT).show();
                    weixinLoginLayout.setEnabled(false);
                }
                break;
            case R.id.qq_login_ll:
                AnalyticsUtil.onEvent(getApplicationContext(), "qq_login_button_click");
                // The QQ button is disabled even when loginWithQq skips the SDK call because a
                // session is already valid; onResume re-enables it.
                loginWithQq();
                qqLoginLayout.setEnabled(false);
                break;
            case R.id.user_loginagreement_tv:
                HYWebActivity.start(this,
                        getString(R.string.hy_login_agreement),
                        "http://www.app.example/rules.html");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //QQ登录回调的请求码
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据是不是从通知栏进入返回到处理界面
     */
    private void navigateAfterLogin() {
        // From a notification, handleNotificationJump starts the main screen and the target
        // together; otherwise only HYMainActivity opens. Both paths finish the login screen.
        if (fromNotification) {
            handleNotificationJump();
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, HYMainActivity.class);
            startActivityWithNotUserInfo(intent);
            finish();
        }
    }


    /**
     * 向微信发送授权
     */
    private void sendWeChatAuth() {

        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access. The state string goes out with the request, and
        // WeChat returns it unchanged in its reply.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }

    /**
     * 启动qq登录
     */
    public void loginWithQq() {
        // A new Tencent instance is created on every tap. If the SDK already holds a valid
        // session, no login UI opens and qqListener is not called from here.
        tencent = Tencent.createInstance(QQ_APP_ID, this.getApplicationContext());
        if (!tencent.isSessionValid()) {
            tencent.login(this, "all", qqListener);
        }
    }

    //请求QQ登录
    private void requestQqLogin(String access_token, String openid) {
        // Exchanges the QQ access token and openid for this service's token; userid is sent empty
        // and appname is fixed.
        HashMap<String, String> params = new HashMap<>();
        params.put("accesstoken", access_token);
        params.put("userid", "");
        params.put("appname", "ptzww");
        params.put("openid", openid);

        ApiRequest.post(this, "http://account.app.example/hyuser/thirdpartylogin/qqlogin", params, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                Logger.logInfo("dev----QQ_login_successjson" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    UserInfoWrapper result = new UserInfoWrapper();
                    // optString gives an empty string when the token is missing, but getJSONObject
                    // throws when userinfo is absent. That exception goes to onFailure with code
                    // 5000 and shows the network-error toast.
                    result.token = jsonObject.optString("token");
                    JSONObject jo = jsonObject.getJSONObject("userinfo");
                    UserInfoModel qqInfo = new UserInfoModel();
                    qqInfo.userid = jo.optString("id");
                    qqInfo.nickname = jo.optString("nickname");
                    qqInfo.picture = jo.optString("picture");
                    result.userinfo = qqInfo;
                    //保存用户信息对象
                    UserSession.getInstance().login(result.userinfo, result.token);
                    UserSession.getInstance().saveUserToPrefs();
                    fetchUserInfo();

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure("5000", e.getMessage());
                }
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.logInfo("qq login fail");
                Toast.makeText(getApplicationContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void fetchUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        // Fetches the full profile after QQ login. Success replaces the session's user info;
        // failure logs the session out again, undoing the login that requestQqLogin stored.
        ApiRequest.get(this, "http://www.app.example/api/v1/user/info", params, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                Logger.logInfo("qq_getuserinfo success" + content);
                try {
                    JSONObject result = new JSONObject(content);
                    UserInfoModel userInfo = new UserInfoModel(result);
                    Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG).show();
                    //关闭登录界面
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(CLOSE_LOGIN_ACTION));
                    UserSession.getInstance().setUserInfo(userInfo);
                    UserSession.getInstance().isLoggedIn();
                    UserSession.getInstance().saveUserToPrefs();
                    AnalyticsUtil.onEvent(getApplicationContext(), "qq_login_success_num");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A profile that cannot be parsed takes the same failure path, so the session
                    // is logged out.
                    onFailure("5000", e.getMessage());
                }
            }

            @Override
            public void onFailure(String code, String message) {
                Toast.makeText(getApplicationContext(), "登录失败，请稍后再试~", Toast.LENGTH_LONG).show();
                UserSession.getInstance().logout();
                Logger.logInfo("QQLogin_getuserinfo fail");
            }
        });
    }

    /**
     * 消息处理完成后根据消息类型跳转到相应的地方
     */
    private void handleNotificationJump() {
        // Builds a two-activity stack from the launch extras, with HYMainActivity at the bottom
        // and the notification's target on top. Example: after_open go_activity with activity
        // com.brasaren.wkzww.HYPayActivity starts main, then HYPayActivity. With go_app, an
        // unknown after_open value, or a class that cannot be loaded, the second intent is null or
        // has no component, and only the main screen starts.
        if (fromNotification) {
            String afterOpen = launchIntent.getStringExtra("after_open");
            Intent secondActivityIntent = new Intent();
            // go_app clears the target so only the main screen opens. The three after_open checks
            // compare different strings, so at most one of them matches.
            if ("go_app".equals(afterOpen)) {
                secondActivityIntent = null;
            }
            if ("go_url".equals(afterOpen)) {
                // go_url sends url and title on to HYWebActivity.
                secondActivityIntent.putExtra("url", launchIntent.getStringExtra("url"));
                secondActivityIntent.putExtra("title", launchIntent.getStringExtra("title"));
                secondActivityIntent.setClass(HYApplication.instance, HYWebActivity.class);
            }
            if ("go_activity".equals(afterOpen)) {
                String clsName = launchIntent.getStringExtra("activity");
                // Three known screens are matched by name. LiveRoomActivity also receives the
                // model extra and its own fromNotification flag.
                if (clsName.equals("com.brasaren.wkzww.room.ui.LiveRoomActivity")) {
                    secondActivityIntent.setClass(HYApplication.instance, LiveRoomActivity.class);
                    secondActivityIntent.putExtra("fromNotification", true);
                    String model = launchIntent.getStringExtra("model");
                    secondActivityIntent.putExtra("model", model);
                } else if (clsName.equals("com.brasaren.wkzww.HYPayActivity")) {
                    secondActivityIntent.setClass(HYApplication.instance, HYPayActivity.class);
                } else if (clsName.equals("com.brasaren.wkzww.HYMyInvitationCodeActivity")) {
                    secondActivityIntent.setClass(HYApplication.instance, HYMyInvitationCodeActivity.class);
                } else {
                    try {
                        // Any other name is loaded by reflection; a name that does not resolve
                        // drops the target.
                        Class<?> theClass = Class.forName(clsName);
                        secondActivityIntent.setClass(HYApplication.instance, theClass);

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        secondActivityIntent = null;
                    }
                }
            }
            Intent firstActivityIntent = new Intent(HYApplication.instance, HYMainActivity.class);
            Intent[] intents = {firstActivityIntent, secondActivityIntent};
            // A second intent without a component means no after_open case set a class, so it is
            // not started and the main screen opens alone.
            if (intents[1] == null || intents[1].getComponent() == null) {
                ActivityUtils.startActivity(intents[0]);
            } else {
                ActivityUtils.startActivities(intents);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 反注册广播接收者
        if (closeReceiver != null) {
            // Undoes the registration made in onCreate, so LocalBroadcastManager stops holding
            // this receiver and, through it, the activity.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(closeReceiver);
        }
        super.onDestroy();
    }

    /**
     * 处理QQ登陆信息
     */
    private class QqLoginListener implements IUiListener {
        @Override
        public void onComplete(Object object) {
            // The SDK result is cast to JSONObject; null or an empty object counts as a failed
            // login.
            if (object == null) {
                Toast.makeText(HYLoginActivity.this.getApplication(), "返回为空，登录失败", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject jsonResponse = (JSONObject) object;
            if ((jsonResponse == null) || (jsonResponse.length() == 0)) {
                Toast.makeText(HYLoginActivity.this.getApplication(), "返回为空，登录失败", Toast.LENGTH_SHORT).show();
                return;
            }
            handleQqToken(jsonResponse);
        }

        protected void handleQqToken(JSONObject values) {
            try {
                // getString throws when openid or access_token is missing. The exception is only
                // printed, so no server request is sent and the user sees no message.
                openId = values.getString("openid");
                accessToken = values.getString("access_token");
                requestQqLogin(accessToken, openId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            // Errors are only logged; the QQ button stays disabled until onResume.
            Logger.logInfo("QQlogin onError()" + uiError.errorCode + ",msg:" + uiError.errorMessage + ".detail:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), "取消登录", Toast.LENGTH_SHORT).show();
        }
    }

    //处理登录成功的广播
    private class CloseLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread when fetchUserInfo broadcasts success. The socket login is
            // sent only on the ordinary path, not after a notification jump.
            if (CLOSE_LOGIN_ACTION.equals(intent.getAction())) {
                navigateAfterLogin();
                if (!fromNotification) {
                    WsManager.getInstance().sendLogin();
                }
            }
        }
    }


}
