/*
 * Stand-in for Umeng push. There is no push server: register() hands back, on the main thread, a
 * device token made on this device (random, kept for the process), and no message arrives from a
 * server: one is delivered by starting the app's push service with it, as Umeng's own service does
 * (see UmengMessageService).
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;
    private final String deviceToken = UUID.randomUUID().toString().replace("-", "");

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Counts an app start in Umeng's statistics: nothing is counted here. */
    public void onAppStart() {
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    /** The service that would get the messages: none arrive here. */
    public <U extends UmengMessageService> void setPushIntentServiceClass(Class<U> serviceClass) {
    }
}
