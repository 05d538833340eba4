/*
 * Stand-in for the JPush SDK's JPushInterface: init() registers this install once, giving it a
 * random registration id that is kept in SharedPreferences across starts, and
 * getRegistrationID() returns it ("" before the first init, as the real SDK does before it has
 * registered). No push connection is made.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

public class JPushInterface {

    private static final String PREFS = "jpush_stub";
    private static final String KEY_ID = "registration_id";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        String id = getRegistrationID(context);
        if (id.isEmpty()) {
            // 19 hex digits, the length of the ids the real service hands out.
            StringBuilder sb = new StringBuilder();
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 19; i++) {
                sb.append(Character.forDigit(random.nextInt(16), 16));
            }
            id = sb.toString();
            prefs(context).edit().putString(KEY_ID, id).apply();
        }
        if (debugMode) {
            Log.d("JPush", "registered, id " + id);
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_ID, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
