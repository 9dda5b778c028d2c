/*
 * Adds nothing to AppCompatButton: each of its three constructors only passes its arguments to the
 * matching base constructor.
 */
package com.brasaren.wkzww.room.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class CtrlBtn extends AppCompatButton {
    public CtrlBtn(Context context) {
        super(context);
    }

    public CtrlBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtrlBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
