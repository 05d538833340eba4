/*
 * Stand-in for AutoLayout's AutoRelativeLayout: a plain RelativeLayout (its children are not
 * rescaled) that reads the design size from the manifest for AutoUtils.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zhy.autolayout.utils.AutoUtils;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoUtils.init(context);
    }
}
