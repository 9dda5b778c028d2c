package com.brasaren.wkzww;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.brasaren.wkzww.other.session.UserSession;
import com.brasaren.wkzww.prefs.UserPrefs;
import com.brasaren.wkzww.push.UmengNotificationService;
import com.brasaren.wkzww.room.rtc.RtcWorkerThread;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class HYApplication extends Application {

    public static HYApplication instance;

    /**
     * The video worker of the open room; null while no room is open.
     */
    private volatile RtcWorkerThread workerThread;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);

        // Umeng reads UMENG_APPKEY (none set in this build) and UMENG_CHANNEL from the manifest.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setPushIntentServiceClass(UmengNotificationService.class);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                UserPrefs.getInstance().setDeviceToken(deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });

        UserSession.getInstance().loadUserFromPrefs();
    }

    /**
     * Starts the video worker for appId and returns once it is ready; an existing worker is kept.
     */
    public synchronized void startWorkerThread(String appId) {
        if (workerThread == null) {
            workerThread = new RtcWorkerThread(getApplicationContext(), appId);
            workerThread.start();
            workerThread.waitUntilReady();
        }
    }

    public RtcWorkerThread getWorkerThread() {
        return workerThread;
    }

    /**
     * Ends the worker after the calls already queued on it, and waits for it to finish.
     */
    public synchronized void stopWorkerThread() {
        if (workerThread != null) {
            workerThread.exit();
            try {
                workerThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            workerThread = null;
        }
    }
}
