/*
 * Stand-in for the QQ SDK's sign-in. No QQ app or account is involved: login() answers the
 * listener's onComplete on the main thread with the openid and access_token that the code reads,
 * random hex made on this device (the openid once, as the device's one QQ user); the session is
 * valid from then on, until logout().
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static Tencent instance;

    private final String appId;
    private final String openId = randomHex();
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new Tencent(appId);
        }
        return instance;
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                accessToken = randomHex();
                try {
                    listener.onComplete(new JSONObject().put("openid", openId)
                            .put("access_token", accessToken));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
    }

    /**
     * The QQ activity's result: login() here answers without that activity, so no result is
     * waiting and nothing is handled.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
