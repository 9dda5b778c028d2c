/*
 * Callbacks for a dialog's left button, right button and cancellation.
 */
package com.brasaren.wkzww.room.ui.dialog;

import android.view.View;

public interface DialogOnClickListener {
    void clickLeftButton(View view);

    void clickRightButton(View view);

    void onCancel();
}
