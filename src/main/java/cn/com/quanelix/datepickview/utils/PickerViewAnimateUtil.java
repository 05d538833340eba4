package cn.com.quanelix.datepickview.utils;

import android.view.Gravity;

import cn.com.quanelix.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * Returns the slide animation for the given gravity, or INVALID if none.
     * @param gravity       only Gravity.BOTTOM has an animation
     * @param isInAnimation
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        // Only bottom gravity has slide animations. Any other gravity returns -1, so callers must
        // check for it before using the value as an anim resource.
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            default:
                return INVALID;
        }
    }
}
