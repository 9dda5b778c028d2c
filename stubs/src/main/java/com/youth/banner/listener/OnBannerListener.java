/*
 * Stand-in for youth Banner's click listener: told the position of the tapped image.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
