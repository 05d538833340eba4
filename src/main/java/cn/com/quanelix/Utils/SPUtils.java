/*
 * Reads and writes one private SharedPreferences file. Strings and booleans are stored directly.
 * Whole objects are Java-serialised to bytes and stored as Base64 text, which getObject decodes
 * and deserialises back. Writes use apply, so they are queued and return before reaching disk.
 */
package cn.com.quanelix.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's SharedPreferences. Objects are stored Java-serialised, as Base64 text.
 */
public class SPUtils {

    /**
     * Every method uses this one file, so the key constants below share a single namespace.
     */
    private static final String NAME = "quanelix_sp";

    /**
     * 登录的店铺信息（UserBean）
     */
    public static final String user = "user";
    public static final String token = "token";
    /**
     * 审核状态 1未提交 2审核中 3审核通过 4审核失败
     */
    public static final String isAudit = "isAudit";
    /**
     * 收款语音播报，false 为开启
     */
    public static final String isVoice = "isVoice";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a Serializable object; null removes the key.
     */
    public static void setObject(Context context, String key, Object object) {
        if (object == null) {
            sp(context).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            // Base64 turns the serialised bytes into text because SharedPreferences cannot store
            // raw bytes.
            sp(context).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            // An object that is not Serializable makes writeObject throw, and it surfaces here as
            // IllegalArgumentException naming the key.
            throw new IllegalArgumentException("cannot store " + key, e);
        }
    }

    /**
     * The stored object, or null when there is none or it cannot be read back.
     */
    public static Object getObject(Context context, String key) {
        String text = sp(context).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // Only data whose classes are present and compatible can be read back; anything else
            // throws and ends in the null below.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            LogUtil.i("SPUtils.getObject " + key + ": " + e);
            return null;
        }
    }

    public static void setStringData(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * The stored text, "" when there is none.
     */
    public static String getStringData(Context context, String key) {
        // A missing key reads as the empty string, so callers cannot tell it apart from a stored
        // empty value.
        return sp(context).getString(key, "");
    }

    public static void setBooleanData(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanData(Context context, String key) {
        // A missing key reads as false.
        return sp(context).getBoolean(key, false);
    }
}
