/*
 * Base screen for the app's activities: on creation it configures the Umeng analytics and push
 * SDKs, and it reports resume and pause to AnalyticsUtil. Resource reads reset any non-default
 * font scale. Its startActivity override opens this package's screens only for a logged-in
 * UserSession and otherwise shows a login hint, while the WithNotUserInfo variants skip that
 * check. getUserData and isShowRemind fetch server data and pass the results to empty hooks that
 * subclasses override.
 */
package com.brasaren.wkzww;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.brasaren.wkzww.prefs.UserPrefs;
import com.brasaren.wkzww.model.UserInfoModel;
import com.brasaren.wkzww.other.AnalyticsUtil;
import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.other.dialog.HYLoadingDialog;
import com.brasaren.wkzww.other.dialog.HYLoginHintDialog;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;
import com.brasaren.wkzww.other.session.UserSession;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HYActivity extends AppCompatActivity {

    /**
     * Loading dialog on screen, or null; showLoadingDialog and hideLoadingDialog keep at most one
     * of them.
     */
    private HYLoadingDialog hyLoadingDialog;
    private HYLoginHintDialog hintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(true);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // A return to the foreground within 1000 ms counts as the same analytics session.
        MobclickAgent.setSessionContinueMillis(1000);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A non-default font scale is reset through getResources before the superclass handles the
        // change.
        if (newConfig.fontScale != 1) {// 非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // A fresh Configuration after setToDefaults has a font scale of 1, so updating the shared
        // Resources with it makes text ignore the system size; a system scale of 1.3, for example,
        // becomes 1.
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    public void onBackBtnClick(View view) {
        finish();
    }

    public void onRefresh(View view) {

    }

    /**
     * On success the JSON becomes a UserInfoModel that is put in UserSession and saved to prefs; a
     * failed request does nothing and skips onGetUserInfoFinish.
     */
    protected void getUserData() {

        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String resultStr) {
                Logger.logInfo(resultStr);
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    UserInfoModel userInfoModel = new UserInfoModel(jsonObject);
                    UserSession.getInstance().setUserInfo(userInfoModel);
                    UserSession.getInstance().saveUserToPrefs();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try, so the hook is called even when the reply is not valid JSON
                // and the session was left unchanged.
                onGetUserInfoFinish();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }
        };

        HashMap<String, String> params = new HashMap<>();
        // The device token is sent only when one is stored.
        if (UserPrefs.getInstance().getDeviceToken() != null) {
            params.put("deviceTokens", UserPrefs.getInstance().getDeviceToken());
        }
        ApiRequest.get(this, "https://ww.app.example/api/v1/user/info", params, callback);
    }

    protected void onGetUserInfoFinish() {

    }

    protected void showLoadingDialog() {
        // The existing dialog is dismissed and cleared first, so the next block always builds a
        // new one and two calls in a row leave one dialog.
        if (hyLoadingDialog != null) {
            hideLoadingDialog();
        }

        if (hyLoadingDialog == null) {
            hyLoadingDialog = new HYLoadingDialog();
            hyLoadingDialog.show(getFragmentManager(), getClass().getName());
        }

    }

    protected void hideLoadingDialog() {

        if (hyLoadingDialog != null) {
            hyLoadingDialog.dismiss();
            hyLoadingDialog = null;
        }
    }

    /**
     * 启动Activity时判断，如果是自己包名下的Activity，就需要判断用户的登录情况
     */
    @Override
    public void startActivity(Intent intent) {
        // The intent must name its component, since its package is read here; only targets in this
        // app's package need a login.
        if (AppUtils.getAppPackageName().equals(intent.getComponent().getPackageName())) {
            if (UserSession.getInstance() != null && UserSession.getInstance().isLoggedIn()) {
                super.startActivity(intent);
            } else {
                // Without a login the intent is dropped and the login hint is shown instead.
                showLoginDialog();
            }
        } else {
            startActivityWithNotUserInfo(intent);
        }
    }

    /**
     * 不检查用户登录情况，直接启动Activity。
     */
    public void startActivityWithNotUserInfo(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Unlike startActivity, this checks the login for all intents, whatever package they target.
     */
    public void startActivitys(Intent[] intents) {
        if (UserSession.getInstance() != null && UserSession.getInstance().isLoggedIn()) {
            ActivityUtils.startActivities(intents);
        } else {
            showLoginDialog();
        }
    }

    /**
     * 不检查用户登录情况，直接启动多个Activity。
     */
    public void startActivitysWithNotUserInfo(Intent[] intents) {
        ActivityUtils.startActivities(intents);
    }

    public void showLoginDialog() {
        if (hintDialog != null) {
            hintDialog.dismiss();
            hintDialog = null;
        }
        hintDialog = new HYLoginHintDialog();
        hintDialog.show(getFragmentManager(), "HYActivity");
    }

    public void hideLoginDialog() {
        if (hintDialog != null) {
            hintDialog.dismiss();
            hintDialog = null;
        }
    }

    /**
     * 查询是否需要显示提醒
     */
    protected void isShowRemind() {

        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String resultStr) {
                Logger.logInfo("isShowRemind()=" + resultStr);
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    // optBoolean yields false when isShow is missing. The value goes into the
                    // static HYMainActivity.hasNewMessage before the hook runs; a failed request
                    // changes neither.
                    boolean isShowRemind = jsonObject.optBoolean("isShow");
                    HYMainActivity.hasNewMessage = isShowRemind;
                    onIsShowRemind(isShowRemind);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }
        };
        ApiRequest.get(this, "https://ww.app.example/api/v1/user/remind", null, callback);
    }


    protected void onIsShowRemind(boolean isShowRemind) {

    }
}
