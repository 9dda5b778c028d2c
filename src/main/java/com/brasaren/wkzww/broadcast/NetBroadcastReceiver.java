package com.brasaren.wkzww.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.NetworkUtils;
import com.brasaren.wkzww.wsmanager.WsManager;

/**
 * Watches connectivity for the lobby: when the network is back and the game socket is down, it
 * connects again; once open, the socket logs in and posts NetReconnectEvent.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered on registering only repeats the current state, while the
        // activity connects by itself.
        if (isInitialStickyBroadcast()) {
            return;
        }
        if (NetworkUtils.isConnected() && !WsManager.getInstance().isConnected()) {
            WsManager.getInstance().connect();
        }
    }
}
