/*
 * Shows a fixed-size, centered modal with a close button and two action buttons, configured
 * through the nested Builder. The Builder's constructor stores its Context in a static field that
 * the QuitDialog constructor then reads, so build() must come after a Builder created with the
 * intended context. Taps on the left and right buttons go to the Builder's click listener and
 * leave the dialog open. The close button dismisses it, and every dismissal is reported to the
 * optional dismiss listener.
 */
package com.brasaren.wkzww.room.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.brasaren.wkzww.R;
import com.brasaren.wkzww.room.ui.UiUtils;

public class QuitDialog implements View.OnClickListener{

    /**
     * Static, so it is shared by all instances and holds the context of the most recently
     * constructed Builder.
     */
    private static Context mContext;
    private Dialog mDialog;
    private View mDialogView;
    private Builder mBuilder;

    private ImageButton mCloseBtn, mLeftBtn, mRightBtn;

    public QuitDialog(Builder builder){
        this.mBuilder = builder;
        // Built from the static context, which is set only in Builder's constructor.
        mDialog = new Dialog(mContext, R.style.MyDialogStyle);
        mDialogView = View.inflate(mContext, R.layout.dialog_room_quit, null);
        mCloseBtn = (ImageButton) mDialogView.findViewById(R.id.ib_close);
        mLeftBtn = (ImageButton) mDialogView.findViewById(R.id.ib_left);
        mRightBtn = (ImageButton) mDialogView.findViewById(R.id.ib_right);
        mDialog.setContentView(mDialogView);
        Window dialogWin = mDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWin.getAttributes();
        // The window is sized to 348 by 343 dp, each value passed through UiUtils.dp2px before it
        // is stored in the window attributes.
        layoutParams.width = UiUtils.dp2px(mContext, 348);
        layoutParams.height = UiUtils.dp2px(mContext, 343);
        layoutParams.gravity = Gravity.CENTER;
        dialogWin.setAttributes(layoutParams);
        initDialog();
    }

    private void initDialog(){
        mDialog.setCanceledOnTouchOutside(mBuilder.isTouchOutside());
        // The back key always cancels, whatever the Builder's outside-touch setting.
        mDialog.setCancelable(true);
        // Runs on every dismissal path: the close button, dismiss(), the back key, or an outside
        // touch when that is enabled; a null listener is skipped.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mBuilder.getDismissListener() != null){
                    mBuilder.getDismissListener().onDismiss();
                }
            }
        });
        mCloseBtn.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }

    public void show(){
        mDialog.show();
    }

    public void dismiss(){
        mDialog.dismiss();
    }

    public static class Builder {

        private boolean isTouchOutside;

        private DialogOnClickListener listener;

        private DialogDismissListener dismissListener;

        public Builder(Context context) {
            mContext = context;
            listener = null;
            // Outside touches cancel by default unless setCanceledOnTouchOutside(false) is called.
            isTouchOutside = true;
        }

        public boolean isTouchOutside() {
            return isTouchOutside;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            isTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public DialogDismissListener getDismissListener() {
            return dismissListener;
        }

        public Builder setDismissListener(DialogDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public DialogOnClickListener getListener() {
            return listener;
        }

        public Builder setOnclickListener(DialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public QuitDialog build() {
            return new QuitDialog(this);
        }

    }

    @Override
    public void onClick(View v) {
        // Left and right only pass their button to the listener and keep the dialog open, so the
        // listener must dismiss it if needed.
        switch (v.getId()){
            case R.id.ib_left:
                if(mBuilder.getListener() != null)
                    mBuilder.getListener().clickLeftButton(mLeftBtn);
                break;
            case R.id.ib_right:
                if(mBuilder.getListener() != null)
                    mBuilder.getListener().clickRightButton(mRightBtn);
                break;
            case R.id.ib_close:
                dismiss();
                break;
        }
    }
}
