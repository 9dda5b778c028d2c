/*
 * Stand-in for the Agora RTC SDK's VideoCanvas: the view a user's video is shown in.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {

    public static final int RENDER_MODE_FIT = 2;

    public View view;
    public int uid;

    /** The render mode changes nothing here: no video is drawn. */
    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.uid = uid;
    }
}
