package cn.com.quanelix.Utils;

/**
 * Money amounts as text with two decimals, e.g. 12.5 gives "12.50".
 */
public class NumberUtil {

    public static String getDeci(double value) {
        return ArithUtil.floatToString(String.valueOf(value));
    }
}
