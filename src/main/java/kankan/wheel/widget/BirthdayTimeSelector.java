package kankan.wheel.widget;

import android.content.Context;

import cn.com.quanelix.datepickview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择对话框: picks a day from startDate to endDate (both "yyyy-MM-dd", e.g. "2030-12-1"),
 * opening at startDate, and hands the pick to the ResultHandler as "yyyy-MM-dd".
 */
public class BirthdayTimeSelector {

    public interface ResultHandler {
        void handle(String result);
    }

    private final TimePickerView pickerView;

    public BirthdayTimeSelector(Context context, final ResultHandler handler, String startDate, String endDate) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date start = parse(format, startDate);
        pickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        pickerView.setTitle("选择日期");
        pickerView.setCyclic(false);
        pickerView.setDateRange(start, parse(format, endDate));
        pickerView.setTime(start != null ? start : new Date());
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                handler.handle(format.format(date));
            }
        });
    }

    public void show() {
        pickerView.show();
    }

    /**
     * @return null when the text is not a date
     */
    private static Date parse(SimpleDateFormat format, String date) {
        if (date == null) {
            return null;
        }
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
