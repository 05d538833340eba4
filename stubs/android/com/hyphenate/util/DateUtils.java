/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's DateUtils: the spans of today and yesterday in
 * the device's time zone, from 00:00:00.000 to 23:59:59.999.
 */
package com.hyphenate.util;

import java.util.Calendar;

public class DateUtils {

    public static TimeInfo getTodayStartAndEndTime() {
        return dayOf(0);
    }

    public static TimeInfo getYesterdayStartAndEndTime() {
        return dayOf(-1);
    }

    private static TimeInfo dayOf(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new TimeInfo(start, calendar.getTimeInMillis() - 1);
    }
}
