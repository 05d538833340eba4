package com.youth.banner.listener;

/**
 * Stand-in for Banner's OnBannerListener: a click on the page at this index of the images.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
