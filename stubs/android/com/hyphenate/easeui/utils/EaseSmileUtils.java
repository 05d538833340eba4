/*
 * Stand-in for the Hyphenate (Easemob) UI kit's EaseSmileUtils, which turns emoticon codes in a
 * text into pictures. This chat has no emoticon set (its input is plain text), so the text is
 * returned as it is.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
