/*
 * Presents a screen-wide sheet at the bottom of the screen that shares a titled link to one of two
 * WeChat targets through ShareHelper. The static factories fill a Builder with title, content,
 * thumbnail address, link and callback, and the constructor inflates the layout and sizes the
 * window. A tap on either share area dismisses the sheet and hands the Builder's values plus the
 * chosen SHARE_MEDIA to a new ShareHelper. Without a callback those taps do nothing. Cancel always
 * dismisses.
 */
package com.brasaren.wkzww.room.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaren.wkzww.R;
import com.brasaren.wkzww.share.ShareHelper;
import com.brasaren.wkzww.other.AnalyticsUtil;
import com.brasaren.wkzww.other.session.UserSession;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareSelectDialog implements View.OnClickListener {

    /**
     * The activity of this dialog's Builder; clicks and sharing use it.
     */
    private Activity mActivity;
    private Dialog mDialog;
    private View mDialogView;
    private Builder mBuilder;
    private TextView mTitle;
    private RelativeLayout mRlLeft, mRlRight;
    private Button mBtnCancel;

    public ShareSelectDialog(Builder builder) {
        this.mBuilder = builder;
        // The Builder's activity creates the Dialog, inflates the view and supplies the window
        // manager used for sizing.
        mActivity = builder.activity;
        mDialog = new Dialog(mActivity, R.style.MyDialogStyle);
        mDialogView = View.inflate(mActivity, R.layout.dialog_share_select, null);
        mTitle = (TextView) mDialogView.findViewById(R.id.tv_title);
        mRlLeft = (RelativeLayout) mDialogView.findViewById(R.id.rl_left);
        mRlRight = (RelativeLayout) mDialogView.findViewById(R.id.rl_right);
        mBtnCancel = (Button) mDialogView.findViewById(R.id.btn_cancel);
        mDialog.setContentView(mDialogView);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager windowManager = mActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The window takes the full display width in pixels and bottom gravity; its height is left
        // at the window's default.
        display.getMetrics(outMetrics);
        lp.width = outMetrics.widthPixels;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        initDialog();
    }

    private void initDialog() {
        mDialog.setCanceledOnTouchOutside(mBuilder.isTouchOutside());
        mRlLeft.setOnClickListener(this);
        mRlRight.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Titles the share with the app name, uses a fixed thumbnail and appends the current user's id
     * as a uid query parameter; for example, weblink W and user id 7 give "W?uid=7".
     */
    public static ShareSelectDialog createAppShare(Activity activity, String content, String weblink, ShareHelper.ShareCallback callback) {
        return create(
                activity,
                activity.getString(R.string.app_name),
                content,
                "http://i2.letvimg.com/lc06_iptv/201712/13/20/09/312.jpg",
                weblink + "?uid=" + UserSession.getInstance().getUserId(),
                callback);
    }

    /**
     * Builds the same shape as createAppShare: app-name title, fixed thumbnail and a link of the
     * form W?uid=<user id>.
     */
    public static ShareSelectDialog createInvitationShare(Activity activity, String content, String weblink, ShareHelper.ShareCallback callback) {
        return create(
                activity,
                activity.getString(R.string.app_name),
                content,
                "http://i2.letvimg.com/lc06_iptv/201712/13/20/09/312.jpg",
                weblink + "?uid=" + UserSession.getInstance().getUserId(),
                callback);
    }

    /**
     * Keeps the Builder's defaults, so outside touches do not cancel and no click listener is set.
     */
    public static ShareSelectDialog create(Activity activity, String title, String content, String iconUrl, String weblink, ShareHelper.ShareCallback callback) {
        return new Builder(activity)
                .setTitle(title)
                .setContent(content)
                .setThumbUrl(iconUrl)
                .setWeblink(weblink)
                .setCallback(callback)
                .build();
    }

    public static class Builder {

        private Activity activity;

        private String title;
        private String content;
        private String thumbUrl;
        private String weblink;

        private SHARE_MEDIA platform;

        private DialogOnClickListener listener;

        /**
         * Gates sharing: when it is null, share taps are ignored and cancel skips the analytics
         * event.
         */
        private ShareHelper.ShareCallback mShareCallback;

        private boolean isTouchOutside;

        public Builder(Activity activity) {
            this.activity = activity;
            listener = null;
            mShareCallback = null;
            // Outside touches are ignored by default, unlike QuitDialog's Builder.
            isTouchOutside = false;
        }

        public String getTitle() {
            return title;
        }

        public ShareSelectDialog.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getContent() {
            return content;
        }

        public ShareSelectDialog.Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public ShareSelectDialog.Builder setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
            return this;
        }

        public String getWeblink() {
            return weblink;
        }

        public ShareSelectDialog.Builder setWeblink(String weblink) {
            this.weblink = weblink;
            return this;
        }

        public SHARE_MEDIA getPlatform() {
            return platform;
        }

        public ShareSelectDialog.Builder setPlatform(SHARE_MEDIA platform) {
            this.platform = platform;
            return this;
        }

        public boolean isTouchOutside() {
            return isTouchOutside;
        }

        public ShareSelectDialog.Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            isTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public DialogOnClickListener getListener() {
            return listener;
        }

        public ShareSelectDialog.Builder setOnclickListener(DialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ShareHelper.ShareCallback getCallback() {
            return mShareCallback;
        }

        public ShareSelectDialog.Builder setCallback(ShareHelper.ShareCallback callback) {
            this.mShareCallback = callback;
            return this;
        }

        public ShareSelectDialog build() {
            return new ShareSelectDialog(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The sheet is dismissed before sharing starts; with no callback set the tap does
            // nothing and the sheet stays open.
            case R.id.rl_left:
                if (mBuilder.getCallback() != null) {
                    mDialog.dismiss();
                    showDollWX(mActivity, SHARE_MEDIA.WEIXIN);
                }
                break;
            // Same as the left area, but targets SHARE_MEDIA.WEIXIN_CIRCLE.
            case R.id.rl_right:
                if (mBuilder.getCallback() != null) {
                    mDialog.dismiss();
                    showDollWX(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                break;
            case R.id.btn_cancel:
                // Dismissal happens whether or not a callback exists.
                mDialog.dismiss();
                if (mBuilder.getCallback() != null) {
                    // Analytics records the cancel only when a callback exists.
                    AnalyticsUtil.onEvent(mActivity, "share_code_cancel_click");
                }
                break;
        }
    }

    /**
     * Creates a fresh ShareHelper on each tap from the Builder's current title, content, thumbnail
     * and link, then sets the platform and callback before share(activity). Because mBuilder is
     * the same object, Builder changes made after build() still take effect at tap time.
     */
    private void showDollWX(Activity activity, SHARE_MEDIA shareMedia) {
        ShareHelper shareHelper = new ShareHelper(mBuilder.getTitle(), mBuilder.getContent(), mBuilder.getThumbUrl(), mBuilder.getWeblink());
        shareHelper.setPlatform(shareMedia).setCallback(mBuilder.getCallback()).share(activity);
    }

}
