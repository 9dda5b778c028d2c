package com.brasaren.wkzww.room.util;

import android.content.Context;

import com.brasaren.wkzww.room.display.DisplayHelper;

/**
 * The screen size, as DisplayHelper gives it.
 */
public class ScreenUtils {

    public static DisplayHelper getInstance(Context context) {
        return DisplayHelper.getInstance(context);
    }
}
