/*
 * Stand-in for Banner's ImageLoader: the app's way of loading one banner image (path: a URL,
 * file path or resource, as the app's images are) into the page's ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
