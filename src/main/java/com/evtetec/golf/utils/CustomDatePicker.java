/*
 * Lets the user pick a date, and optionally a time, within a fixed range through a dialog of five
 * NumberPickers, then hands the choice to a ResultHandler as text. The constructor parses the
 * range bounds, and show parses the initial value, builds the wheels and clamps the value through
 * refresh. Every wheel change rebuilds the selected Calendar from all five wheels, and refresh
 * clamps it to the range and writes it back to the wheels, so that Calendar is the single source
 * of the value. showSpecificTime and setIsLoop are read in show, so they must be called before it.
 */
package com.evtetec.golf.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.evtetec.golf.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择弹窗：在开始和结束时间之间选择，结果格式为 yyyy-MM-dd HH:mm
 */
public class CustomDatePicker implements NumberPicker.OnValueChangeListener {

    public interface ResultHandler {
        void handle(String time);
    }

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private boolean showTime = true;
    private boolean loop = true;
    private NumberPicker year, month, day, hour, minute;

    /**
     * If a bound fails to parse, it stays at the current time captured when this object was built.
     */
    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        parse(startDate, start);
        parse(endDate, end);
    }

    public void showSpecificTime(boolean show) {
        showTime = show;
    }

    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
    }

    public void show(String time) {
        // Resets to the start bound first so that an unparsable or null time falls back to it
        // rather than to an earlier selection.
        selected.setTime(start.getTime());
        parse(time, selected);
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_custom_date_picker);
        // Only the year wheel takes its range from the bounds; finer limits are enforced by
        // refresh clamping the whole instant.
        year = picker(dialog, R.id.picker_year, start.get(Calendar.YEAR), end.get(Calendar.YEAR));
        month = picker(dialog, R.id.picker_month, 1, 12);
        // The day wheel starts at 1–31, and refresh narrows its maximum to the real length of the
        // selected month.
        day = picker(dialog, R.id.picker_day, 1, 31);
        hour = picker(dialog, R.id.picker_hour, 0, 23);
        minute = picker(dialog, R.id.picker_minute, 0, 59);
        // Hidden hour and minute wheels still hold values and are read in onValueChange, so the
        // time part of the start or initial value is kept.
        hour.setVisibility(showTime ? View.VISIBLE : View.GONE);
        minute.setVisibility(showTime ? View.VISIBLE : View.GONE);
        refresh();
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result always uses the yyyy-MM-dd HH:mm pattern, even when the time wheels
                // are hidden.
                handler.handle(format().format(selected.getTime()));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private NumberPicker picker(Dialog dialog, int id, int min, int max) {
        NumberPicker picker = (NumberPicker) dialog.findViewById(id);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(loop);
        picker.setOnValueChangedListener(this);
        return picker;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The day is set to 1 first so that getActualMaximum reflects the new month. For example,
        // moving from Jan 31 to February 2023 gives a maximum of 28, so the day becomes 28 instead
        // of rolling into March.
        selected.set(year.getValue(), month.getValue() - 1, 1, hour.getValue(), minute.getValue());
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        refresh();
    }

    //把选中的时间限制在范围内，并同步到各个滚轮
    private void refresh() {
        // Clamps the whole instant, so with start 2020-05-10 08:00, picking 2020-05-01 snaps back
        // to the start.
        if (selected.before(start)) selected.setTime(start.getTime());
        if (selected.after(end)) selected.setTime(end.getTime());
        year.setValue(selected.get(Calendar.YEAR));
        month.setValue(selected.get(Calendar.MONTH) + 1);
        // Set before the value so that the day wheel's range matches the month it is about to
        // show.
        day.setMaxValue(selected.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(selected.get(Calendar.DAY_OF_MONTH));
        hour.setValue(selected.get(Calendar.HOUR_OF_DAY));
        minute.setValue(selected.get(Calendar.MINUTE));
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    }

    //接受 yyyy-MM-dd HH:mm 或 yyyy-MM-dd，无法解析时保持原值
    private static void parse(String time, Calendar calendar) {
        // Tries the full date-time pattern first, then the date-only pattern, which yields
        // midnight. The catches also cover NullPointerException, so a null time leaves the
        // calendar unchanged.
        try {
            calendar.setTime(format().parse(time));
        } catch (ParseException | NullPointerException e) {
            try {
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time));
            } catch (ParseException | NullPointerException ignored) {
            }
        }
    }
}
