/*
 * Keeps every RtcEngine call on one worker thread and records the resulting channel settings in a
 * ChannelState. The same ChannelState object is also given to the EventDispatcher, so both see the
 * same values. The handler is created only inside run(), so the thread must be started and
 * waitUntilReady() must return before any public call is made from another thread. A queued call
 * reaches RtcWorkerHandler, which calls the same public method again. On the worker thread that
 * call runs directly. After exit(), the handler drops every later message.
 */
package com.brasaren.wkzww.room.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread that owns a Looper and makes every RtcEngine call. Each of joinChannel, leaveChannel,
 * configEngine, preview and exit, when called from another thread, posts itself as a message and
 * returns at once. Queued calls run later on this thread in the order sent.
 */
public class RtcWorkerThread extends Thread {

    /**
     * Message codes that handleMessage switches on, so each one must stay distinct from the
     * others.
     */
    private static final int MSG_JOIN = 8208;
    private static final int MSG_LEAVE = 8209;
    private static final int MSG_CONFIG =8210;
    private static final int MSG_PREVIEW = 8212;
    private static final int MSG_EXIT = 4112;

    private static final Logger log = LoggerFactory.getLogger(RtcWorkerThread.class);

    private final EventDispatcher eventHandler;
    private RtcEngine rtcEngine;
    /**
     * Volatile because run() writes it on the worker thread while waitUntilReady() polls it from
     * other threads.
     */
    private volatile boolean ready;
    private RtcWorkerHandler handler;
    private final Context context;
    private String appId;
    private ChannelState state;

    public RtcWorkerThread(Context context, String appId) {
        this.context = context;
        this.appId = appId;

        this.state = new ChannelState();
        // The stored uid is read from default shared preferences; when no value is stored it stays
        // 0.
        state.uid = PreferenceManager.getDefaultSharedPreferences(context).getInt("pOCXx_uid", 0);

        this.eventHandler = new EventDispatcher(this.context, state);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Blocks the caller by polling every 20 ms until run() has set up the handler and the engine.
     * An interrupt is only logged and the loop keeps waiting.
     */
    public final void waitUntilReady() {
        while (!ready) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            log.debug("wait for " + RtcWorkerThread.class.getSimpleName());
        }
    }

    @Override
    public void run() {
        log.trace("start to run");

        // A Looper must be prepared on this thread before the Handler is built, because the
        // Handler binds to the current thread's Looper.
        Looper.prepare();

        handler = new RtcWorkerHandler(this);
        ensureEngine();

        // Set only after both the handler and the engine exist, which is what allows
        // waitUntilReady() to return.
        ready = true;

        Looper.loop();
    }

    public final void joinChannel(String channelName, String accessToken, int uid) {
        // From another thread the arguments are posted to the handler, and the method returns
        // before the join happens.
        if (Thread.currentThread() != this) {
            log.warn("joinChannel() - worker thread asynchronously " + channelName + " " + uid);

            Message envelop = new Message();
            envelop.what = MSG_JOIN;
            // The channel name and the token travel together in a String array, with the name at
            // index 0, while the uid rides in arg1; handleMessage unpacks them in the same order.
            envelop.obj = new String[]{channelName, accessToken};
            envelop.arg1 = uid;
            handler.sendMessage(envelop);
            return;
        }

        ensureEngine();
        // RtcEngine takes the token first and the channel name second, the reverse of this
        // method's own parameter order.
        rtcEngine.joinChannel(accessToken, channelName, "Wawaji", uid);

        // The name is recorded only after the engine call, so leaveChannel() can clear it later.
        state.channelName = channelName;
        log.debug("joinChannel " + channelName + " " + uid);
    }

    public final void leaveChannel(String channelName) {
        if (Thread.currentThread() != this) {
            log.warn("leaveChannel() - worker thread asynchronously " + channelName);

            Message envelop = new Message();
            envelop.what = MSG_LEAVE;
            envelop.obj = channelName;
            handler.sendMessage(envelop);
            return;
        }

        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }

        // The role is read before the name is cleared, and only for the log line.
        int clientRole = state.clientRole;
        state.clearChannelName();

        log.debug("leaveChannel " + channelName + " " + clientRole);
    }

    public final ChannelState getChannelState() {
        return state;
    }

    public final void configEngine(int cRole, int videoProfile) {
        if (Thread.currentThread() != this) {
            log.warn("configEngine() - worker thread asynchronously " + cRole + " " + videoProfile);

            Message envelop = new Message();
            envelop.what = MSG_CONFIG;
            // Both ints are boxed into Integer here, and handleMessage casts them back.
            envelop.obj = new Object[] {cRole, videoProfile};
            handler.sendMessage(envelop);
            return;
        }

        ensureEngine();
        state.clientRole = cRole;
        state.videoProfile = videoProfile;
        // The engine is left sending nothing: local audio and video are muted or disabled, remote
        // audio is muted and the preview is stopped. The role is applied last.
        rtcEngine.setVideoProfile(state.videoProfile, false);
        rtcEngine.muteLocalAudioStream(true);
        rtcEngine.muteAllRemoteAudioStreams(true);
        rtcEngine.enableLocalVideo(false);
        rtcEngine.muteLocalVideoStream(true);
        rtcEngine.disableAudio();
        rtcEngine.stopPreview();
        rtcEngine.setClientRole(cRole, "");
        log.debug("configEngine " + cRole + " " + state.videoProfile);
    }

    public final void preview(boolean start, SurfaceView view, int uid) {
        if (Thread.currentThread() != this) {
            // The mask prints the uid as unsigned, so -1 shows as 4294967295.
            log.warn("preview() - worker thread asynchronously " + start + " " + view + " " + (uid & 0xFFFFFFFFL));

            Message envelop = new Message();
            envelop.what = MSG_PREVIEW;
            envelop.obj = new Object[]{start, view, uid};
            handler.sendMessage(envelop);
            return;
        }

        ensureEngine();
        if (start) {
            // The local view is rendered in fit mode, scaled to fit the SurfaceView, and tagged
            // with the given uid.
            rtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_FIT, uid));
            rtcEngine.startPreview();
        } else {
            rtcEngine.stopPreview();
        }
    }

    /**
     * Builds the engine lazily, the first time it is needed. It throws a RuntimeException if appId
     * is empty or engine creation fails. Channel profile, video and dual-stream settings are
     * applied once, at creation.
     */
    private RtcEngine ensureEngine() {
        if (rtcEngine == null) {

            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
            }

            try {
                rtcEngine = RtcEngine.create(context, appId, eventHandler.rtcEngineEventHandler);
            } catch (Exception e) {
                log.error(Log.getStackTraceString(e));
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.enableVideo();
            rtcEngine.enableDualStreamMode(false);
        }

        return rtcEngine;
    }

    public EventDispatcher getEventHandler() {
        return eventHandler;
    }

    /**
     * Returns null until run() or a direct call has created the engine.
     */
    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public final void exit() {
        if (Thread.currentThread() != this) {
            log.warn("exit() - exit app thread asynchronously");
            handler.sendEmptyMessage(MSG_EXIT);
            return;
        }

        // Cleared first, so any later waitUntilReady() call blocks again.
        ready = false;

        log.debug("exit() > start");

        // Ends Looper.loop() in run() once the current message finishes.
        Looper.myLooper().quit();

        // Releasing the worker makes any message still queued return early in handleMessage
        // instead of calling into this thread.
        handler.releaseWorker();

        log.debug("exit() > end");
    }

    private static final class RtcWorkerHandler extends Handler {

        private RtcWorkerThread worker;

        RtcWorkerHandler(RtcWorkerThread worker) {
            this.worker = worker;
        }

        public void releaseWorker() {
            worker = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after exit() are logged and ignored.
            if (worker == null) {
                log.warn("handler is already released! " + msg.what);
                return;
            }

            switch (msg.what) {
                case MSG_JOIN: {
                    String[] cred = (String[]) msg.obj;
                    worker.joinChannel(cred[0], cred[1], msg.arg1);
                    break;
                }

                case MSG_LEAVE: {
                    String channel = (String) msg.obj;
                    worker.leaveChannel(channel);
                    break;
                }

                case MSG_CONFIG:
                {
                    Object[] args = (Object[]) msg.obj;
                    worker.configEngine(((Integer) args[0]), ((Integer) args[1]));
                    break;
                }

                case MSG_PREVIEW:
                {
                    Object[] args = (Object[]) msg.obj;
                    worker.preview(((Boolean) args[0]), ((SurfaceView) args[1]), ((Integer) args[2]));
                    break;
                }

                case MSG_EXIT: {
                    worker.exit();
                    break;
                }
            }
        }
    }
}
