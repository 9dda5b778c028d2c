/*
 * Builds and drives a modal dialog shown after a successful catch, displaying the prize name and
 * picture with left, right and close buttons. The static Builder collects settings, and the
 * constructor inflates the layout, sizes the window with DisplayHelper and calls initDialog. That
 * step either fills the title and picture from values given to the builder or, in gid mode, shows
 * a placeholder title and fetches the product from the room info API to fill them in later. A
 * one-second countdown on the left button calls the listener's onCancel when it reaches zero.
 * Button clicks report to the listener and stop the timer.
 */
package com.brasaren.wkzww.room.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaren.wkzww.R;
import com.brasaren.wkzww.model.HYRoomModel;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;
import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.room.util.DisplayHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 抓取成功的dialog
 */
public class CatchSuccDialog implements View.OnClickListener {

    private Dialog mDialog;
    private View mDialogView;
    private TextView mTitle;
    private Button mLeftBtn, mRightBtn;
    private ImageButton mCloseBtn;
    private Builder mBuilder;
    /**
     * Product picture, loaded either from the builder's picUrl or from the fetched product's
     * images.
     */
    private ImageView mIvProduct;
    /**
     * Seconds left in the countdown, decremented once per tick on the UI thread.
     */
    int mWaitTime;
    Timer mWaitTimer;
    TimerTask mWaitTimerTask;

    public CatchSuccDialog(Builder builder) {
        mBuilder = builder;
        // The activity is used directly to create the dialog and inflate its view, so it must
        // still be alive when build() is called.
        mDialog = new Dialog(mBuilder.mActivity.get(), R.style.MyDialogStyle);
        mDialogView = View.inflate(mBuilder.mActivity.get(), R.layout.dialog_catch_succ, null);
        mCloseBtn = (ImageButton) mDialogView.findViewById(R.id.ib_close);
        mTitle = (TextView) mDialogView.findViewById(R.id.tv_title);
        mLeftBtn = (Button) mDialogView.findViewById(R.id.btn_left);
        mRightBtn = (Button) mDialogView.findViewById(R.id.btn_right);
        mIvProduct = (ImageView) mDialogView.findViewById(R.id.iv_product);
        mDialog.setContentView(mDialogView);

        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Window size comes from DisplayHelper, computed for the current activity.
        lp.width = DisplayHelper.get(mBuilder.mActivity.get()).getDialogWidth(); // 宽度
        lp.height = DisplayHelper.get(mBuilder.mActivity.get()).getDialogHeight(); // 高度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        initDialog();
    }

    private void initDialog() {
        // With a wait time of 5, the left button shows 5 down to 1 over the first five ticks, and
        // the tick at 5 seconds calls onCancel; the default of 0 calls it on the first tick.
        mWaitTime = mBuilder.getWaitTime();
        mDialog.setCanceledOnTouchOutside(mBuilder.isTouchOutside());
        // This comes after the touch-outside setting, so the back key cannot cancel the dialog.
        mDialog.setCancelable(false);
        // A cancel is reported as a left-button press, while the close button and an expired
        // countdown report onCancel instead.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (mBuilder.getListener() != null) {
                    mBuilder.getListener().clickLeftButton(mLeftBtn);
                }
            }
        });
        mCloseBtn.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        // In gid mode an empty string fills the name slot until the request answers; a failed
        // request leaves it that way, with no picture.
        if (mBuilder.isbShowByGid()) {
            String contentText=String.format((String) mBuilder.mActivity.get().getText(R.string.room_dialog_succ_hint), "");
            mTitle.setText(contentText);
            getProductInfoByGid(mBuilder.getGid());
        }else{
            // In direct mode the builder's title text goes into the hint's placeholder, and the
            // picture is loaded from picUrl.
            String contentText=String.format((String) mBuilder.mActivity.get().getText(R.string.room_dialog_succ_hint), mBuilder.getTitleText());
            mTitle.setText(contentText);
            ApiRequest.loadImage(mBuilder.mActivity.get(), mBuilder.getPicUrl(), mIvProduct);
        }
        // The countdown starts at construction, before show() is called.
        initWaitTimer();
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
                destroyWaitTimer();
                mBuilder.getListener().onCancel();
            }
        }
    }

    /**
     * Schedules a task every 1000 ms starting at once. Each run posts to the UI thread, where
     * mWaitTime and the buttons are read and changed, because Timer tasks run on their own thread.
     */
    public void initWaitTimer() {
        mWaitTimerTask = new TimerTask() {
            @Override
            public void run() {
                mBuilder.mActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At zero the listener's onCancel stands in for a user choice, and the
                        // timer is then stopped so later ticks do not repeat it.
                        if (mWaitTime == 0) {
                            if (mBuilder.getListener() != null) {
                                mBuilder.getListener().onCancel();
                            }
                            destroyWaitTimer();
                        } else {
                            String format = String.format(mBuilder.mActivity.get().getResources().getString(R.string.room_waittime), mWaitTime + "");
                            // The countdown appears on the left button, replacing any label it
                            // had.
                            mLeftBtn.setText(format);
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
     * Cancels the timer and its task and clears both fields; a repeat call finds them null and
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
     * Requests the room whose id is gid from the room info endpoint and, on success, replaces the
     * placeholder title and picture with the product's name and images.
     */
    private void getProductInfoByGid(String gid) {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                Logger.logInfo(json);
                HYRoomModel model = new HYRoomModel(json);
                // The reply is applied only if it has a product, the activity is still alive and
                // the dialog is still showing, so an answer that arrives after dismissal changes
                // nothing.
                if (model != null && model.getProduct() != null && mBuilder.mActivity.get() != null && mDialog != null && mDialog.isShowing()) {
                    String contentText=String.format((String) mBuilder.mActivity.get().getText(R.string.room_dialog_succ_hint), model.getProduct().getName()+"");
                    mTitle.setText(contentText);
                    ApiRequest.loadImage(mBuilder.mActivity.get(), model.getProduct().getImages(), mIvProduct);
                }
            }

            // On failure the placeholder title stays and no picture is loaded.
            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }
        };
        HashMap<String, String> map = new HashMap<>();
        // The gid is sent under the key roomId.
        map.put("roomId", gid);
        ApiRequest.get(mBuilder.mActivity.get(), "http://ww.claw-games.example/api/v1/room/info", map, responseCallback);
    }

    /**
     * Collects the dialog's settings. The dialog keeps this builder and reads the listener from it
     * at each event. The activity is held weakly, so the builder does not keep it alive.
     */
    public static class Builder {
        public WeakReference<Activity> mActivity;
        private boolean isTitleVisible;
        private boolean isTouchOutside;
        private long coinCounts;
        private int titleTextColor;
        private int contentTextColor;
        private int leftButtonTextColor;
        private int rightButtonTextColor;
        private int titleTextSize;
        private int contentTextSize;
        private int buttonTextSize;

        private int waitTime;
        private float height, width;
        private String contentText;
        private String titleText;
        private String leftButtonText;
        private String rightButtonText;
        private String picUrl;
        private DialogOnClickListener listener;
        /**
         * When true, the title and picture come from a room lookup by gid instead of from
         * titleText and picUrl.
         */
        private boolean bShowByGid;
        /**
         * Room id used for the product lookup when bShowByGid is true.
         */
        private String gid;

        /**
         * Defaults are no listener, title visible, no touch-outside cancel, direct mode and zero
         * wait time.
         */
        public Builder(Activity activity) {
            this.mActivity = new WeakReference<Activity>(activity);
            this.listener = null;
            this.isTitleVisible = true;
            this.isTouchOutside = false;
        }

        public String getGid() {
            return gid;
        }

        public Builder setGid(String gid) {
            this.gid = gid;
            return this;
        }

        public boolean isbShowByGid() {
            return bShowByGid;
        }

        public Builder setbShowByGid(boolean bShowByGid) {
            this.bShowByGid = bShowByGid;
            return this;
        }

        public String getPicUrl() {
            return picUrl;
        }

        /**
         * Address of the picture loaded into the product image in direct mode.
         */
        public Builder setPicUrl(String picUrl) {
            this.picUrl = picUrl;
            return this;
        }

        public long getCoinCounts() {
            return coinCounts;
        }

        public Builder setCoinCounts(long coinCounts) {
            this.coinCounts = coinCounts;
            return this;
        }
        public String getTitleText() {
            return titleText;
        }

        /**
         * Text substituted into the success hint's placeholder in direct mode.
         */
        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public int getTitleTextColor() {
            return titleTextColor;
        }

        /**
         * Resolves the color resource to a color value right away using the activity, so a live
         * activity is needed at call time; the other color setters below work the same way.
         */
        public Builder setTitleTextColor(@ColorRes int titleTextColorResId) {
            this.titleTextColor = ContextCompat.getColor(mActivity.get(), titleTextColorResId);
            return this;
        }

        public String getContentText() {
            return contentText;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public int getContentTextColor() {
            return contentTextColor;
        }

        public Builder setContentTextColor(@ColorRes int contentTextColorResId) {
            this.contentTextColor = ContextCompat.getColor(mActivity.get(), contentTextColorResId);
            return this;
        }

        public String getLeftButtonText() {
            return leftButtonText;
        }

        public Builder setLeftButtonText(String leftButtonText) {
            this.leftButtonText = leftButtonText;
            return this;
        }

        public int getLeftButtonTextColor() {
            return leftButtonTextColor;
        }

        public Builder setLeftButtonTextColor(@ColorRes int leftButtonTextColorResId) {
            this.leftButtonTextColor = ContextCompat.getColor(mActivity.get(), leftButtonTextColorResId);
            return this;
        }

        public String getRightButtonText() {
            return rightButtonText;
        }

        public Builder setRightButtonText(String rightButtonText) {
            this.rightButtonText = rightButtonText;
            return this;
        }

        public int getRightButtonTextColor() {
            return rightButtonTextColor;
        }

        public Builder setRightButtonTextColor(@ColorRes int rightButtonTextColorResId) {
            this.rightButtonTextColor = ContextCompat.getColor(mActivity.get(), rightButtonTextColorResId);
            return this;
        }

        public boolean getTitleVisible() {
            return isTitleVisible;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            isTitleVisible = titleVisible;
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

        /**
         * Seconds of countdown before onCancel fires; a value of 0 fires it on the first tick.
         */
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

        public int getContentTextSize() {
            return contentTextSize;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public int getTitleTextSize() {
            return titleTextSize;
        }

        public Builder setTitleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        public int getButtonTextSize() {
            return buttonTextSize;
        }

        public Builder setButtonTextSize(int buttonTextSize) {
            this.buttonTextSize = buttonTextSize;
            return this;
        }

        public DialogOnClickListener getListener() {
            return listener;
        }

        public Builder setOnclickListener(DialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public CatchSuccDialog build() {
            return new CatchSuccDialog(this);
        }
    }
}
