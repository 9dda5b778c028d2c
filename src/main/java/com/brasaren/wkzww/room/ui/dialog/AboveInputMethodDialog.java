package com.brasaren.wkzww.room.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brasaren.wkzww.R;

/**
 * Full-width dialog at the bottom of the screen that rises with the soft keyboard. The keyboard
 * opens for the edit text on show and closes on dismiss.
 */
public abstract class AboveInputMethodDialog extends Dialog {

    public AboveInputMethodDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }

    protected abstract int getContextViewResource();

    @Nullable
    protected abstract EditText getEditText();

    /**
     * Called once the content view is set, so findViewById works here.
     */
    protected abstract void InitWidget();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContextViewResource());
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InitWidget();
    }

    @Override
    public void show() {
        super.show();
        EditText editText = getEditText();
        if (editText != null) {
            editText.requestFocus();
        }
    }

    @Override
    public void dismiss() {
        EditText editText = getEditText();
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        super.dismiss();
    }
}
