/*
 * Reports the current display width in pixels from a context's resources.
 */
package com.brasaren.wkzww.room.display;

import android.content.Context;

/**
 * Screen size of the given context's display, in pixels.
 */
public class DisplayHelper {
    private final Context context;

    private DisplayHelper(Context context) {
        this.context = context;
    }

    /**
     * Builds a new helper on every call; nothing is cached.
     */
    public static DisplayHelper getInstance(Context context) {
        return new DisplayHelper(context);
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
