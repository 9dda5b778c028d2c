/*
 * Stand-in for the Agora RTC SDK's event handler: the callbacks the stand-in engine makes, on its
 * callback thread. Override those wanted.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** The call's statistics: the stand-in counts none. */
    public static class RtcStats {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    /** The channel key has expired: renew it with renewChannelKey. */
    public void onRequestChannelKey() {
    }
}
