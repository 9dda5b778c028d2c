/*
 * Image loader for the banner carousel. Each path goes to ApiRequest.loadImage together with the
 * banner placeholder mipmap resource.
 */
package com.brasaren.wkzww.view.banner;

import android.content.Context;
import android.widget.ImageView;

import com.brasaren.wkzww.R;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.youth.banner.loader.ImageLoader;

public class HYBannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ApiRequest.loadImage(context, path, imageView, R.mipmap.hy_holder_banner);

    }

}
