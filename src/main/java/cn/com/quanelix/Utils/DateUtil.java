package cn.com.quanelix.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and distances as display text.
 */
public class DateUtil {

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getDate() {
        return format(new Date(), "yyyy-MM-dd");
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * A distance in metres as text: under 1000 in metres ("800m"), otherwise in km ("1.2km").
     * Text that is not a number gives "".
     */
    public static String mTokm(String metres) {
        double m;
        try {
            m = Double.parseDouble(metres);
        } catch (Exception e) {
            return "";
        }
        if (m < 1000) {
            return (int) m + "m";
        }
        return new DecimalFormat("0.0").format(m / 1000) + "km";
    }
}
