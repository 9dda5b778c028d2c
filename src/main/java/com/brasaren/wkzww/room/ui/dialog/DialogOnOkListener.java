/*
 * Callback for a dialog's OK button, given the tapped view.
 */
package com.brasaren.wkzww.room.ui.dialog;

import android.view.View;

public interface DialogOnOkListener {
    void clickOkButton(View view);
}
