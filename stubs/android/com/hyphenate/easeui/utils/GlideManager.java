/*
 * Stand-in for the app's image loader of the Hyphenate (Easemob) UI kit: loads a picture by url
 * into an ImageView with Glide, showing placeholderRes while loading and errorRes on failure.
 * Tag 0 (avatars) crops the picture to a circle; other tags show it as it is.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideManager {

    public static void glideLoader(Context context, String url, int placeholderRes, int errorRes,
                                   ImageView imageView, int tag) {
        RequestOptions options = new RequestOptions().placeholder(placeholderRes).error(errorRes);
        if (tag == 0) {
            options = options.circleCrop();
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
