/*
 * Turns a push message's JSON into a system notification for a logged-in user. A start intent
 * carries the JSON under the "UmengMsg" extra, and onStartCommand parses it into a PushMsgBean.
 * Only messages whose display type is "notification" reach showNotification. That method builds a
 * splash-screen intent whose extras and request code depend on the message's after_open action and
 * target activity, wraps it in a PendingIntent, and posts the notification under that same code.
 * Each start is handled on the calling thread before stopSelf is called for its startId.
 */
package com.brasaren.wkzww.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.brasaren.wkzww.HYSplashActivity;
import com.brasaren.wkzww.R;
import com.brasaren.wkzww.other.session.UserSession;
import com.brasaren.wkzww.push.entity.PushMsgBean;
import com.brasaren.wkzww.room.util.JsonUtils;

public class MyNotificationService extends Service {
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    /**
     * Request codes, one per click action. Each also serves as the notification id, so a newer
     * message of the same kind replaces the one already shown.
     */
    private int goAppType = 1;
    private int goUrlType = 2;
    private int payType = 3;
    private int liveRoomType = 4;
    private int invitationType = 5;
    private int defaultType = 10;

    public MyNotificationService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, which is skipped here while the start is
        // still stopped below.
        if (intent != null) {
            handleIntent(intent);
        }
        // stopSelf(int) only stops the service when startId is the most recent start, so a start
        // that arrived later keeps it running.
        stopSelf(startId);

        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {
        String umengMsgJson = intent.getStringExtra("UmengMsg");
        // Any failure while parsing or building the notification is printed and dropped, so the
        // service still reaches stopSelf.
        try {
            PushMsgBean pushMsgBean = JsonUtils.fromJson(umengMsgJson, PushMsgBean.class);
            if (pushMsgBean != null) {
                handleBean(pushMsgBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void handleBean(PushMsgBean pushMsgBean) {
        if (pushMsgBean.getDisplay_type().equals("notification")) {
            showNotification(pushMsgBean);
        }
    }

    private void showNotification(PushMsgBean pushMsgBean) {
        //用户在登录的状态下收到通知栏消息提示
        if (UserSession.getInstance() != null && UserSession.getInstance().isLoggedIn()) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            PendingIntent pintent = null;

            // Stays 0 when after_open matches none of the known actions. For example, "go_custom"
            // gives request code and notification id 0.
            int requestCode = 0;

            Intent intent = new Intent(MyNotificationService.this, HYSplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            //是否是有 点击事件
            intent.putExtra("fromNotification", true);
            intent.putExtra("sender", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
            intent.putExtra("after_open", pushMsgBean.getBody().getAfter_open());

            //点击后执行的内容是 跳转app
            if (pushMsgBean.getBody().getAfter_open().equals("go_app")) {
                requestCode = goAppType;
            }

            //点击后执行的内容是 跳转url
            if (pushMsgBean.getBody().getAfter_open().equals("go_url")) {
                requestCode = goUrlType;
                intent.putExtra("url", pushMsgBean.getBody().getUrl());
                intent.putExtra("title", pushMsgBean.getExtra().getTitle());
            }
            //点击后执行的内容是 跳转到指定activity
            if (pushMsgBean.getBody().getAfter_open().equals("go_activity")) {
                intent.putExtra("activity", pushMsgBean.getBody().getActivity());
                // The target is compared by full class name. For example, the live room gets code
                // 4 plus the room serialized to JSON under "model", while an unlisted activity
                // gets code 10.
                if (pushMsgBean.getBody().getActivity().equals("com.brasaren.wkzww.room.ui.LiveRoomActivity")) {
                    requestCode = liveRoomType;
                    intent.putExtra("model", JsonUtils.toJson(pushMsgBean.getExtra().getRoom()));
                } else if (pushMsgBean.getBody().getActivity().equals("com.brasaren.wkzww.HYPayActivity")) {
                    requestCode = payType;
                } else if (pushMsgBean.getBody().getActivity().equals("com.brasaren.wkzww.HYMyInvitationCodeActivity")) {
                    requestCode = invitationType;
                } else {
                    requestCode = defaultType;
                }
            }


            // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
            // request code, so the newest message's data is what a click delivers.
            pintent = PendingIntent.getActivity(MyNotificationService.this, requestCode,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder = new NotificationCompat.Builder(MyNotificationService.this);

            notificationBuilder.setContentTitle(pushMsgBean.getBody().getTitle())
                    .setContentText(pushMsgBean.getBody().getText())
                    .setSmallIcon(R.drawable.pushicon)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pintent)
            ;

            notificationManager.notify(requestCode, notificationBuilder.build());
        }
    }
}
