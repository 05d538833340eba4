/*
 * Stand-in for AutoLayout's AutoUtils: converts sizes given in pixels of the design (the
 * manifest's meta-data design_width/design_height, 768×1280 when absent) to pixels of this
 * screen, in proportion to the screen's width or height. The design size is read once, by the
 * first auto layout or auto(View); until then the defaults apply.
 */
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class AutoUtils {

    private static int designWidth = 768;
    private static int designHeight = 1280;
    private static boolean loaded;

    /** Reads the design size from the application's manifest meta-data, once. */
    public static void init(Context context) {
        if (loaded) {
            return;
        }
        loaded = true;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                designWidth = meta.getInt("design_width", designWidth);
                designHeight = meta.getInt("design_height", designHeight);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static int getPercentWidthSize(int designPx) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.round(designPx * (float) dm.widthPixels / designWidth);
    }

    public static int getPercentHeightSize(int designPx) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.round(designPx * (float) dm.heightPixels / designHeight);
    }

    /**
     * Treats the view's fixed width and height, margins and padding as design pixels and scales
     * them to the screen: horizontal ones by its width, vertical ones by its height
     * (match_parent and wrap_content stay as they are).
     */
    public static void auto(View view) {
        init(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = getPercentWidthSize(lp.width);
            }
            if (lp.height > 0) {
                lp.height = getPercentHeightSize(lp.height);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins(getPercentWidthSize(mlp.leftMargin), getPercentHeightSize(mlp.topMargin),
                        getPercentWidthSize(mlp.rightMargin), getPercentHeightSize(mlp.bottomMargin));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentHeightSize(view.getPaddingTop()),
                getPercentWidthSize(view.getPaddingRight()), getPercentHeightSize(view.getPaddingBottom()));
    }
}
