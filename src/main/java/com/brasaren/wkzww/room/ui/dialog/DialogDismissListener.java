/*
 * Callback with no arguments, invoked when a dialog is dismissed.
 */
package com.brasaren.wkzww.room.ui.dialog;

public interface DialogDismissListener {
    void onDismiss();
}
