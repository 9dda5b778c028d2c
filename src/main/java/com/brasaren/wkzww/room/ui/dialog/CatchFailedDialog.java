/*
 * Builds and drives a modal dialog shown after a failed catch. It shows how many coins another try
 * costs and offers left, right and close buttons. The static Builder collects settings and a click
 * listener. The constructor inflates the layout, sizes the window from dimension resources and
 * calls initDialog, which wires the clicks and starts a one-second countdown. Button clicks and
 * the countdown reaching zero are reported to the listener, and the timer is then stopped.
 */
package com.brasaren.wkzww.room.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brasaren.wkzww.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 抓取失败的dialog
 */
public class CatchFailedDialog implements View.OnClickListener {

    private Dialog mDialog;
    private View mDialogView;
    private TextView mTitle, mContent;
    private Button mLeftBtn, mRightBtn;
    private ImageButton mCloseBtn;
    private Builder mBuilder;
    /**
     * Seconds left in the countdown, copied from the builder and decremented once per tick on the
     * UI thread.
     */
    int mWaitTime;
    /**
     * Background timer that fires the countdown task; it is set to null once cancelled so
     * destroyWaitTimer can be called again.
     */
    Timer mWaitTimer;
    TimerTask mWaitTimerTask;

    public CatchFailedDialog(Builder builder) {
        mBuilder = builder;
        // The builder holds the activity weakly; if it has already been collected, no views are
        // built and every view field stays null.
        if (mBuilder.mActivity.get() != null) {
            mDialog = new Dialog(mBuilder.mActivity.get(), R.style.MyDialogStyle);
            mDialogView = View.inflate(mBuilder.mActivity.get(), R.layout.dialog_catch_failed, null);
            mCloseBtn = (ImageButton) mDialogView.findViewById(R.id.ib_close);
            mTitle = (TextView) mDialogView.findViewById(R.id.tv_title);
            mContent = (TextView) mDialogView.findViewById(R.id.tv_content);
            mLeftBtn = (Button) mDialogView.findViewById(R.id.btn_left);
            mRightBtn = (Button) mDialogView.findViewById(R.id.btn_right);
            mDialog.setContentView(mDialogView);

            Window dialogWindow = mDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Window size comes from dimension resources, converted to pixels for the current
            // activity.
            lp.width = mBuilder.mActivity.get().getResources().getDimensionPixelOffset(R.dimen.x912); // 宽度
            lp.height = mBuilder.mActivity.get().getResources().getDimensionPixelOffset(R.dimen.y900); // 高度
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);

            // Listeners and the countdown are wired only after the content view exists, because
            // initDialog reads the inflated buttons.
            initDialog();
        }
    }

    private void initDialog() {
        // With a wait time of 3, the ticks at 0, 1 and 2 seconds show 3, 2 and 1, and the tick at
        // 3 seconds finds zero and triggers the left-button action; the builder default of 0
        // triggers it on the first tick.
        mWaitTime = mBuilder.getWaitTime();
        mDialog.setCanceledOnTouchOutside(mBuilder.isTouchOutside());
        // This comes after the touch-outside setting, so the back key cannot cancel the dialog.
        mDialog.setCancelable(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dismiss callback is optional; with none set, a dismissal reports nothing.
                if (mBuilder.getDismissListener() != null) {
                    mBuilder.getDismissListener().onDismiss();
                }
            }
        });
        // A cancel is reported as a left-button press, the same outcome as the close button and an
        // expired countdown.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (mBuilder.getListener() != null) {
                    mBuilder.getListener().clickLeftButton(mLeftBtn);
                }
            }
        });

        // The coin count is turned into a string and substituted into the hint resource's
        // placeholder; for example, a count of 20 fills it with "20".
        String contentText=String.format((String) mBuilder.mActivity.get().getText(R.string.room_dialog_game_hint),""+mBuilder.getCoinCounts());
        mContent.setText(contentText);
        mCloseBtn.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        // The countdown starts as soon as the dialog is built, not when show() is called, so
        // seconds pass even before it appears.
        initWaitTimer();
    }

    /**
     * Puts a bare number on the right button; the next countdown tick overwrites it with the
     * formatted wait text.
     */
    public void refreshWaitTime(int i) {
        mRightBtn.setText("" + i);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            if (mBuilder.getListener() != null) {
                mBuilder.getListener().clickLeftButton(mLeftBtn);
                destroyWaitTimer();
            }
        } else if (id == R.id.btn_right) {
            if (mBuilder.getListener() != null) {
                mBuilder.getListener().clickRightButton(mRightBtn);
                destroyWaitTimer();
            }
        } else if (id == R.id.ib_close) {
            if (mBuilder.getListener() != null) {
                mBuilder.getListener().clickLeftButton(mLeftBtn);
                destroyWaitTimer();
            }
        }
    }

    /**
     * Schedules a task every 1000 ms starting at once; each run posts its work with runOnUiThread,
     * because Timer tasks run on their own thread and the views must be changed on the UI thread.
     */
    public void initWaitTimer() {
        mWaitTimerTask = new TimerTask() {
            @Override
            public void run() {
                mBuilder.mActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At zero the left-button action fires without a click, and the timer is
                        // then stopped so later ticks do not repeat it.
                        if (mWaitTime == 0) {
                            if (mBuilder.getListener() != null) {
                                mBuilder.getListener().clickLeftButton(mLeftBtn);
                            }
                            destroyWaitTimer();
                        } else {
                            // The countdown is shown on the right button, formatted with the room
                            // wait-time string.
                            String format = String.format(mBuilder.mActivity.get().getResources().getString(R.string.room_waittime), mWaitTime + "");
                            mRightBtn.setText(format);
                            mWaitTime--;
                        }
                    }
                });
            }
        };

        mWaitTimer = new Timer();
        mWaitTimer.schedule(mWaitTimerTask, 0, 1000);
    }

    /**
     * Cancels the timer and its task and clears both fields; a second call finds them null and
     * does nothing.
     */
    public void destroyWaitTimer() {
        if (mWaitTimer != null) {
            mWaitTimer.cancel();
            mWaitTimer = null;
        }

        if (mWaitTimerTask != null) {
            mWaitTimerTask.cancel();
            mWaitTimerTask = null;
        }

    }

    /**
     * Collects the dialog's settings. The dialog keeps this builder and reads the listener from it
     * at each event. The activity is held weakly, so the builder does not keep it alive.
     */
    public static class Builder {
        public WeakReference<Activity> mActivity;
        private long coinCounts;
        private boolean isTitleVisible;
        private boolean isTouchOutside;
        private int waitTime;
        private float height, width;
        private DialogOnClickListener listener;
        private DialogDismissListener dismissListener;

        /**
         * Defaults are no listener, title visible, no touch-outside cancel, and zero coins and
         * wait time.
         */
        public Builder(Activity activity) {
            this.mActivity = new WeakReference<Activity>(activity);
            this.listener = null;
            this.isTitleVisible = true;
            this.isTouchOutside = false;
        }

        public long getCoinCounts() {
            return coinCounts;
        }

        public Builder setCoinCounts(long coinCounts) {
            this.coinCounts = coinCounts;
            return this;
        }

        public boolean isTouchOutside() {
            return isTouchOutside;
        }

        public Builder setCanceledOnTouchOutside(boolean touchOutside) {
            isTouchOutside = touchOutside;
            return this;
        }

        public int getWaitTime() {
            return waitTime;
        }

        public Builder setWaitTime(int waitTime) {
            this.waitTime = waitTime;
            return this;
        }

        public float getHeight() {
            return height;
        }

        public Builder setHeight(float height) {
            this.height = height;
            return this;
        }

        public float getWidth() {
            return width;
        }

        public Builder setWidth(float width) {
            this.width = width;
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

        public CatchFailedDialog build() {
            return new CatchFailedDialog(this);
        }
    }
}
