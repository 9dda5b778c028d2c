/*
 * Converts dp to whole pixels, rounded: 3 dp at density 1.5 gives 5.
 */
package com.brasaren.wkzww.room.ui;

import android.content.Context;

public class UiUtils {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
