/*
 * Wraps a Dialog that is built from a Builder. The Builder collects the context, the body text and
 * one click listener; the constructor then inflates the layout, sizes the window and wires the
 * buttons. Clicks and cancels are passed to that listener, and a button click leaves the dialog on
 * screen until dismiss is called on it.
 */
package com.brasaren.wkzww.room.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brasaren.wkzww.R;
import com.brasaren.wkzww.room.ui.UiUtils;

/**
 * 余额不足的dialog: the left button shares an invitation, the right one opens recharge.
 */
public class RechargeAlertDialog implements View.OnClickListener {

    private final Dialog mDialog;
    private final Button mLeftBtn, mRightBtn;
    /**
     * Kept so that the listener is read from the Builder at click or cancel time.
     */
    private final Builder mBuilder;

    public RechargeAlertDialog(Builder builder) {
        mBuilder = builder;
        mDialog = new Dialog(builder.context, R.style.MyDialogStyle);
        View dialogView = View.inflate(builder.context, R.layout.room_recharge_alert_dialog, null);
        TextView content = (TextView) dialogView.findViewById(R.id.tv_content);
        mLeftBtn = (Button) dialogView.findViewById(R.id.btn_left);
        mRightBtn = (Button) dialogView.findViewById(R.id.btn_right);
        mDialog.setContentView(dialogView);

        Window dialogWin = mDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWin.getAttributes();
        // A fixed 300 dp width, centred: at density 3 that is 900 px, at density 2 it is 600 px.
        layoutParams.width = UiUtils.dp2px(builder.context, 300);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialogWin.setAttributes(layoutParams);

        content.setText(builder.contentText);
        // Runs only when the dialog is cancelled, for example by the back key, and not when
        // dismiss() is called.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mBuilder.listener != null) {
                    mBuilder.listener.onCancel();
                }
            }
        });
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Without a listener, both buttons do nothing.
        if (mBuilder.listener == null) {
            return;
        }
        // The clicked view is compared by identity with the two buttons found in the inflated
        // view.
        if (v == mLeftBtn) {
            mBuilder.listener.clickLeftButton(v);
        } else if (v == mRightBtn) {
            mBuilder.listener.clickRightButton(v);
        }
    }

    public static class Builder {
        private final Context context;
        private DialogOnClickListener listener;
        private String contentText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnclickListener(DialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        /**
         * Each call makes a new dialog and window, so the Builder can be reused.
         */
        public RechargeAlertDialog build() {
            return new RechargeAlertDialog(this);
        }
    }
}
