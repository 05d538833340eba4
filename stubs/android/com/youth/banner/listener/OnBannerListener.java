/*
 * Stand-in for Banner's OnBannerListener: a click on the page at this index of the images.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
