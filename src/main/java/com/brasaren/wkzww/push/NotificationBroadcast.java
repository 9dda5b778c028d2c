/*
 * Logs each broadcast it receives under the "pushlog" tag, then hands the context to
 * handleReceive.
 */
package com.brasaren.wkzww.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationBroadcast extends BroadcastReceiver {
    public NotificationBroadcast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("pushlog", "NotificationBroadcast收到");
        handleReceive(context);
    }

    private void handleReceive(Context context) {
    }
}
