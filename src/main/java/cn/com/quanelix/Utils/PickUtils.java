package cn.com.quanelix.Utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import cn.com.quanelix.datepickview.TimePickerView;

/**
 * Time and date pickers that hand back the picked value as text.
 */
public class PickUtils {

    public interface TimerPickerCallBack {
        void onTimeSelect(String date);
    }

    /**
     * A time picker opened at currentTime ("HH:mm"); the picked time comes back as "HH:mm".
     */
    public static void alertTimerPicker(Context context, TimePickerView.Type type, String currentTime, TimerPickerCallBack callBack) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        Date date;
        try {
            date = format.parse(currentTime);
        } catch (ParseException e) {
            date = new Date();
        }
        show(new TimePickerView(context, type), date, true, "选择时间", format, callBack);
    }

    /**
     * A date picker opened at today; the picked date comes back in the given pattern, e.g.
     * "yyyy-MM-dd".
     */
    public static void YMDTimePick(Context context, TimePickerView.Type type, String pattern, TimerPickerCallBack callBack) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        TimePickerView pickerView = new TimePickerView(context, type);
        pickerView.setRange(year - 10, year);
        show(pickerView, new Date(), false, "选择日期", new SimpleDateFormat(pattern, Locale.CHINA), callBack);
    }

    private static void show(TimePickerView pickerView, Date date, boolean cyclic, String title,
                             final SimpleDateFormat format, final TimerPickerCallBack callBack) {
        pickerView.setTime(date);
        pickerView.setCyclic(cyclic);
        pickerView.setCancelable(true);
        pickerView.setTitle(title);
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                callBack.onTimeSelect(format.format(date));
            }
        });
        pickerView.show();
    }
}
