package cn.com.quanelix.Utils;

import android.util.Log;

/**
 * Logging with the app's tag; isDebug switches it off for a release.
 */
public class LogUtil {

    private static final String TAG = "quanelix";
    public static boolean isDebug = true;

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
