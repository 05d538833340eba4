package cn.com.quanelix.Utils;

import com.google.gson.Gson;

/**
 * Parses JSON text (for example a scanned QR code) into a bean.
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T getBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
