/*
 * Stand-in for Umeng share's web link card: keeps its link and description; the title and
 * thumbnail, which no platform receives here, are not kept.
 */
package com.umeng.socialize.media;

public class UMWeb {

    public final String url;
    public String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
    }
}
