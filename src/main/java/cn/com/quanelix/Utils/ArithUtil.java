package cn.com.quanelix.Utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for amounts typed by the user.
 */
public class ArithUtil {

    /**
     * v1 × v2 without binary floating-point error, e.g. 12.5 × 4 = 50.0.
     */
    public static double mul(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * A number's text as an amount with two decimals, e.g. "50.0" gives "50.00".
     */
    public static String floatToString(String value) {
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
