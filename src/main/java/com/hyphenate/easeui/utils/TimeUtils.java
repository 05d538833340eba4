/*
 * Formats message timestamps for display. The pattern depends on whether the time falls today,
 * yesterday or earlier, and the locale on whether the device language starts with zh. The today
 * and yesterday windows come from the SDK's DateUtils and are tested with strict bounds. For older
 * times, getTimestampString shows only the date and getTimesDate adds hours and minutes; getTimes
 * formats a millisecond string.
 */
package com.hyphenate.easeui.utils;

import com.hyphenate.util.DateUtils;
import com.hyphenate.util.TimeInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String getTimestampString(Date date){
        String textMsg;
        String language = Locale.getDefault().getLanguage();

        boolean isChinese = language.startsWith("zh");
        SimpleDateFormat justTime;
        String today;
        long millis = date.getTime();
        // A time today at 14:05 gives 14:05 in either language, because HH is the 24-hour field.
        if (isSameDay(millis)) {

            justTime = new SimpleDateFormat("HH:mm", isChinese ? Locale.CHINESE : Locale.ENGLISH);
            today = justTime.format(date);
            textMsg = today;
        } else if (isYesterday(millis)) {


            // English uses the 12-hour hh with an AM/PM marker, for example Yesterday 02:05 PM,
            // and returns early with the prefix added. The Chinese branch puts the prefix inside
            // the pattern and falls through to the shared return.
            if (!isChinese) {
                String yesterday = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(date);
                textMsg = yesterday;
                return "Yesterday " + textMsg;
            } else {
                justTime = new SimpleDateFormat("昨天 HH:mm", Locale.CHINESE);
                today = justTime.format(date);
                textMsg = today;
            }
        } else {
            String messageDateFormat;
            // Both branches choose the same pattern, so older times show only year, month and day
            // whatever the language.
            if (isChinese) {
                messageDateFormat = "yyyy-MM-dd";
            } else {
                messageDateFormat = "yyyy-MM-dd";
            }

            if (isChinese) {
                justTime = new SimpleDateFormat(messageDateFormat, Locale.CHINESE);
            } else {
                justTime = new SimpleDateFormat(messageDateFormat, Locale.ENGLISH);
            }

            textMsg = justTime.format(date);
        }


        return textMsg;
    }


    /**
     * Branches the same way as getTimestampString. Only the older-than-yesterday pattern differs,
     * adding HH:mm after the date.
     */
    public static String getTimesDate(Date date) {
        String textMsg;
        String language = Locale.getDefault().getLanguage();

        boolean isChinese = language.startsWith("zh");
        SimpleDateFormat justTime;
        String today;
        long millis = date.getTime();
        if (isSameDay(millis)) {

            justTime = new SimpleDateFormat("HH:mm", isChinese ? Locale.CHINESE : Locale.ENGLISH);
            today = justTime.format(date);
            textMsg = today;
        } else if (isYesterday(millis)) {


            if (!isChinese) {
                String yesterday = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(date);
                textMsg = yesterday;
                return "Yesterday " + textMsg;
            } else {
                justTime = new SimpleDateFormat("昨天 HH:mm", Locale.CHINESE);
                today = justTime.format(date);
                textMsg = today;
            }
        } else {
            String messageDateFormat;
            if (isChinese) {
                messageDateFormat = "yyyy-MM-dd HH:mm";
            } else {
                messageDateFormat = "yyyy-MM-dd HH:mm";
            }

            if (isChinese) {
                justTime = new SimpleDateFormat(messageDateFormat, Locale.CHINESE);
            } else {
                justTime = new SimpleDateFormat(messageDateFormat, Locale.ENGLISH);
            }

            textMsg = justTime.format(date);
        }

        return textMsg;
    }

    /**
     * times must be epoch milliseconds written as decimal text. If parsing fails, the stack trace
     * is printed and the empty string the method started with is returned. The Chinese locale is
     * used regardless of device language.
     */
    public static String getTimes(String times) {
        String time = "";
        try {
            SimpleDateFormat justTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
            time = justTime.format(new Date(Long.parseLong(times)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Both bounds are exclusive, so a time exactly equal to the start or end that DateUtils
     * reports does not count as today; isYesterday applies the same rule.
     */
    private static boolean isSameDay(long millis) {
        TimeInfo info = DateUtils.getTodayStartAndEndTime();
        if (millis > info.getStartTime() && millis < info.getEndTime()) {
            return true;
        }
        return false;
    }

    private static boolean isYesterday(long millis) {
        TimeInfo info = DateUtils.getYesterdayStartAndEndTime();
        if (millis > info.getStartTime() && millis < info.getEndTime()) {
            return true;
        }
        return false;
    }
}
