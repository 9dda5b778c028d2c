/*
 * Base for the room screens: onCreate runs the subclass's UI setup, then walks a chain of runtime
 * permission requests (record audio, then camera, then external storage). Each later permission is
 * asked for only after the one before it is granted, from onRequestPermissionsResult. Any denial
 * finishes the activity, and a granted camera permission triggers the subclass's initVideoConfig.
 * The remaining helpers reach the RTC worker thread held by the application object.
 */
package com.brasaren.wkzww.room.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.brasaren.wkzww.HYActivity;
import com.brasaren.wkzww.HYApplication;
import com.brasaren.wkzww.room.rtc.ChannelState;
import com.brasaren.wkzww.room.rtc.EventDispatcher;
import com.brasaren.wkzww.room.rtc.RtcWorkerThread;

import io.agora.rtc.RtcEngine;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseActivity extends HYActivity {
    private final static Logger log = LoggerFactory.getLogger(BaseActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclass setup runs before the permission chain, because a camera permission that is
        // already granted calls initVideoConfig synchronously inside checkSelfPermissions.
        initUIandEvent();
        checkSelfPermissions();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    // Request codes: 2 = record audio, 3 = camera, 4 = write external storage
    final private boolean checkSelfPermissions() {
        // The && chain stops at the first missing permission, so at most one system dialog is
        // requested here and the rest follow from onRequestPermissionsResult; with all three
        // already granted it returns true and initVideoConfig has run once.
        return checkSelfPermission(Manifest.permission.RECORD_AUDIO, 2) &&
                checkSelfPermission(Manifest.permission.CAMERA, 3) &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
    }

    @Override
    protected void onDestroy() {
        // Subclass teardown runs before the framework's own destroy work.
        deInitUIandEvent();
        super.onDestroy();
    }

    public boolean checkSelfPermission(String permission, int requestCode) {
        log.debug("checkSelfPermission " + permission + " " + requestCode);

        // A missing permission is requested asynchronously and false is returned at once; the
        // answer arrives later in onRequestPermissionsResult under the same request code.
        if (ContextCompat.checkSelfPermission(this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
            return false;
        }

        if (Manifest.permission.CAMERA.equals(permission)) {
            initVideoConfig();
        }
        return true;
    }
    
    protected RtcEngine rtcEngine() {
        // Unlike config() and event(), this dereferences the worker directly, so it requires the
        // application's worker thread to exist.
        return ((HYApplication) getApplication()).getWorkerThread().getRtcEngine();
    }

    protected final RtcWorkerThread worker() {
        return ((HYApplication) getApplication()).getWorkerThread();
    }

    protected final ChannelState config() {
        return worker() == null ? null : ((HYApplication) getApplication()).getWorkerThread().getChannelState();
    }

    protected final EventDispatcher event() {
        return worker() == null ? null : ((HYApplication) getApplication()).getWorkerThread().getEventHandler();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        log.debug("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
        switch (requestCode) {
            case 2: {
                // An empty result array, as when the dialog is dismissed, counts as a denial.
                // After audio is granted, camera is checked, and only a camera grant already in
                // place moves straight on to storage; otherwise storage follows from case 3.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkSelfPermission(Manifest.permission.CAMERA, 3))
                        checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
                } else {
                    finish();
                }
                break;
            }
            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
                    // checkSelfPermission calls initVideoConfig only for the camera permission, so
                    // a camera grant arriving here triggers it explicitly.
                    initVideoConfig();
                } else {
                    finish();
                }
                break;
            }
            case 4: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    finish();
                }
                break;
            }
        }
    }

    abstract protected void initUIandEvent();

    abstract protected void deInitUIandEvent();

    abstract protected void initVideoConfig();
}
