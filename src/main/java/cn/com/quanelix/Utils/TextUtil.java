/*
 * Asks ConnectivityManager whether an active network is connected, and runs a 60-second countdown
 * on a verification-code button before restoring it.
 */
package cn.com.quanelix.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Network check and the SMS code button countdown.
 */
public class TextUtil {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service the device is reported as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Disables the "get code" button for 60 seconds, showing the seconds left, then restores its
     * text.
     */
    public static void codeBtnCount(final TextView textView) {
        // Saved before the countdown overwrites it, so onFinish can put the original label back.
        final CharSequence text = textView.getText();
        textView.setEnabled(false);
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks come once a second, and integer division drops the fraction, e.g. 59400 ms
                // left shows 59.
                textView.setText((millisUntilFinished / 1000) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                textView.setText(text);
                textView.setEnabled(true);
            }
        }.start();
    }
}
