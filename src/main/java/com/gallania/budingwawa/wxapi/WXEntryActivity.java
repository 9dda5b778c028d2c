/*
 * Receives the WeChat SDK's login authorization result and turns it into an app session. onCreate
 * builds an IWXAPI and hands it the launching intent, and the SDK reports back through onResp. On
 * a successful auth, loginWithCode exchanges the code for a token and basic user data and stores
 * both in UserSession. Then fetchUserInfo requests the full user record, replaces the session user
 * with it and broadcasts so the login screen closes. The authCode field makes sure a second
 * successful auth result in the same instance is ignored.
 */
package com.gallania.budingwawa.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brasaren.wkzww.model.UserInfoModel;
import com.brasaren.wkzww.model.UserInfoWrapper;
import com.brasaren.wkzww.other.AnalyticsUtil;
import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;
import com.brasaren.wkzww.other.session.UserSession;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
    /**
     * Set in onCreate; handleIntent on it routes the SDK result to this instance's onReq or
     * onResp.
     */
    private IWXAPI api;
    /**
     * Stays empty until the first successful auth; once it is non-empty, later ERR_OK responses
     * are skipped.
     */
    private String authCode = "";

    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        // The true argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(getApplicationContext(),
                "YOUR_WECHAT_APP_ID", true);
        api.handleIntent(getIntent(), this);
    }

    /**
     * Requests coming from WeChat are ignored; only responses matter here.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only auth responses are handled; any other response type goes straight to the finish
        // after the switch.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (resp.errCode) {
                // Denial only shows a toast; the activity still closes through the finish after
                // the switch.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    // 认证失败，应该重新认证或者提示用户认证失败
                    Toast.makeText(getApplicationContext(), "拒绝授权", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // 用户取消微信认证
                    Toast.makeText(getApplicationContext(), "取消登录", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Error codes other than these three match no case and simply fall through to
                // finish.
                case BaseResp.ErrCode.ERR_OK:
                    if (!TextUtils.isEmpty(authCode)) {
                        //authCode已使用过，不用再处理了
                        break;
                    }
                    // The cast holds because a COMMAND_SENDAUTH response arrives as SendAuth.Resp.
                    authCode = ((SendAuth.Resp) resp).code;
                    Log.e("dev----", "auth code received---------------");

                    // 请求授权回调成功后，调用
                    loginWithCode(authCode);
                    break;
            }
        }
        // Every path ends here, including success, so the requests started above finish their
        // callbacks after this activity has begun finishing.
        finish();
    }

    /**
     * Posts the auth code, an empty userid and a fixed appname, then builds a session from the
     * token and the nested userinfo object in the reply.
     */
    private void loginWithCode(String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("userid", "");
        map.put("appname", "ptzww");

        ApiRequest.post(this,
                "https://login.example/user/thirdpartylogin/wxlogin",
                map, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.logInfo("wexinlogin success");
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    UserInfoWrapper userInfoWrapper = new UserInfoWrapper();
                    UserInfoModel userInfoModel = new UserInfoModel();
                    userInfoWrapper.token = jsonObject.optString("token");
                    // Unlike optString, which gives "" for a missing key, getJSONObject throws if
                    // userinfo is absent. For example, {"token":"t","userinfo":{"id":"7"}} yields
                    // an empty nickname and an empty picture.
                    JSONObject userinfo = jsonObject.getJSONObject("userinfo");
                    userInfoModel.userid = userinfo.optString("id");
                    userInfoModel.nickname = userinfo.optString("nickname");
                    userInfoModel.picture = userinfo.optString("picture");
                    userInfoWrapper.userinfo = userInfoModel;


                    // The session and prefs are written before fetchUserInfo starts, so the basic
                    // login survives even if that second request fails.
                    UserSession.getInstance().login(userInfoWrapper.userinfo, userInfoWrapper.token);
                    UserSession.getInstance().saveUserToPrefs();

                    fetchUserInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error is sent through this callback's own onFailure with code
                    // "5000", which shows the network error toast.
                    onFailure("5000", e.getMessage());
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                Logger.logInfo("weixin login fail");
                Toast.makeText(getApplicationContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                Log.i("niodata", "login fail:code=" + code + ",msg=" + msg);
            }
        });
    }

    /**
     * Sends a GET with no parameters and builds a UserInfoModel from the whole response body. On
     * success it replaces the session user, saves it, records an analytics event and closes the
     * activity.
     */
    public void fetchUserInfo() {
        HashMap<String, String> map = new HashMap<>();

        ApiRequest.get(this, "https://api.example/api/v1/user/info", map, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.logInfo("getuserinfo success" + data);
                UserInfoModel userInfoModel;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    userInfoModel = new UserInfoModel(jsonObject);

                    Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG).show();
                    // The action string must match the one the login screen's receiver listens
                    // for.
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("close_user_login_activity"));
                    UserSession.getInstance().setUserInfo(userInfoModel);
                    UserSession.getInstance().isLoggedIn();
                    UserSession.getInstance().saveUserToPrefs();
                    AnalyticsUtil.onEvent(getApplicationContext(), "wexin_login_success_num");

                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response leads to onFailure, which logs out and so undoes the
                    // session stored by loginWithCode.
                    onFailure("5000", e.getMessage());
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                Toast.makeText(getApplicationContext(), "登录失败，请稍后再试~", Toast.LENGTH_LONG).show();
                // Clears the session that loginWithCode set up, so a failed info fetch leaves the
                // user logged out.
                UserSession.getInstance().logout();
                finish();
                Logger.logInfo("getuserinfo fail");
            }
        });
    }
}
