/*
 * Callbacks for RTC channel events: remote video decode and first frame, remote users joining or
 * going offline, local join and leave, and channel key refresh.
 */
package com.brasaren.wkzww.room.rtc;

public interface RtcEventListener
{
    void onFirstRemoteVideoDecoded(int uid , int width, int height, int elapsed);
    void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed);
    void onLeaveChannel();
    void onUserOffline(int uid, int reason);
    void onUserJoined(int uid, int elapsed);
    void onJoinChannelSuccess(String channel, int uid, int elapsed);
    void refreshChannelKey();
}
