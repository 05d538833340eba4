/*
 * Stand-in for AutoLayout's AutoLinearLayout: a plain LinearLayout (its children are not
 * rescaled) that reads the design size from the manifest for AutoUtils.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zhy.autolayout.utils.AutoUtils;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoUtils.init(context);
    }
}
