/*
 * Stand-in for Umeng share's image (a card's thumbnail, which the stand-in share does not keep).
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
