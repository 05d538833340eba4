/*
 * Builds a dialog anchored to the bottom of the screen around five NumberPicker wheels and one
 * Calendar that holds the current choice. The Type only decides which wheels are visible; hidden
 * wheels are still set up and read. Each wheel change calls readPickers, which copies all wheel
 * values into the calendar and then calls refresh. refresh clamps the calendar to minDate..maxDate
 * and rebuilds each wheel's range and value from it, and the setters for time and range also end
 * in refresh, so wheels and calendar stay in step.
 */
package cn.com.quanelix.datepickview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.datepickview.utils.PickerViewAnimateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间选择器: a panel at the bottom of the screen with one wheel per field of the Type, a title
 * and 取消 / 确定. 确定 hands the picked time to the OnTimeSelectListener and closes the panel.
 */
public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY, HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Dialog dialog;
    private final View contentView;
    private final TextView tvTitle;
    private final NumberPicker npYear, npMonth, npDay, npHour, npMin;
    /**
     * Holds the picked time; seconds and milliseconds are zeroed in the constructor and in
     * setTime, so onTimeSelect reports whole minutes.
     */
    private final Calendar calendar = Calendar.getInstance();
    private OnTimeSelectListener timeSelectListener;
    /**
     * First and last selectable day, 1900-01-01 to 2100-12-31 unless set.
     */
    private final Calendar minDate = Calendar.getInstance(), maxDate = Calendar.getInstance();
    private boolean cyclic = true;

    public TimePickerView(Context context, Type type) {
        // The time of day on both bounds is left as it was at construction; refresh reads only
        // their year, month and day.
        minDate.set(1900, Calendar.JANUARY, 1);
        maxDate.set(2100, Calendar.DECEMBER, 31);
        contentView = LayoutInflater.from(context).inflate(R.layout.widget_time_picker, null);
        tvTitle = (TextView) contentView.findViewById(R.id.time_picker_title);
        npYear = (NumberPicker) contentView.findViewById(R.id.time_picker_year);
        npMonth = (NumberPicker) contentView.findViewById(R.id.time_picker_month);
        npDay = (NumberPicker) contentView.findViewById(R.id.time_picker_day);
        npHour = (NumberPicker) contentView.findViewById(R.id.time_picker_hour);
        npMin = (NumberPicker) contentView.findViewById(R.id.time_picker_min);
        boolean date = type == Type.YEAR_MONTH_DAY;
        npYear.setVisibility(date ? View.VISIBLE : View.GONE);
        npMonth.setVisibility(date ? View.VISIBLE : View.GONE);
        npDay.setVisibility(date ? View.VISIBLE : View.GONE);
        npHour.setVisibility(date ? View.GONE : View.VISIBLE);
        npMin.setVisibility(date ? View.GONE : View.VISIBLE);

        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readPickers();
            }
        };
        NumberPicker[] pickers = {npYear, npMonth, npDay, npHour, npMin};
        for (NumberPicker picker : pickers) {
            // The year keeps plain formatting; the other wheels show two digits, so 5 appears as
            // 05.
            if (picker != npYear) {
                picker.setFormatter(twoDigits);
            }
            picker.setOnValueChangedListener(changeListener);
        }

        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // getWindow can return null; the layout step is then skipped and the dialog keeps its
        // default size and position.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        contentView.findViewById(R.id.time_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.time_picker_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rereads the wheels so the calendar holds exactly their clamped values before it
                // is handed on.
                readPickers();
                dialog.dismiss();
                if (timeSelectListener != null) {
                    timeSelectListener.onTimeSelect(calendar.getTime());
                }
            }
        });
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Runs last, after every view and listener exists; this first pass clamps the current time
        // into the 1900–2100 default range.
        refresh();
    }

    /**
     * 设置选中时间; null keeps the current one.
     */
    public void setTime(Date date) {
        if (date != null) {
            calendar.setTime(date);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        refresh();
    }

    /**
     * 设置可选年份
     */
    public void setRange(int startYear, int endYear) {
        // Whole years only: setRange(2018, 2020) allows 2018-01-01 through 2020-12-31.
        minDate.set(startYear, Calendar.JANUARY, 1);
        maxDate.set(endYear, Calendar.DECEMBER, 31);
        refresh();
    }

    /**
     * 设置可选日期 from the day of minDate to the day of maxDate; a null one keeps its bound.
     */
    public void setDateRange(Date minDate, Date maxDate) {
        // refresh uses only the date part of each bound, so a bound at 15:30 still allows that
        // whole day.
        if (minDate != null) {
            this.minDate.setTime(minDate);
        }
        if (maxDate != null) {
            this.maxDate.setTime(maxDate);
        }
        refresh();
    }

    /**
     * 是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        refresh();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void show() {
        dialog.show();
        contentView.startAnimation(AnimationUtils.loadAnimation(dialog.getContext(),
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    private void readPickers() {
        // Setting the day to 1 first stops a lenient roll-over: with day 31 still set, switching
        // the month to February would land in March before the cap below could apply.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, npYear.getValue());
        calendar.set(Calendar.MONTH, npMonth.getValue() - 1);
        // Caps the day at the new month's length, so day 31 in February 2019 becomes 28.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(npDay.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        calendar.set(Calendar.HOUR_OF_DAY, npHour.getValue());
        calendar.set(Calendar.MINUTE, npMin.getValue());
        // refresh then narrows every wheel to the new month and bounds; moving from April to May
        // widens the day wheel from 30 to 31.
        refresh();
    }

    /**
     * Moves the time into the selectable range, then sets each wheel's range and value from it.
     */
    private void refresh() {
        int yearMin = minDate.get(Calendar.YEAR);
        int yearMax = maxDate.get(Calendar.YEAR);
        int year = clamp(calendar.get(Calendar.YEAR), yearMin, yearMax);
        // Month limits narrow only in the boundary years; minDate 2018-03-10 makes 2018 start at
        // month 3, while other years allow 1 to 12.
        int monthMin = year == yearMin ? minDate.get(Calendar.MONTH) + 1 : 1;
        int monthMax = year == yearMax ? maxDate.get(Calendar.MONTH) + 1 : 12;
        int month = clamp(calendar.get(Calendar.MONTH) + 1, monthMin, monthMax);

        // A cleared calendar set to the first of the chosen month gives that month's length,
        // unaffected by the time fields or by an out-of-range day in the main calendar.
        Calendar monthStart = Calendar.getInstance();
        monthStart.clear();
        monthStart.set(year, month - 1, 1);
        // The bounds' days apply only when both year and month sit on a boundary; otherwise the
        // whole month is allowed.
        int dayMin = year == yearMin && month == monthMin ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
        int dayMax = year == yearMax && month == monthMax ? maxDate.get(Calendar.DAY_OF_MONTH)
                : monthStart.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = clamp(calendar.get(Calendar.DAY_OF_MONTH), dayMin, dayMax);
        // Writes back the clamped date and leaves hour and minute unchanged.
        calendar.set(year, month - 1, day);

        setPicker(npYear, yearMin, yearMax, year);
        setPicker(npMonth, monthMin, monthMax, month);
        setPicker(npDay, dayMin, dayMax, day);
        setPicker(npHour, 0, 23, calendar.get(Calendar.HOUR_OF_DAY));
        setPicker(npMin, 0, 59, calendar.get(Calendar.MINUTE));
    }

    private void setPicker(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
    }

    private static int clamp(int value, int min, int max) {
        // clamp(13, 1, 12) gives 12 and clamp(0, 1, 12) gives 1.
        return Math.max(min, Math.min(max, value));
    }
}
