/*
 * Shows wheel pickers for a date, a time of day or both, and hands the chosen values to a static
 * callback. Callers open it through an actionStart overload, which packs a title, a mode and any
 * starting values into Intent extras. onCreate reads them back, where -1 or null means not given,
 * and initDate fills the gaps from the current date and time. The mode picks the layout and which
 * wheels are built, and each wheel's listener writes straight into the matching field. Confirm
 * passes those fields to the listener from setMOnConfirmButtonListener; both buttons then close
 * the screen.
 */
package com.evtetec.golf.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.widget.wheelview.adapter.ArrayWheelAdapter;
import com.evtetec.golf.widget.wheelview.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * desc   : 滚轮时间选择器
 */
public class TimePickerActivity extends Activity implements View.OnClickListener {
    /**
     * Mode values read from the timePickerType extra; any other value loads a layout with no
     * wheels.
     */
    public static final int TYPE_YEAR_MONTH_DAY = 111;// 仅显示年月日
    public static final int TYPE_HOUR_MINUTE = 112;// 仅显示时分
    public static final int TYPE_ALL = 113;// 显示年月日时分

    private static final String TITLE = "title";
    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";
    private static final String HOUR = "hour";
    private static final String MINUTE = "minute";
    private static final String HOUR_UNIT = "hourUnit";
    private static final String MINUTE_UNIT = "minuteUnit";
    private static final String TIME_PICKER_TYPE = "timePickerType";
    /**
     * Current selection: month and day count from 1, hour and minute from 0; -1 after reading the
     * extras means the value was not passed, until initDate replaces it.
     */
    private int year, month, day, hour, minute;
    private String hourUnit, minuteUnit;
    private String title = "";
    private int timePickerType;

    /**
     * Read from the literal "hideDay" key, which only the last actionStart overload writes.
     */
    private boolean isHideDay;
    private WheelView wheelview_hour;
    private WheelView wheelview_minute;
    private WheelView wheelview_year;
    private WheelView wheelview_month;
    private WheelView wheelview_day;
    private ArrayWheelAdapter dayAdapter;
    private TextView tvTitle;
    /**
     * Year wheel position is year minus this value, and the listener adds it back.
     */
    private final static int START_YEAR = 1980;

    /**
     * Passes only title and mode; every other value falls back to the current date and time, and
     * the units to the defaults in initDate.
     */
    public static void actionStart(Activity activity, String title, int timePickerType) {
        Intent intent = new Intent(activity, TimePickerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putInt(TIME_PICKER_TYPE, timePickerType);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

    /**
     * Hour and minute only; any date wheels start at today.
     */
    public static void actionStart(Activity activity, String title, int timePickerType, int hour, int minute) {
        Intent intent = new Intent(activity, TimePickerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putInt(TIME_PICKER_TYPE, timePickerType);
        bundle.putInt(HOUR, hour);
        bundle.putInt(MINUTE, minute);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

    /**
     * Adds labels drawn beside the hour and minute wheels in place of the default units.
     */
    public static void actionStart(Activity activity, String title, int timePickerType, int hour, int minute, String hourUnit, String minuteUnit) {
        Intent intent = new Intent(activity, TimePickerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putInt(TIME_PICKER_TYPE, timePickerType);
        bundle.putInt(HOUR, hour);
        bundle.putInt(MINUTE, minute);
        bundle.putString(HOUR_UNIT, hourUnit);
        bundle.putString(MINUTE_UNIT, minuteUnit);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

    public static void actionStart(Activity activity, String title, int timePickerType, int year, int month, int day, int hour, int minute) {
        Intent intent = new Intent(activity, TimePickerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putInt(TIME_PICKER_TYPE, timePickerType);
        bundle.putInt(YEAR, year);
        bundle.putInt(MONTH, month);
        bundle.putInt(DAY, day);
        bundle.putInt(HOUR, hour);
        bundle.putInt(MINUTE, minute);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

    public static void actionStart(Activity activity, String title, int timePickerType, int year, int month, int day) {
        Intent intent = new Intent(activity, TimePickerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putInt(TIME_PICKER_TYPE, timePickerType);
        bundle.putInt(YEAR, year);
        bundle.putInt(MONTH, month);
        bundle.putInt(DAY, day);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }


    /**
     * With hideDay true the day wheel is hidden, so day stays at the value passed here.
     */
    public static void actionStart(Activity activity, String title, int timePickerType, int year, int month, int day, boolean hideDay) {
        Intent intent = new Intent(activity, TimePickerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putInt(TIME_PICKER_TYPE, timePickerType);
        bundle.putInt(YEAR, year);
        bundle.putInt(MONTH, month);
        bundle.putInt(DAY, day);
        bundle.putBoolean("hideDay", hideDay);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra(TITLE);
        // -1 marks a value the caller did not pass; initDate swaps each one for the current value.
        year = getIntent().getIntExtra(YEAR, -1);
        month = getIntent().getIntExtra(MONTH, -1);
        day = getIntent().getIntExtra(DAY, -1);
        hour = getIntent().getIntExtra(HOUR, -1);
        minute = getIntent().getIntExtra(MINUTE, -1);
        hourUnit = getIntent().getStringExtra(HOUR_UNIT);
        minuteUnit = getIntent().getStringExtra(MINUTE_UNIT);
        // A missing mode opens the combined date and time picker.
        timePickerType = getIntent().getIntExtra(TIME_PICKER_TYPE, TYPE_ALL);
        isHideDay = getIntent().getBooleanExtra("hideDay", false);
        // Must run before the view setup below, which positions each wheel from these fields.
        initDate();
        switch (timePickerType) {
            case TYPE_YEAR_MONTH_DAY://仅显示年月日
                setContentView(R.layout.popwindow_timepicker_date);
                initDateView();
                break;
            case TYPE_HOUR_MINUTE://仅显示时分
                setContentView(R.layout.popwindow_timepicker_hour_minute);
                initTimeView();
                break;
            case TYPE_ALL://显示年月日时分
                setContentView(R.layout.popwindow_timepicker_all);
                initDateView();
                initTimeView();
                break;
            // Unknown modes build no wheels, so confirming reports the values from initDate
            // unchanged.
            default:
                setContentView(R.layout.activity_time_picker);
                break;
        }
        // Runs for every mode, so each of the four layouts needs btn_cancel, btn_confirm and
        // btn_title.
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.btn_title);
        // Title clicks reach onClick's default branch and do nothing.
        tvTitle.setOnClickListener(this);
        tvTitle.setText(title);
    }

    @Override
    public void finish() {
        super.finish();
        // Setting the close animation here gives every exit, including a back press, the same
        // transition.
        overridePendingTransition(R.anim.activity_close, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes, such as taps outside the wheels, close the picker
        // without reporting a selection.
        finish();
        return true;
    }

    public interface OnConfirmButtonListener {
        public void onConfirmButtonListener(int year, int month, int day, int hour, int minute);
    }

    /**
     * Static, so it is shared by every instance and stays set after the activity closes; it must
     * be assigned before confirm for a result to arrive.
     */
    private static OnConfirmButtonListener mOnConfirmButtonListener;

    public static void setMOnConfirmButtonListener(OnConfirmButtonListener mOnConfirmButtonListener) {
        TimePickerActivity.mOnConfirmButtonListener = mOnConfirmButtonListener;
    }

    public WheelView.WheelViewStyle getStyle() {
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#0288ce");//色值	int
        style.textColor = Color.GRAY;//色值	int
        // Sizes scale with screen density: at density 3 plain items get 12 and the selected one
        // 15.
        style.textSize = (int) (getSystemDensity() * 4);//字体大小	int
        style.selectedTextSize = (int) (getSystemDensity() * 5);//被选中Item的字体大小	int
        return style;
    }

    public void initDate() {
        if (this.year == -1) {
            // The current values come from DateUtil as text and are parsed here.
            this.year = Integer.parseInt(DateUtil.getCurrentYear());
        }
        if (this.month == -1) {
            this.month = Integer.parseInt(DateUtil.getCurrentMonth());
        }
        if (this.day == -1) {
            this.day = Integer.parseInt(DateUtil.getCurrentDay());
        }
        if (this.hour == -1) {
            this.hour = Integer.parseInt(DateUtil.getCurrentHour());
        }
        if (this.minute == -1) {
            this.minute = Integer.parseInt(DateUtil.getCurrentMinute());
        }
        // Unit labels default to the hour and minute characters when no unit extra was given.
        if (this.hourUnit == null) {
            this.hourUnit = "时";
        }
        if (this.minuteUnit == null) {
            this.minuteUnit = "分";
        }
    }

    public void initDateView() {
        WheelView.WheelViewStyle style = getStyle();
        //年
        wheelview_year = (WheelView) findViewById(R.id.wheelview_year);
        wheelview_year.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        wheelview_year.setSkin(WheelView.Skin.Holo); // Holo皮肤
        wheelview_year.setWheelData(createYear()); // 数据集合
        wheelview_year.setStyle(style); // 样式
        // Month and day wheels below are 0-based, hence their -1.
        wheelview_year.setSelection(this.year - START_YEAR);
        wheelview_year.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // Uses both wheels' current positions, not the position argument, then reloads the
                // day wheel with that month's length; this also runs when the day wheel is hidden.
                int days = getDaysByYearMonth(wheelview_year.getCurrentPosition() + START_YEAR, wheelview_month.getCurrentPosition() + 1);
                wheelview_day.setWheelData(createDay(days));
                year = position + START_YEAR;
            }
        });
        //月
        wheelview_month = (WheelView) findViewById(R.id.wheelview_month);
        wheelview_month.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        wheelview_month.setSkin(WheelView.Skin.Holo); // Holo皮肤
        wheelview_month.setWheelData(createMonth()); // 数据集合
        wheelview_month.setStyle(style); // 样式
        wheelview_month.setSelection(this.month - 1);
        wheelview_month.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // Position 0 is January, so +1 gives the 1-based month that getDaysByYearMonth
                // expects.
                int days = getDaysByYearMonth(wheelview_year.getCurrentPosition() + START_YEAR, wheelview_month.getCurrentPosition() + 1);
                wheelview_day.setWheelData(createDay(days));
                month = position + 1;
            }
        });
        //日
        wheelview_day = (WheelView) findViewById(R.id.wheelview_day);
        if (!isHideDay) {
            dayAdapter = new ArrayWheelAdapter(this);
            wheelview_day.setWheelAdapter(dayAdapter); // 文本数据源
            wheelview_day.setSkin(WheelView.Skin.Holo); // Holo皮肤
            // Starts with 35 entries; the list is cut to the real month length only once a year or
            // month selection fires.
            wheelview_day.setWheelData(createDay(35)); // 数据集合
            wheelview_day.setStyle(style); // 样式
            wheelview_day.setSelection(this.day - 1);
            wheelview_day.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object o) {
                    day = position + 1;
                }
            });
        } else {
            wheelview_day.setVisibility(View.GONE);
        }
    }

    public void initTimeView() {
        WheelView.WheelViewStyle style = getStyle();

        //小时
        this.wheelview_hour = (WheelView) findViewById(R.id.wheelview_hour);
        this.wheelview_hour.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        this.wheelview_hour.setSkin(WheelView.Skin.Holo); // Holo皮肤
        this.wheelview_hour.setWheelData(createHours()); // 数据集合
        this.wheelview_hour.setStyle(style); // 样式
        // Unit label beside the wheel, in the selected-text color, with both sizes scaled by
        // density.
        this.wheelview_hour.setExtraText(this.hourUnit, Color.parseColor("#0288ce"), (int) (getSystemDensity() * 10), (int) (getSystemDensity() * 25));
        // Hour values 0 to 23 equal their positions, so the value serves as the index; minutes
        // work the same way.
        this.wheelview_hour.setSelection(this.hour);
        this.wheelview_hour.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                hour = position;
            }
        });

        //分钟
        this.wheelview_minute = (WheelView) findViewById(R.id.wheelview_minute);
        this.wheelview_minute.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        this.wheelview_minute.setSkin(WheelView.Skin.Holo); // Holo皮肤
        this.wheelview_minute.setWheelData(createMinutes()); // 数据集合
        this.wheelview_minute.setStyle(style); // 样式
        this.wheelview_minute.setExtraText(this.minuteUnit, Color.parseColor("#0288ce"), (int) (getSystemDensity() * 10), (int) (getSystemDensity() * 25));
        this.wheelview_minute.setSelection(this.minute);
        this.wheelview_minute.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                minute = position;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_confirm:
                // Without a listener, confirm only closes the picker.
                if (mOnConfirmButtonListener != null) {
                    mOnConfirmButtonListener.onConfirmButtonListener(year, month, day, hour, minute);
                }
                finish();
                break;
            default:
                break;
        }
    }

    private ArrayList<String> createYear() {
        ArrayList<String> data_year = new ArrayList<>();
        // Runs from START_YEAR through ten years past the current year, so with current year Y the
        // wheel holds Y - 1969 entries.
        for (int year = START_YEAR; year <= Integer.parseInt(DateUtil.getCurrentYear()) + 10; year++) {
            data_year.add(year + "");
        }
        return data_year;
    }

    private ArrayList<String> createMonth() {
        ArrayList<String> data_month = new ArrayList<>();
        for (int month = 0; month < 12; month++) {
            // Indexes 0 to 8 become "01" to "09" and 9 to 11 become "10" to "12".
            if (month < 9) {
                data_month.add("0" + (month + 1));
            } else {
                data_month.add((month + 1) + "");
            }
        }
        return data_month;
    }

    private ArrayList<String> createDay(int dayCount) {
        ArrayList<String> data_day = new ArrayList<>();
        // Same zero padding as the months: dayCount 30 yields "01" through "30".
        for (int day = 0; day < dayCount; day++) {
            if (day < 9) {
                data_day.add("0" + (day + 1));
            } else {
                data_day.add((day + 1) + "");
            }
        }
        return data_day;
    }

    private ArrayList<String> createHours() {
        ArrayList<String> data_hour = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            // Labels "00" to "23", so each index equals its hour.
            if (hour < 10) {
                data_hour.add("0" + hour);
            } else {
                data_hour.add(hour + "");
            }
        }
        return data_hour;
    }

    private ArrayList<String> createMinutes() {
        ArrayList<String> data_minute = new ArrayList<>();
        for (int minute = 0; minute < 60; minute++) {
            if (minute < 10) {
                data_minute.add("0" + minute);
            } else {
                data_minute.add(minute + "");
            }
        }
        return data_minute;
    }

    /**
     * 得到当月的天数
     */
    public static int getCurrentMonthDay() {
        Calendar calendar = Calendar.getInstance();
        // Moving to day 1 and rolling back one day wraps to the month's last day, because roll
        // never changes the month.
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    /**
     * 得到某年某月的天数
     */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // month is 1-based while Calendar.MONTH is 0-based. Setting DATE to 1 keeps a current day
        // such as 31 from spilling into the next month: for month 4 the calendar sits on April 1,
        // rolls to April 30 and returns 30.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    /**
     * 获取某个日期是星期几 E
     * columnDate 格式为 yyyy-MM-dd
     */
    public static String getDayOfWeekByDate(String columnDate) {
        String dayOfweek = "-1";
        try {
            // columnDate must be yyyy-MM-dd; pattern E gives the short weekday name in the default
            // locale, and a parse failure prints a message and returns "-1".
            SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
            Date myDate = myFormatter.parse(columnDate);
            SimpleDateFormat formatter = new SimpleDateFormat("E");
            dayOfweek = formatter.format(myDate);
        } catch (Exception e) {
            System.out.println("错误!");
        }
        return dayOfweek;
    }

    public float getSystemDensity() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Read again on each call; getStyle and initTimeView multiply it by fixed factors to get
        // pixel sizes.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.density;
    }
}
