/*
 * Converts, shifts and compares calendar dates held as strings, for display text and for working
 * out query periods. Most instance methods go through convertDate, which parses with a
 * caller-given SimpleDateFormat pattern, moves one Calendar field by an amount and formats back
 * with the same pattern, so a result keeps the form of its input. The month, week, quarter and
 * range helpers are built from it. The static helpers make their own formatter on each call and
 * turn a fixed input pattern into another form, a millisecond value, a Calendar or a comparison.
 * Many of them catch parse failures and return an empty string, zero or null instead of throwing.
 */
package com.evtetec.golf.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.TextAppearanceSpan;

import com.evtetec.golf.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

/**
 * Every SimpleDateFormat is a local of one call, so no formatter is kept between calls or shared
 * by callers.
 */
public class DateUtil {
	private static DateUtil instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static DateUtil getInstance() {
		if (instance == null) {
			instance = new DateUtil();
		}
		return instance;
	}

	
	/**
	 * Splits a minute count into hours and minutes, each padded to two digits: 125 gives hour 2
	 * and minute 5, so the text is 02小时05分钟, eight characters long.
	 */
	public static SpannableString getTimeByMinutes(int time, Context mContext) {

		int hour = time / 60;
		int minute = time % 60;
		String timeStr = (hour < 10 ? "0" + hour : "" + hour) + "小时"
				+ (minute < 10 ? "0" + minute : "" + minute) + "分钟";
		int timeLength = timeStr.length();
		SpannableString timeSpannableString = new SpannableString(timeStr);
		// The two spans set the unit words in the smaller style: the last two characters are 分钟,
		// and positions 2 to 4 are 小时 only while the hour has two digits, that is for time below
		// 6000.
		timeSpannableString.setSpan(new TextAppearanceSpan(mContext,
				R.style.styleSmall), timeLength - 2, timeLength,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		timeSpannableString.setSpan(new TextAppearanceSpan(mContext,
				R.style.styleSmall), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return timeSpannableString;
	}
	
	/**
	 * Reads a full yyyy-MM-dd HH:mm:ss string and keeps only hours and minutes: 2024-01-31
	 * 08:05:00 gives 08:05. Any exception prints its stack trace and gives an empty string.
	 */
	public static String getHM(String time) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(time);
			sdf = new SimpleDateFormat("HH:mm");
			return sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}
	// yyyy-MM-dd HH:mm --> HH:mm
	public static String getHM2(String time) {
		try {
			// parse(String) reads only as far as the pattern needs, so a trailing :ss part is
			// ignored rather than rejected.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = sdf.parse(time);
			sdf = new SimpleDateFormat("HH:mm");
			return sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}
	
	/**
	 * @param 参数一
	 *            为日期<br>
	 * @return function:取得指定日期所在月的第一天<br>
	 */
	public String getThisMonthStartDay(String date) {

		// No parsing happens: the last two characters are replaced with 01, so 20240215 gives
		// 20240201 and 2024-02-15 gives 2024-02-01. The input must end in a two-digit day, and a
		// string shorter than two characters throws.
		return date.substring(0, date.length() - 2) + "01";
	}

	/**
	 * @param 参数一
	 *            为日期<br>
	 *            参数二 为格式化样式<br>
	 * @return function:取得指定日期的前1周日期<br>
	 */
	public String getLastWeekDate(String date, String style) {
		// Moves back seven days: 20240215 with yyyyMMdd gives 20240208.
		return convertDate(date, style, Calendar.DAY_OF_YEAR, -6 - 1);
	}

	/**
	 * @param 参数一
	 *            为日期<br>
	 *            参数二 为格式化样式<br>
	 * @return function:取得指定日期上个月的最后一天<br>
	 */
	public String getLastDate(String date, String style) {
		// Steps back one day from the first of the month, which lands on the last day of the
		// previous month whatever its length: 20240315 gives 20240301, then 20240229.
		return convertDate(getThisMonthStartDay(date), style,
				Calendar.DAY_OF_MONTH, -1);
	}

	public String getLastMonth(String date, String style) {
		// Rebuilds the date as yyyy-MM-01 from the first six characters, so the input must start
		// with a compact yyyyMM and style must read the rebuilt form. With yyyy-MM-dd, 202403
		// becomes 2024-03-01, then 2024-02-01, and the cut just after the MM field leaves 2024-02.
		date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-01";
		return convertDate(date, style, Calendar.MONTH, -1).substring(0, style.indexOf("MM") + 2);
	}

	/**
	 * @param 参数一
	 *            为日期<br>
	 *            参数二 为格式化样式<br>
	 * @return function:取得指定日期的前1个月(普通显示)<br>
	 */
	public String getLastMonthDate(String date, String style) {
		// Calendar.add clamps the day when the target month is shorter: 20240331 with yyyyMMdd
		// gives 20240229. The formatted result is cut to the input's length, which throws if the
		// result is shorter.
		return convertDate(date, style, Calendar.MONTH, -1).substring(0,
				date.length());
	}

	/**
	 * @param 参数一
	 *            为日期<br>
	 *            参数二 为格式化样式<br>
	 * @return function:取得指定日期的后1个月(普通显示)<br>
	 */
	public String getNextMonthDate(String date, String style) {
		// Clamps in the same way: 20240131 gives 20240229.
		return convertDate(date, style, Calendar.MONTH, 1).substring(0,
				date.length());
	}

	/**
	 * @param 参数一
	 *            为日期<br>
	 *            参数二 为格式化样式<br>
	 * @return function:得到指定年的前一年（普通显示）<br>
	 */
	public String getLastYearDate(String date, String style) {
		// A leap day is clamped to the shorter February: 20240229 gives 20230228.
		return convertDate(date, style, Calendar.YEAR, -1).substring(0,
				date.length());
	}

	/**
	 * @param 参数一
	 *            为日期<br>
	 *            参数二 为格式化样式<br>
	 * @return function:得到指定年的后一年（普通显示）<br>
	 */
	public String getNextYearDate(String date, String style) {
		// 20240229 with yyyyMMdd gives 20250228 for the same reason.
		return convertDate(date, style, Calendar.YEAR, 1).substring(0,
				date.length());
	}

	/**
	 * @param 参数一
	 *            为日期<br>
	 *            参数二 为格式化样式<br>
	 * @return function:取得指定日期上个月的第一天<br>
	 */
	public String getLastMonthStartDay(String date, String style) {
		// Moving to the first of the month before the shift means no day clamping can occur:
		// 20240331 gives 20240201.
		return convertDate(getThisMonthStartDay(date), style, Calendar.MONTH,
				-1);
	}

	/**
	 * @param 参数一
	 *            为日期<br>
	 *            参数二 为格式化样式<br>
	 * @return function:取得指定日期上个月的最后一天<br>
	 */
	public String getLastMonthEndDay(String date, String style) {
		// Same result as getLastDate, reached through DAY_OF_YEAR. Calendar.add carries into the
		// year, so 20240101 gives 20231231.
		return convertDate(getThisMonthStartDay(date), style,
				Calendar.DAY_OF_YEAR, -1);
	}

	/**
	 * @param 参数一
	 *            为格式<br>
	 * @return function:返回当前的日期时间<br>
	 */
	public String getToday(String style) {
		Date now = new Date();
		// Formats the current moment in the default time zone. Locale.CHINESE changes only text
		// fields such as month or weekday names.
		SimpleDateFormat sdf = new SimpleDateFormat(style, Locale.CHINESE);
		return sdf.format(now);
	}

	/**
	 * @param 参数一
	 *            为日期<br>
	 *            参数二 为格式<br>
	 * @return function:返回前一天的日期<br>
	 */
	public String getYesterday(String date, String style) {
		// Crossing a month start carries into the month: 20240301 with yyyyMMdd gives 20240229.
		return convertDate(date, style, Calendar.DAY_OF_YEAR, -1);
	}

	/**
	 * @param 参数一
	 *            为日期<br>
	 *            参数二 为格式<br>
	 * @return function:返回明天的日期<br>
	 */
	public String getTomorrow(String date, String style) {
		// Crossing a year end carries into the year: 20231231 gives 20240101.
		return convertDate(date, style, Calendar.DAY_OF_YEAR, 1);
	}

	/**
	 * @param 参数一
	 *            为日期<br>
	 *            参数二 为格式<br>
	 *            参数三 为Calendar字段<br>
	 *            参数四 为增加的数量<br>
	 * @return function:按指定字段增减日期后返回同格式的日期<br>
	 */
	public String convertDate(String time, String style, int calendarField,
			int amount) {
		// These variables sit outside the try so the code after it can tell how far the steps got:
		// a set date means parsing worked, and a set dt means the shift worked too.
		SimpleDateFormat dateoper = null;
		Calendar rightNow = null;
		Date date = null;
		Date dt = null;
		try {
			// An invalid style throws here and leaves dateoper null; date is then null as well, so
			// the input comes back unchanged.
			dateoper = new SimpleDateFormat(style, Locale.CHINESE);
			rightNow = new GregorianCalendar();
			// SimpleDateFormat is lenient by default, so an impossible day is rolled on instead of
			// rejected: 20240230 with yyyyMMdd reads as 1 March 2024.
			date = dateoper.parse(time);
			rightNow.setTime(date);
			// add carries into larger fields, and it clamps the day when a month or year shift
			// lands in a shorter month.
			rightNow.add(calendarField, amount);
			dt = rightNow.getTime();
		} catch (Exception e) {
			// Failures are printed to standard output and not rethrown.
			System.out.println(e);
		}
		if (dt == null) {
			// A time that does not parse is handed back as it came.
			return date == null ? time : dateoper.format(date);
		} else {
			return dateoper.format(dt);
		}
	}

	/**
	 * @param 参数1
	 *            为开始日期<br>
	 *            参数2 为结束日期<br>
	 *            参数3 为格式<br>
	 * @return function:取得两个日期间相差的天数<br>
	 */
	public int calDate(String first, String last, String style) {
		// Returns first minus last in whole days, cut toward zero by the division: first 20240202
		// and last 20240130 give 3, and swapping them gives -3. A span across a daylight-saving
		// change is an hour off whole days, so the cut can lose a day. Any parse failure gives 0,
		// the same value as equal dates.
		try {
			SimpleDateFormat dateoper = new SimpleDateFormat(style,
					Locale.CHINESE);
			Calendar rightNow = new GregorianCalendar();
			Date firstDate = dateoper.parse(first);
			Date dt = dateoper.parse(last);
			long between = (firstDate.getTime() - dt.getTime()) / 1000 / 60 / 60 / 24;
			// The round trip through a string throws when the day count is outside int range, and
			// the catch turns that into 0 as well.
			return Integer.parseInt(String.valueOf(between));

		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * @param 参数1
	 *            为开始日期<br>
	 *            参数2 为结束日期<br>
	 *            参数3 为格式<br>
	 * @return function:取得两日期之间的所有日期<br>
	 */
	public Vector<String> betweenDates(String bDay, String eDay, String style) {
		Vector<String> days = new Vector<String>();
		// With eDay passed first, between counts days from bDay forward to eDay. An end before the
		// start gives a negative count, and the method returns null.
		int between = calDate(eDay, bDay, style);
		if (between > 0) {
			// Both ends are included: bDay 20240130 to eDay 20240202 gives between 3 and four
			// entries. These entries are formatted with style, the same form as bDay.
			for (int i = 0; i <= between; i++) {
				days.add(convertDate(bDay, style, Calendar.DAY_OF_YEAR, i));
			}
			return days;
		} else if (between == 0) {
			// Equal dates land here, and so does input that fails to parse, because calDate then
			// returns 0. Either way the list holds bDay exactly as given.
			days.add(bDay);
			return days;
		}
		return null;
	}

	/**
	 * @param 参数1
	 *            为开始日期<br>
	 *            参数2 为结束日期<br>
	 * @return function:取得两日期之间的所有日期(返回月)<br>
	 */
	public Vector<String> betweenMons(String bDay, String eDay) {
		try {
			// Both values must be numeric yyyyMM strings. A start later than the end gives null,
			// and a non-number is caught and also gives null.
			if (Double.parseDouble(bDay) > Double.parseDouble(eDay)) {
				return null;
			}
			Vector<String> days = new Vector<String>();
			days.add(bDay);
			// Steps one month at a time until the string equals eDay exactly, so eDay must be
			// written as convertDate formats yyyyMM, or the loop does not end. 202311 to 202402
			// gives 202311, 202312, 202401 and 202402.
			while (!bDay.equals(eDay)) {
				bDay = convertDate(bDay, "yyyyMM", Calendar.MONTH, 1);
				days.add(bDay);
			}
			return days;
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return null;
	}

	/**
	 * @param 参数一
	 *            为日期<br>
	 *            参数二 为日期格式<br>
	 *            参数三 为转换格式<br>
	 * @return function:将日期从原格式转换为目标格式<br>
	 */
	public String convertDay_Type(String time, String fromStyle, String toStyle) {
		SimpleDateFormat fromFormat = null;
		SimpleDateFormat toFormat = null;
		String result = "";
		// The formatters are built outside the try, so an invalid pattern throws
		// IllegalArgumentException to the caller, while a parse failure returns an empty string.
		fromFormat = new SimpleDateFormat(fromStyle, Locale.CHINESE);
		toFormat = new SimpleDateFormat(toStyle, Locale.CHINESE);
		try {
			Date date = fromFormat.parse(time);
			result = toFormat.format(date);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * @param 参数一
	 *            为日期(yyyyMMdd)<br>
	 *            参数二 为星期几(星期一=1...星期日=7)<br>
	 * @return function:返回日期所在周的第几天的日期值<br>
	 */
	public String convertDay_Week(String time, int week) {
		SimpleDateFormat dateoper = null;
		Calendar rightNow = null;
		Date date = null;
		Date dt = null;
		try {
			// Only compact yyyyMMdd input is read here.
			dateoper = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
			rightNow = new GregorianCalendar();
			date = dateoper.parse(time);
			rightNow.setTime(date);
			// DAY_OF_WEEK counts Sunday as 1 through Saturday as 7, while week counts Monday as 1
			// through Sunday as 7. dayOffset is the offset from the given date to that weekday of its
			// Monday-first week.
			int dayOfWeek = rightNow.get(Calendar.DAY_OF_WEEK);
			int dayOffset = 1;
			// Sunday ends the week, so its Monday lies six days back: for week 1 dayOffset is 1 - 1 - 6
			// = -6. For a Wednesday (4) and week 1 the other branch gives 1 - 4 + 1 = -2.
			if (dayOfWeek == Calendar.SUNDAY) {
				dayOffset = week - dayOfWeek - 6;
			} else {
				dayOffset = week - dayOfWeek + 1;
			}
			// Example: 20240131 is a Wednesday (4), and week 5 gives an offset of 5 - 4 + 1 = 2,
			// so the result is 20240202, the Friday of that week. A week outside 1 to 7 reaches
			// into the next or the previous week.
			rightNow.add(Calendar.DAY_OF_YEAR, dayOffset);
			dt = rightNow.getTime();
		} catch (Exception e) {
		}
		if (dt == null) {
			// A time that does not parse is handed back as it came.
			return date == null ? time : dateoper.format(date);
		} else {
			return dateoper.format(dt);
		}
	}

	/**
	 * @param 参数一
	 *            为日期(yyyyMMdd)<br>
	 * @return function:获取日期所在的星期，星期一=1...星期日=7，解析失败返回0<br>
	 */
	public int convDay_Week(String date) {
		// Stays 0 when parsing fails, a value that no weekday takes.
		int ret = 0;
		try {
			SimpleDateFormat dateoper = new SimpleDateFormat("yyyyMMdd",
					Locale.CHINESE);
			Calendar rightNow = new GregorianCalendar();
			rightNow.setTime(dateoper.parse(date));
			// Example: 20240131 gives DAY_OF_WEEK 4, a Wednesday, which is returned as 3.
			ret = rightNow.get(Calendar.DAY_OF_WEEK);
			// 周日作为第七天，其余依次前移一位
			if (ret == Calendar.SUNDAY) {
				ret = 7;
			} else {
				ret -= 1;
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * @param 参数一
	 *            为年月格式的日期<br>
	 * @return function:判断所传入参数为第几季度,返回季度名称,如:2010年第一季度<br>
	 */
	public String getQuarterName(String date) {
		// Reads only the first six characters: the year from 0 to 4 and the month from 4 to 6. A
		// shorter string returns a message instead of throwing. A non-numeric month throws
		// NumberFormatException, and a month outside 1 to 12 gives an empty string. For example,
		// 202405 gives 2024年第二季度.
		if (date.length() < 6) {
			return "当前日期有误：" + date;
		}
		String year = date.substring(0, 4) + "年";
		String quar = "";
		switch (Integer.parseInt(date.substring(4, 6))) {
		case 1:
			quar = year + "第一季度";
			break;
		case 2:
			quar = year + "第一季度";
			break;
		case 3:
			quar = year + "第一季度";
			break;
		case 4:
			quar = year + "第二季度";
			break;
		case 5:
			quar = year + "第二季度";
			break;
		case 6:
			quar = year + "第二季度";
			break;
		case 7:
			quar = year + "第三季度";
			break;
		case 8:
			quar = year + "第三季度";
			break;
		case 9:
			quar = year + "第三季度";
			break;
		case 10:
			quar = year + "第四季度";
			break;
		case 11:
			quar = year + "第四季度";
			break;
		case 12:
			quar = year + "第四季度";
			break;
		default:
			break;
		}
		return quar;
	}

	/**
	 * @param 参数一
	 *            为年月格式的日期<br>
	 * @return function:判断所传入参数为第几季度,返回季度代码,如:20101<br>
	 */
	public String getQuarterCode(String date) {
		// Same month-to-quarter mapping as getQuarterName, but it returns the year followed by the
		// quarter digit: 202411 gives 20244. This five-character form is the input getQuarMonth
		// expects.
		if (date.length() < 6) {
			return "当前日期有误：" + date;
		}
		String year = date.substring(0, 4);
		String quar = "";
		switch (Integer.parseInt(date.substring(4, 6))) {
		case 1:
			quar = year + "1";
			break;
		case 2:
			quar = year + "1";
			break;
		case 3:
			quar = year + "1";
			break;
		case 4:
			quar = year + "2";
			break;
		case 5:
			quar = year + "2";
			break;
		case 6:
			quar = year + "2";
			break;
		case 7:
			quar = year + "3";
			break;
		case 8:
			quar = year + "3";
			break;
		case 9:
			quar = year + "3";
			break;
		case 10:
			quar = year + "4";
			break;
		case 11:
			quar = year + "4";
			break;
		case 12:
			quar = year + "4";
			break;
		default:
			break;
		}
		return quar;
	}

	/**
	 * @param 参数一
	 *            为当前月份(yyyyMM)<br>
	 * @return function:按季度回退月份，返回yyyyMM格式的月份<br>
	 */
	public String getLastQuaMonth(String month) {
		// Maps each month to the latest quarter-end month not after it. 202402 goes back two
		// months to 202312, and 202405 goes to 202403. 202403, 202406, 202409 and 202412 stay as
		// they are.
		if (month.length() < 6) {
			return "当前日期有误：" + month;
		}
		// A day or time part after yyyyMM is dropped so that convertDate can parse with yyyyMM.
		if (month.length() > 6) {
			month = month.substring(0, 6);
		}
		switch (Integer.parseInt(month.substring(4, 6))) {
		case 1:
			month = convertDate(month, "yyyyMM", Calendar.MONTH, -1);
			break;
		case 2:
			month = convertDate(month, "yyyyMM", Calendar.MONTH, -2);
			break;
		case 3:
			break;
		case 4:
			month = convertDate(month, "yyyyMM", Calendar.MONTH, -1);
			break;
		case 5:
			month = convertDate(month, "yyyyMM", Calendar.MONTH, -2);
			break;
		case 6:
			month = convertDate(month, "yyyyMM", Calendar.MONTH, 0);
			break;
		case 7:
			month = convertDate(month, "yyyyMM", Calendar.MONTH, -1);
			break;
		case 8:
			month = convertDate(month, "yyyyMM", Calendar.MONTH, -2);
			break;
		case 9:
			break;
		case 10:
			month = convertDate(month, "yyyyMM", Calendar.MONTH, -1);
			break;
		case 11:
			month = convertDate(month, "yyyyMM", Calendar.MONTH, -2);
			break;
		case 12:
			break;
		default:
			// A month value outside 1 to 12 gives an empty string.
			month = "";
			break;
		}
		return month;
	}

	/**
	 * @param 参数一
	 *            为季度<br>
	 *            参数二 为判断起始月份还是结束月份<br>
	 * @return function:获取季度的起始月份或结束月份<br>
	 */
	public String getQuarMonth(String date, String style) {
		// Expects a five-character quarter code such as 20242, as returned by getQuarterCode. Any
		// other length prints a message and gives -1.
		if (date.length() != 5) {
			System.out.println("传入的季度值有误：" + date);
			return "-1";
		}
		String year = date.substring(0, 4);
		String monthStr = "-1";
		// A non-digit here throws NumberFormatException. style picks the begin or the end month:
		// 20242 gives 202404 for begin and 202406 for end. Any other style, or a quarter outside 1
		// to 4, leaves -1.
		int quarter = Integer.parseInt(date.substring(4, 5));
		switch (quarter) {
		case 1:
			if ("begin".equals(style)) {
				monthStr = year + "01";
			} else if ("end".equals(style)) {
				monthStr = year + "03";
			}
			break;
		case 2:
			if ("begin".equals(style)) {
				monthStr = year + "04";
			} else if ("end".equals(style)) {
				monthStr = year + "06";
			}
			break;
		case 3:
			if ("begin".equals(style)) {
				monthStr = year + "07";
			} else if ("end".equals(style)) {
				monthStr = year + "09";
			}
			break;
		case 4:
			if ("begin".equals(style)) {
				monthStr = year + "10";
			} else if ("end".equals(style)) {
				monthStr = year + "12";
			}
			break;
		default:
			break;
		}
		return monthStr;
	}

	/**
	 * @param 参数一
	 *            为拟定查询的时间<br>
	 *            参数二 为周期类型("month"为按月，其余按日)<br>
	 * @return function:设定默认查询日期。通过拟定查询的时间和当前时间的比较得到默认日期<br>
	 */
	public String getDefaultDate(String plannedTime, String periodType) {
		// plannedTime is compared as an integer with the current time packed into digits: ddHHmm
		// for month periods and HHmm otherwise. On the 5th at 08:30 the month value is 050830,
		// which parseInt reads as 50830. Reaching plannedTime selects last month, or yesterday for
		// daily periods; otherwise the result is one step further back.
		String dateStr = null;
		try {
			// 如果当前日期大于等于拟定查询时间
			if ("month".equals(periodType)) {
				if (Integer.parseInt(getToday("ddHHmm")) >= Integer.parseInt(plannedTime)) {
					dateStr = convertDate(getToday("yyyyMM"), "yyyyMM", Calendar.MONTH, -1);
				} else {
					dateStr = convertDate(getToday("yyyyMM"), "yyyyMM", Calendar.MONTH, -2);
				}
			} else {
				if (Integer.parseInt(getToday("HHmm")) >= Integer.parseInt(plannedTime)) {
					dateStr = getYesterday(getToday("yyyyMMdd"), "yyyyMMdd");
				} else {
					dateStr = convertDate(getToday("yyyyMMdd"), "yyyyMMdd", Calendar.DAY_OF_YEAR, -2);

				}
			}
		} catch (Exception e) {
			// A plannedTime that is not a number lands here, and the same choice is made against
			// fixed thresholds.
			System.out.println(e.toString());
			if ("month".equals(periodType)) {
				if (Integer.parseInt(getToday("ddHHmm")) >= Integer.parseInt("50900")) {
					dateStr = convertDate(getToday("yyyyMM"), "yyyyMM", Calendar.MONTH, -1);
				} else {
					dateStr = convertDate(getToday("yyyyMM"), "yyyyMM", Calendar.MONTH, -2);
				}
			} else {
				if (Integer.parseInt(getToday("HHmm")) >= Integer.parseInt("900")) {
					dateStr = getYesterday(getToday("yyyyMMdd"), "yyyyMMdd");
				} else {
					dateStr = convertDate(getToday("yyyyMMdd"), "yyyyMMdd", Calendar.DAY_OF_YEAR, -2);
				}
			}
		}
		return dateStr;
	}

	/**
	 * @param 参数一
	 *            为日期<br>
	 *            参数二 为日期格式<br>
	 *            参数三 为增加的天数<br>
	 * @return function:获取指定日期前后指定天数的日期<br>
	 */
	public String getXDayBeforeToday(String dateStr, String dFormat, int xday) {
		SimpleDateFormat sdf = new SimpleDateFormat(dFormat, Locale.CHINESE);
		// Shifts dateStr itself by xday days, back when negative and forward when positive; the
		// current date is never read.
		return convertDate(dateStr, dFormat, Calendar.DAY_OF_YEAR, xday);
	}

	/**
	 * 默认：获取文件名称用
	 */
	public String getFileName() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 默认：format --yyyy-MM-dd HH:mm:ss
	 */
	public String getDateEN() {
		// Formats the current moment in the default locale and time zone, the same pattern as
		// getCurrentTime.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 将毫秒时间按指定格式转换为字符串
	 *
	 * @param format
	 *            yyyy-MM-dd HH:mm:ss yyyy-MM-dd HH:mm
	 * @param time
	 *            毫秒时间
	 */
	public static String formatTime(String format, long time) {
		// Formats in the default time zone; an invalid format throws IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(time));
	}

	/**
	 * 根据拜访时间及是否取后一天返回一个Calendar
	 *
	 * @param cuDate
	 *            拜访时间
	 * @param isNext
	 *            是否为后一天
	 */
	public Calendar getTargetCalendar(String cuDate, boolean isNext) {
		// Starts from now, so hour, minute, second and millisecond are those of the current moment
		// and only the date fields are replaced. Only the first eight characters are read, as
		// yyyyMMdd.
		Calendar cal = Calendar.getInstance();
		String iYea = cuDate.substring(0, 4);
		String imon = cuDate.substring(4, 6);
		String iday = cuDate.substring(6, 8);
		int year = Integer.valueOf(iYea);
		int month = Integer.valueOf(imon);
		int day = Integer.valueOf(iday);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		// Setting DATE to day + 1 relies on the lenient Calendar carrying over the month end:
		// 20240131 with isNext gives 1 February 2024.
		if (isNext)
			cal.set(Calendar.DATE, day + 1);// 后一天
		else
			cal.set(Calendar.DATE, day);// 当天
		return cal;
	}

	/**
	 * 根据年月返回一个Calendar
	 *
	 * @param cuDate 年份月份eg:"201401"
	 */
	public Calendar getTargetMonthCalendar(String cuDate) {
		// Only the first six characters are read as yyyyMM; any further characters are ignored.
		Calendar cal = Calendar.getInstance();
		String iYea = cuDate.substring(0, 4);
		String imon = cuDate.substring(4, 6);
		int year = Integer.valueOf(iYea);
		int month = Integer.valueOf(imon);
		// The day of month is set to the first so a shorter month does not roll over; time stays
		// from now.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, year);
		// Calendar months count from 0, so 201401 sets MONTH to 0, January.
		cal.set(Calendar.MONTH, month - 1);
		return cal;
	}

	/**
	 * yyyyMMdd --> yyyy-MM-dd
	 */
	public String formatDate(String date) {
		// 20240131 gives 2024-01-31; a parse failure prints its stack trace and returns an empty
		// string.
		String result = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date parsedDate = format.parse(date);
			result = format2.format(parsedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same as formatDate for yyyyMMddHHmm input: 202401310830 gives 2024-01-31 08:30, and a
	 * failure gives an empty string.
	 */
	public String formatDate2(String date) {
		String result = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date parsedDate = format.parse(date);
			result = format2.format(parsedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Walks back cycle - 1 steps from endDate, so the start and endDate together span cycle units.
	 * Each step is a day when endDate is longer than six characters and a month otherwise: cycle 3
	 * with 20240102 gives 20231231. An empty or null cycle, or one of 1 or less, returns endDate
	 * unchanged, and a non-numeric cycle throws.
	 */
	public String getStartDate(String cycle, String endDate) {
		String startDate = "";
		if (!TextUtils.isEmpty(cycle)) {
			int c = Integer.parseInt(cycle);
			for (int i = 0; i < c - 1; i++) {
				if (endDate.length() > 6) {
					endDate = getYesterday(endDate, "yyyyMMdd");
				} else {
					endDate = getLastMonthDate(endDate, "yyyyMM");
				}
			}
			startDate = endDate;
		} else {
			startDate = endDate;
		}
		return startDate;
	}


	/**
	 * 获取毫秒值的月
	 *
	 * @param mlis
	 *            时间毫秒值
	 */
	public static String getChineseMonth(long mlis) {
		String month = "";
		// Reads the month in the default time zone. Calendar months run from JANUARY = 0, and each
		// is shown as its one-based number followed by 月.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mlis);
		switch (calendar.get(Calendar.MONTH)) {
			case Calendar.JANUARY:
				month = "1月";
				break;
			case Calendar.FEBRUARY:
				month = "2月";
				break;
			case Calendar.MARCH:
				month = "3月";
				break;
			case Calendar.APRIL:
				month = "4月";
				break;
			case Calendar.MAY:
				month = "5月";
				break;
			case Calendar.JUNE:
				month = "6月";
				break;
			case Calendar.JULY:
				month = "7月";
				break;
			case Calendar.AUGUST:
				month = "8月";
				break;
			case Calendar.SEPTEMBER:
				month = "9月";
				break;
			case Calendar.OCTOBER:
				month = "10月";
				break;
			case Calendar.NOVEMBER:
				month = "11月";
				break;

			case Calendar.DECEMBER:
				month = "12月";
				break;
			default:
				break;
		}
		return month;
	}

	/**
	 * 获取毫秒值的星期
	 *
	 * @param mlis
	 *            时间毫秒值
	 */
	public static String getChineseWeek(long mlis) {
		String week = "";
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mlis);
		// Sunday maps to 星期七, which matches the Monday-first numbering of convDay_Week.
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				week = "星期七";
				break;
			case Calendar.MONDAY:
				week = "星期一";
				break;
			case Calendar.TUESDAY:
				week = "星期二";
				break;
				case Calendar.WEDNESDAY:
					week = "星期三";
					break;
					case Calendar.THURSDAY:
						week = "星期四";
						break;
						case Calendar.FRIDAY:
							week = "星期五";
							break;
							case Calendar.SATURDAY:
								week = "星期六";
								break;
			default:
				break;
		}
		return week;
	}

	/**
	 * String 日期转Calendar
	 *
	 * @param sDate
	 *            日期字符串
	 * @param formmater
	 *            日期格式
	 */
	public static Calendar StrToCalendar(String sDate, String formmater) {
		// Stays null when parsing fails, so callers must check the result before use.
		Calendar cDate = null;
		SimpleDateFormat format = new SimpleDateFormat(formmater);
		Date date;
		try {
			date = format.parse(sDate);
			cDate = Calendar.getInstance();
			cDate.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cDate;
	}

	/**
	 * 将inPattern的日期转换为outPattern的
	 *
	 * @param date
	 * @param inPattern
	 * @param outPattern
	 * @throws ParseException
	 */
	public String getFormatDate(String date, String inPattern,
			String outPattern) throws ParseException {
		// Unlike most methods here, this one lets ParseException reach the caller. The input is
		// parsed with the default locale and the output is formatted with Locale.CHINESE, which
		// matters only for text fields such as MMM or EEE.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(inPattern);
		Calendar cal = Calendar.getInstance();
		cal.setTime(mSimpleDateFormat.parse(date));
		mSimpleDateFormat = new SimpleDateFormat(outPattern, Locale.CHINESE);
		return mSimpleDateFormat.format(cal.getTime());
	}

	/**
	 * 将想要规则的时间转为Long类型的毫秒值
	 *
	 * @param sDate
	 *            日期字符串
	 * @param formmater
	 *            日期格式
	 */
	public static long getTimeInLong(String sDate, String formmater) {
		// Stays 0 on a parse failure, the same value as the epoch start, so a failure cannot be
		// told apart from that instant.
		long time = 0;
		SimpleDateFormat format = new SimpleDateFormat(formmater);
		Date date;
		try {
			date = format.parse(sDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			time = cal.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 获取当前日期，格式 yyyy-MM-dd
	 */
	public static String getSystemTimeOfMyFormat() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return sDateFormat.format(new java.util.Date()).toString();
	}

	// 获取当前时间，格式 yyyy-MM-dd HH:mm
	public static String getSystemTimeOfMyFormatSecond() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sDateFormat.format(new java.util.Date()).toString();
	}

	/**
	 * 日期比较
	 *
	 * @param startDate
	 * @param endDate
	 */
	public static boolean isOverDate(String startDate, String endDate) {
		startDate = startDate.replace("-", "");// 把short Date 的'-'去掉方便比较大小
		endDate = endDate.replace("-", "");
		// Compares as integers, so both sides need the same field order and width: 2024-01-31
		// against 2024-02-01 compares 20240131 with 20240201 and gives false. Equal dates give
		// true. Strings with time digits go past int range and throw.
		return Integer.parseInt(startDate) >= Integer.parseInt(endDate);
	}

	/**
	 * 得到当前日期
	 */
	public static String getCuttDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 0);// 增加的天数
		DateUtil dateUtil = new DateUtil();
		return formatTime("yyyy-MM-dd", calendar.getTimeInMillis());
	}

	/**
	 * 日期比较
	 *
	 * @param startDate
	 * @param endDate
	 */
	public static boolean isOverDateSecond(String startDate, String endDate) {
		String[] startParts = startDate.split(":");
		// A last colon-separated part of exactly 0 gets another 0, so 08:0 becomes 08:00 and both
		// sides keep the same digit count once the separators are removed.
		if ("0".equals(startParts[startParts.length - 1])) {
			startDate = startDate + "0";
		}
		String[] endParts = endDate.split(":");
		if ("0".equals(endParts[endParts.length - 1])) {
			endDate = endDate + "0";
		}
		// After stripping, 2024-01-31 08:30 becomes 202401310830, which is compared as a long;
		// equal times give true. Other single-digit parts are not padded, so both strings need the
		// same zero padding.
		startDate = startDate.replace("-", "").replace(" ", "").replace(":", "");
		endDate = endDate.replace("-", "").replace(" ", "").replace(":", "");
		return Long.parseLong(startDate) >= Long.parseLong(endDate);
	}

	/**
	 * 获取当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime(){
		// Formats the current moment in the default time zone; the methods below do the same for a
		// single field.
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simpledate.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 获取当前年
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentYear(){
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyy");
		return simpledate.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 获取当前日
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDay(){
		SimpleDateFormat simpledate = new SimpleDateFormat("dd");
		return simpledate.format(new Date(System.currentTimeMillis()));
	}
	/**
	 * 获取当前月
	 */
	public static String getCurrentMonth(){
		SimpleDateFormat simpledate = new SimpleDateFormat("MM");
		return simpledate.format(new Date(System.currentTimeMillis()));
	}
	/**
	 * 获取当前时
	 */
	public static String getCurrentHour(){
		SimpleDateFormat simpledate = new SimpleDateFormat("HH");
		return simpledate.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 获取当前分
	 */
	public static String getCurrentMinute(){
		SimpleDateFormat simpledate = new SimpleDateFormat("mm");
		return simpledate.format(new Date(System.currentTimeMillis()));
	}


	/**
	 * yyyy-MM-dd HH:mm:ss 格式的日期转换yyyy-MM-dd格式的日期字符串
	 * @param time
	 *            时间
	 * @return String
	 */
	public static String getYYMMDD(String time) {
		String result = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A parse failure prints its stack trace and leaves the empty string: 2024-01-31
			// 08:05:00 gives 2024-01-31.
			Date d = sdf.parse(time);
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			result = sdf.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 格式的日期转换HH:mm格式的日期字符串
	 * @param time
	 *            时间
	 * @return String
	 */
	public static String getHHmm(String time) {
		String result = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 2024-01-31 08:05:00 gives 08:05, the same result as getHM.
			Date d = sdf.parse(time);
			sdf = new SimpleDateFormat("HH:mm");
			result = sdf.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 格式的日期转换yyyy年MM月dd日格式的日期字符串
	 * @param time
	 *            时间
	 * @return String
	 */
	public static String getChineseYMD(String time) {
		String strYMD = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(time);
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			String stringTime = sdf.format(date);
			// The intermediate yyyy-MM-dd text always splits into three parts, so the indexes
			// below are in range. 2024-01-07 becomes 2024年01月07日, keeping the zero padding.
			String[] strArray = stringTime.split("-");
			StringBuilder builder = new StringBuilder();
			builder.append(strArray[0]);
			builder.append("年");
			builder.append(strArray[1]);
			builder.append("月");
			builder.append(strArray[2]);
			builder.append("日");
			strYMD = builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strYMD;
	}

	/**
	 * String的时间转换成date
	 * @param time
	 *            String的时间
	 * @return date
	 */
	public static Date getDate(String time) {
		// Stays null when parsing fails.
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = sdf.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 格式的日期转换MM-dd格式的日期字符串
	 * @param date
	 *            格式：yyyy-MM-dd HH:mm:ss
	 * @return String
	 */
	public static String getMd(String date) {
		String dateString = "";
		SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat outFormat = new SimpleDateFormat("MM-dd");
		Date parsed;
		try {
			parsed = inFormat.parse(date);
			// 2024-01-07 09:00:00 gives 01-07; an empty string on failure.
			dateString = outFormat.format(parsed);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateString;
	}

	/**
	 * yyyy-MM-dd HH:mm 格式的日期转换MM-dd的日期字符串
	 * @param date
	 *            格式：yyyy-MM-dd HH:mm
	 * @return String
	 */
	public static String getMd2(String date) {
		String dateString = "";
		SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat outFormat = new SimpleDateFormat("MM-dd");
		Date parsed;
		try {
			parsed = inFormat.parse(date);
			// 2024-01-07 09:00 gives 01-07; an empty string on failure.
			dateString = outFormat.format(parsed);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateString;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 格式的日期转换MM格式的日期字符串
	 * @param date
	 *            格式：yyyy-MM-dd HH:mm:ss
	 * @return String
	 */
	public static String getM(String date) {
		String dateString = "";
		SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat outFormat = new SimpleDateFormat("MM");
		Date parsed;
		try {
			parsed = inFormat.parse(date);
			// Keeps the two-digit month: 2024-01-07 09:00:00 gives 01.
			dateString = outFormat.format(parsed);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateString;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 格式的日期转换dd格式的日
	 * @param date
	 *            格式：yyyy-MM-dd HH:mm:ss
	 * @return int 如：7
	 */
	public static int getD(String date) {
		int day = 0;
		SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat outFormat = new SimpleDateFormat("dd");
		Date parsed;
		try {
			parsed = inFormat.parse(date);
			// Formatting dd and then parsing it drops the leading zero: 2024-01-07 09:00:00 gives
			// 7. A parse failure leaves 0.
			day = Integer.parseInt(outFormat.format(parsed));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}

	/**
	 * yyyy-MM-dd HH:mm 格式的日期转换dd格式的日
	 * @param date
	 *            格式：yyyy-MM-dd HH:mm
	 * @return int 如：7
	 */
	public static int getD1(String date) {
		int day = 0;
		SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat outFormat = new SimpleDateFormat("dd");
		Date parsed;
		try {
			parsed = inFormat.parse(date);
			// Same as getD for input without seconds: 2024-01-07 09:00 gives 7.
			day = Integer.parseInt(outFormat.format(parsed));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}

	/**
	 * yyyy-MM-dd 格式的日期转换 MM月dd日 格式的日期字符串
	 * @param date
	 *            格式：yyyy-MM-dd
	 * @return String 如：07月07日
	 */
	public static String getMonthDay(String date) {
		String dateString = "";
		SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat outFormat = new SimpleDateFormat("MM月dd日");
		Date parsed;
		try {
			parsed = inFormat.parse(date);
			// 2024-07-07 gives 07月07日; an empty string on failure.
			dateString = outFormat.format(parsed);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateString;
	}

	/**
	 * yyyy-MM-dd 格式的日期转换 yyyy年MM月dd日 格式的日期字符串
	 * @param date
	 *            格式：yyyy-MM-dd
	 * @return String
	 */
	public static String getMonthDayChinese(String date) {
		String dateString = "";
		SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat outFormat = new SimpleDateFormat("yyyy年MM月dd日");
		Date parsed;
		try {
			parsed = inFormat.parse(date);
			dateString = outFormat.format(parsed);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateString;
	}

	/**
	 * yyyy-MM-dd 格式的日期转换 yyyy 年[int]
	 * @param date
	 *            格式：yyyy-MM-dd
	 * @return int
	 */
	public static int getYear(String date) {
		int year = 0;
		SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat outFormat = new SimpleDateFormat("yyyy");
		Date parsed;
		try {
			parsed = inFormat.parse(date);
			// 2024-07-07 gives 2024; 0 on a parse failure.
			year = Integer.parseInt(outFormat.format(parsed));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return year;
	}

	/**
	 * 返回月份的最大天数
	 * @param time
	 *            时间，格式 : yyyy-MM-dd HH:mm:ss
	 * @return String
	 */
	public static String getMaxDay(String time) {
		String strDay = "";
		Calendar cal = Calendar.getInstance();
		cal.setTime(getDate(time));
		try {
			// getActualMaximum gives the length of that month, counting leap years: 2024-02-10
			// 10:00:00 gives 29.
			strDay = String.valueOf(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDay;
	}

	/**
	 * 得到毫秒数，默认格式为：yyyy-MM-dd
	 * @Title: getTargetLongDate
	 * @param date
	 *            日期的字符串
	 * @return String 毫秒数
	 */
	public static String getTargetLongDate(String date) {
		// Returns the millisecond value as text, "0" when parsing fails.
		return String.valueOf(getTargetLongDate(date, "yyyy-MM-dd"));
	}

	/**
	 * 得到毫秒数
	 * @param date
	 *            字符串
	 * @param format
	 *            日期的格式
	 */
	public static Long getTargetLongDate(String date, String format) {
		Long millionSeconds = 0L;
		SimpleDateFormat df = new SimpleDateFormat(format);// 格式不一样的话，是解析不出来的。
		try {
			// Milliseconds of the parsed moment in the default time zone; 0 is kept on a parse
			// failure.
			millionSeconds = df.parse(date).getTime();// 毫秒
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millionSeconds;
	}

	/**
	 * 比较当前系统时间，输入进来的日期是否晚于当前时间
	 */
	public static boolean isCompareSystemDate(String date) {
		// 获取系统时间 yyyy-MM-dd HH:mm
		String systemTime = DateUtil.getSystemTimeOfMyFormatSecond();
		// Reformatting now through yyyy-MM-dd HH:mm cuts it to the minute, so a date in the
		// current minute does not count as later. A date that fails to parse becomes 0 and so is
		// never later.
		long systemDate = getTargetLongDate(systemTime, "yyyy-MM-dd HH:mm");
		long paramDate = getTargetLongDate(date, "yyyy-MM-dd HH:mm");
		return systemDate < paramDate;
	}

	/**
	 * 获取交易日期和当前日期的差
	 * @param date
	 *            交易日期
	 */
	public static long getDays(String date) {
		// 当前日期
		String currentDate = DateUtil.getCuttDate().replace("-", "").replace(
				" ", "");
		date = date.replace("-", "").replace(" ", "");
		// Both sides are local midnights. Dividing by DAY_IN_MILLIS and rounding absorbs a
		// daylight-saving hour, so tomorrow gives 1 and yesterday -1. A date that fails to parse
		// counts as 0 milliseconds.
		long current = getTargetLongDate(currentDate, "yyyyMMdd");
		// Converts both yyyyMMdd values to milliseconds and returns the difference in days.
		return Math.round((getTargetLongDate(date, "yyyyMMdd") - current) / (double) DateUtils.DAY_IN_MILLIS);
	}

	/**
	 * 比较两个日期 如果d1>d2 返回true 否则false
	 * @param d1
	 * @param d2
	 */
	public static boolean compare(DateModel d1, DateModel d2) {
		// A null on either side gives false, the same answer as d1 not being later.
		if (d1 == null || d2 == null) {
			return false;
		}
		// Compares year, then month, then day, going on to the next field only on a tie; equal
		// dates give false.
		if (d1.getYear() > d2.getYear()) {
			return true;
		} else {
			if (d1.getYear() == d2.getYear()) {
				if (d1.getMonth() > d2.getMonth()) {
					return true;
				} else {
					if (d1.getMonth() == d2.getMonth()) {
						if (d1.getDay() > d2.getDay()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}



}
