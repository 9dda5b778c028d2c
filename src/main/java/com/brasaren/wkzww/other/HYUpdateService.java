/*
 * Downloads an update APK in a started service, shows download progress in a notification, then
 * opens the system installer on the file. start() stores the URL in a static field before starting
 * the service, and onStartCommand clears the save folder and begins the download. The
 * FileDownloader callbacks cancel the notification and then either launch the installer or show an
 * error toast. The service stops itself in both cases.
 */
package com.brasaren.wkzww.other;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.brasaren.wkzww.R;

import java.io.File;

public class HYUpdateService extends Service {


    /**
     * Static so that start() can pass the URL without intent extras; it must be set before
     * onStartCommand runs.
     */
    private static String downloadUrl;
    private String saveDir = Environment.getExternalStorageDirectory() + "/wawa";
    private String fileName = "budingzhuawawa.apk";
    private static final int NOTIFICATION_ID = 10000;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;


    public static void start(Context context, String downloadUrl) {
        Intent intent = new Intent(context, HYUpdateService.class);
        HYUpdateService.downloadUrl = downloadUrl;
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Removes the save folder, together with any APK from an earlier run, before downloading
        // again.
        FileUtils.delete(saveDir);

        download();

        // Returns the base class's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }


    private void download() {

        initNotification();

        FileDownloader.getInstance()
                .download(downloadUrl, saveDir, fileName, new FileDownloader.DownloadCallback() {

                    @Override
                    public void onSuccess() {

                        notificationManager.cancel(NOTIFICATION_ID);

                        installApk();
                    }

                    @Override
                    public void onProgress(int progress) {

                        updateProgress(progress);
                    }

                    @Override
                    public void onFailure() {
                        notificationManager.cancel(NOTIFICATION_ID);
                        stopSelf();

                        // Called on OkHttp's thread: the toast is shown on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showShortToastRes(R.string.hy_update_err);
                            }
                        });
                    }
                });
    }


    /**
     * Called at each download start, so every run builds a new builder for the same notification
     * id.
     */
    private void initNotification() {

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this);

        builder.setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher);
    }


    /**
     * The progress value from FileDownloader is shown against a fixed maximum of 100; for example,
     * 40 draws a bar 40% full.
     */
    private void updateProgress(int percent) {

        builder.setProgress(100, percent, false);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }


    private void installApk() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from a service, not from an activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String fileUrl = saveDir + "/" + fileName;
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            uri = FileProvider.getUriForFile(this,
                    AppUtils.getAppPackageName() + ".fileprovider", new File(fileUrl));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(fileUrl));
        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        startActivity(intent);

        // The service stops once the installer is launched; installation then continues in the
        // system installer.
        stopSelf();
    }

}
