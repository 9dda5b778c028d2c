/*
 * Shares a web link with a title, description and thumbnail to one chosen platform through the
 * Umeng social SDK. The constructor fixes the content, and setCallback and setPlatform are chained
 * to configure the share. share builds the web media and starts the share action. SDK events pass
 * through an internal listener that forwards each one to the registered callback.
 */
package com.brasaren.wkzww.share;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * //== 分享
 */
public class ShareHelper {

    private String title;
    private String description;
    private String thumbUrl;
    private String webUrl;
    private ShareCallback callback;
    /**
     * Forwards every SDK event without a null check, so setCallback must be called before share,
     * or the first event throws NullPointerException.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            callback.onStart(share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            callback.onResult(share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            callback.onError(share_media, throwable);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            callback.onCancel(share_media);
        }
    };

    public interface ShareCallback {
        void onStart(SHARE_MEDIA share_media);
        void onResult(SHARE_MEDIA share_media);
        void onError(SHARE_MEDIA share_media, Throwable throwable);
        void onCancel(SHARE_MEDIA share_media);
    }

    private SHARE_MEDIA platform;

    public ShareHelper(String title, String description, String thumbUrl, String webUrl) {
        this.title = title;
        this.description = description;
        this.thumbUrl = thumbUrl;
        this.webUrl = webUrl;
    }

    public ShareHelper setCallback(ShareCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Returns this so configuration calls can be chained before share.
     */
    public ShareHelper setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public void share(Activity activity) {
        // The thumbnail is loaded from thumbUrl and attached to a web link built from webUrl,
        // title and description.
        UMImage image = new UMImage(activity, thumbUrl);
        UMWeb web = new UMWeb(webUrl);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(description);

        new ShareAction(activity).setPlatform(platform)
                .withMedia(web).setCallback(shareListener).share();
    }

}
