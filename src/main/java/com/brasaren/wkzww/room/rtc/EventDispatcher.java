/*
 * Turns each callback of the engine handler held in rtcEngineEventHandler into a call on the
 * registered listeners. onRequestChannelKey becomes refreshChannelKey, and onLeaveChannel's stats
 * are not passed on. Listeners can be added or removed from any thread while events are being
 * delivered.
 */
package com.brasaren.wkzww.room.rtc;

import android.content.Context;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the engine's callbacks (on the engine's thread) and hands each to every registered
 * RtcEventListener. A successful join records the granted uid in the channel state.
 */
public class EventDispatcher {

    private final ChannelState state;
    /**
     * A copy-on-write list, so a loop on the engine's thread works on a snapshot: adding or
     * removing a listener meanwhile never throws, and a listener removed mid-dispatch may still
     * get the current event.
     */
    private final CopyOnWriteArrayList<RtcEventListener> listeners = new CopyOnWriteArrayList<>();

    public EventDispatcher(Context context, ChannelState state) {
        this.state = state;
    }

    public void addEventHandler(RtcEventListener listener) {
        // Adding the same listener twice keeps one entry, so it is never called twice for one
        // event.
        listeners.addIfAbsent(listener);
    }

    public void removeEventHandler(RtcEventListener listener) {
        listeners.remove(listener);
    }

    final IRtcEngineEventHandler rtcEngineEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // Stored before the listeners run, so any listener that reads the channel state
            // already sees the new uid.
            state.uid = uid;
            for (RtcEventListener listener : listeners) {
                listener.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            for (RtcEventListener listener : listeners) {
                listener.onLeaveChannel();
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (RtcEventListener listener : listeners) {
                listener.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (RtcEventListener listener : listeners) {
                listener.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (RtcEventListener listener : listeners) {
                listener.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            for (RtcEventListener listener : listeners) {
                listener.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            }
        }

        @Override
        public void onRequestChannelKey() {
            for (RtcEventListener listener : listeners) {
                listener.refreshChannelKey();
            }
        }
    };
}
