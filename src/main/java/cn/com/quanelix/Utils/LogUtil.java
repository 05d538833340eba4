/*
 * Writes debug and info lines to the Android log under one fixed tag; a null message is logged as
 * the text "null".
 */
package cn.com.quanelix.Utils;

import android.util.Log;

/**
 * Logging with the app's tag.
 */
public class LogUtil {

    private static final String TAG = "quanelix";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
