package cn.com.quanelix.Utils;

import java.math.BigDecimal;

/**
 * Money amounts as text with two decimals, e.g. 12.5 gives "12.50".
 */
public class NumberUtil {

    public static String getDeci(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
