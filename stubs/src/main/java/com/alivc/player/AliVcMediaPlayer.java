/*
 * Stand-in for the AliVc CDN stream player. The stream is not fetched or decoded: after
 * prepareAndPlay(url) the prepared listener, then the first-frame listener, are called on the main
 * thread (the error listener instead for an empty url); stop() and destroy() cancel them if not
 * yet made. The surface, decoder, buffer, mute and scaling settings change nothing here.
 */
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

public class AliVcMediaPlayer implements MediaPlayer {

    /** The code the stand-in gives an empty url. */
    private static final int ERROR_INVALID_INPUT = 4001;

    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerFrameInfoListener frameInfoListener;
    private MediaPlayerErrorListener errorListener;

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setFrameInfoListener(MediaPlayerFrameInfoListener listener) {
        frameInfoListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void prepareAndPlay(final String url) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    if (errorListener != null) {
                        errorListener.onError(ERROR_INVALID_INPUT, "url is empty");
                    }
                    return;
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                if (frameInfoListener != null) {
                    frameInfoListener.onFrameInfoListener();
                }
            }
        });
    }

    public void stop() {
        main.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }

    public void pause() {
    }

    public void play() {
    }

    public void setVideoSurface(Surface surface) {
    }

    public void setSurfaceChanged() {
    }

    public void disableNativeLog() {
    }

    public void setMuteMode(boolean mute) {
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
    }

    public void setDefaultDecoder(int decoder) {
    }

    public void setMediaType(MediaType type) {
    }

    public void setMaxBufferDuration(int millis) {
    }
}
