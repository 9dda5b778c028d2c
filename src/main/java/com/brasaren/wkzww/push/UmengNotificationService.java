/*
 * Relays each push message from the UmengMessageService callback to MyNotificationService. The raw
 * JSON in the "body" extra is forwarded under the "UmengMsg" extra, and that service parses and
 * shows it.
 */
package com.brasaren.wkzww.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UmengMessageService;

public class UmengNotificationService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        Log.e("pushlog", "UmengNotificationService");
        String umengMsg = intent.getStringExtra("body");
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, MyNotificationService.class);
        serviceIntent.putExtra("UmengMsg", umengMsg);
        context.startService(serviceIntent);
    }

}
