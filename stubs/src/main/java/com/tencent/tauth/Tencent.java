/*
 * Stand-in for the QQ SDK's sign-in. No QQ app or account is involved: login() answers the
 * listener's onComplete on the main thread with what a sign-in hands back (openid, access_token,
 * expires_in), the first two random hex made on this device for the instance's session. The
 * session is valid until it expires.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final long EXPIRES_IN_SECONDS = 90L * 24 * 3600;
    private static Tencent instance;

    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAt;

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
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                openId = randomHex(16);
                accessToken = randomHex(16);
                expiresAt = System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000;
                JSONObject response = new JSONObject();
                try {
                    response.put("openid", openId);
                    response.put("access_token", accessToken);
                    response.put("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                    return;
                }
                listener.onComplete(response);
            }
        });
        return 0;
    }

    /**
     * The QQ activity's result: login() here answers without that activity, so no result is
     * waiting and nothing is handled.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static String randomHex(int bytes) {
        byte[] random = new byte[bytes];
        new SecureRandom().nextBytes(random);
        StringBuilder hex = new StringBuilder();
        for (byte b : random) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
