/*
 * Stand-in for the Agora RTC SDK's engine. The video service is not rebuilt and no media flows:
 * the engines of this process meet in channels (per app id and channel name) kept in memory, and
 * each engine tells its handler, on one callback thread, what the service would:
 * onJoinChannelSuccess / onLeaveChannel for itself; onUserJoined / onUserOffline for the
 * broadcasters in its channel; onFirstRemoteVideoDecoded for each broadcaster sending video
 * (enabled, not muted) while its own remote video is on; onFirstRemoteVideoFrame once a remote
 * view has also been set up for that uid. A machine's cameras are such broadcasters: an engine
 * that joins the channel with a camera's uid as broadcaster with video on.
 * Audio, preview, profile, stream type and key calls change nothing here; keys are not checked.
 */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RtcEngine {

    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final ExecutorService CALLBACKS = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "rtc-callbacks");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String appId;
    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinedAt;
    private int role;
    private boolean video;
    private boolean localVideo = true;
    private boolean localVideoMuted;
    private boolean remoteVideoMuted;
    /** Uids of remote views set up, and the remote uids already reported. */
    private final Set<Integer> views = new HashSet<>();
    private final Set<Integer> joined = new HashSet<>();
    private final Set<Integer> decoded = new HashSet<>();
    private final Set<Integer> rendered = new HashSet<>();

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(appId, handler);
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String key, final String channelName, String info, final int uid) {
        CALLBACKS.execute(new Runnable() {
            @Override
            public void run() {
                if (channel != null) {
                    return;
                }
                channel = channelName;
                // uid 0 asks the service for one.
                RtcEngine.this.uid = uid != 0 ? uid : new Random().nextInt(Integer.MAX_VALUE) + 1;
                joinedAt = System.currentTimeMillis();
                members().add(RtcEngine.this);
                handler.onJoinChannelSuccess(channelName, RtcEngine.this.uid, 0);
                syncChannel();
            }
        });
        return 0;
    }

    public int leaveChannel() {
        CALLBACKS.execute(new Runnable() {
            @Override
            public void run() {
                if (channel == null) {
                    return;
                }
                members().remove(RtcEngine.this);
                for (RtcEngine other : members()) {
                    other.decoded.remove(uid);
                    other.rendered.remove(uid);
                    if (other.joined.remove(uid)) {
                        other.handler.onUserOffline(uid, Constants.USER_OFFLINE_QUIT);
                    }
                }
                channel = null;
                views.clear();
                joined.clear();
                decoded.clear();
                rendered.clear();
                handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
        });
        return 0;
    }

    public int setClientRole(final int role, String permissionKey) {
        return update(new Runnable() {
            @Override
            public void run() {
                RtcEngine.this.role = role;
            }
        });
    }

    public int enableVideo() {
        return update(new Runnable() {
            @Override
            public void run() {
                video = true;
            }
        });
    }

    public int enableLocalVideo(final boolean enabled) {
        return update(new Runnable() {
            @Override
            public void run() {
                localVideo = enabled;
            }
        });
    }

    public int muteLocalVideoStream(final boolean muted) {
        return update(new Runnable() {
            @Override
            public void run() {
                localVideoMuted = muted;
            }
        });
    }

    public int muteAllRemoteVideoStreams(final boolean muted) {
        return update(new Runnable() {
            @Override
            public void run() {
                remoteVideoMuted = muted;
            }
        });
    }

    public int setupRemoteVideo(final VideoCanvas canvas) {
        return update(new Runnable() {
            @Override
            public void run() {
                if (canvas.view != null) {
                    views.add(canvas.uid);
                } else {
                    views.remove(canvas.uid);
                }
            }
        });
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int disableAudio() {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int renewChannelKey(String key) {
        return 0;
    }

    /** Applies a change on the callback thread, then tells the channel what it changed. */
    private int update(final Runnable change) {
        CALLBACKS.execute(new Runnable() {
            @Override
            public void run() {
                change.run();
                syncChannel();
            }
        });
        return 0;
    }

    private List<RtcEngine> members() {
        String key = appId + "/" + channel;
        List<RtcEngine> members = CHANNELS.get(key);
        if (members == null) {
            members = new ArrayList<>();
            CHANNELS.put(key, members);
        }
        return members;
    }

    private boolean sendsVideo() {
        return role == Constants.CLIENT_ROLE_BROADCASTER && video && localVideo && !localVideoMuted;
    }

    private void syncChannel() {
        if (channel == null) {
            return;
        }
        for (RtcEngine member : new ArrayList<>(members())) {
            member.sync();
        }
    }

    /** Reports the broadcasters, first decoded and first shown frames not yet reported. */
    private void sync() {
        int elapsed = (int) (System.currentTimeMillis() - joinedAt);
        for (RtcEngine other : new ArrayList<>(members())) {
            if (other == this || other.role != Constants.CLIENT_ROLE_BROADCASTER) {
                continue;
            }
            if (joined.add(other.uid)) {
                handler.onUserJoined(other.uid, elapsed);
            }
            if (!other.sendsVideo() || !video || remoteVideoMuted) {
                continue;
            }
            if (decoded.add(other.uid)) {
                handler.onFirstRemoteVideoDecoded(other.uid, WIDTH, HEIGHT, elapsed);
            }
            if (views.contains(other.uid) && rendered.add(other.uid)) {
                handler.onFirstRemoteVideoFrame(other.uid, WIDTH, HEIGHT, elapsed);
            }
        }
    }
}
