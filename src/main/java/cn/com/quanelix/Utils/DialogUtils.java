package cn.com.quanelix.Utils;

import android.app.Dialog;
import android.content.Context;

import cn.com.quanelix.R;

/**
 * The loading dialog shown while a request runs.
 */
public class DialogUtils {

    /**
     * A new, not yet shown loading dialog; null without a context. Back cancels it, a touch
     * outside does not.
     */
    public static Dialog createLoadingDialog(Context context) {
        if (context == null) {
            return null;
        }
        Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.util_loading_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
