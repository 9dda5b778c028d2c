package com.brasaren.wkzww.room.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Dialog size scaled from a 1080 x 1920 design (912 x 900 there), as the x912 / y900 dimensions
 * of the failed dialog.
 */
public class DisplayHelper {
    private final DisplayMetrics metrics;

    private DisplayHelper(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static DisplayHelper get(Context context) {
        return new DisplayHelper(context);
    }

    public int getDialogWidth() {
        return metrics.widthPixels * 912 / 1080;
    }

    public int getDialogHeight() {
        return metrics.heightPixels * 900 / 1920;
    }
}
