/*
 * Static helpers that format Dates in three fixed patterns, parse date strings leniently, split
 * year-month birthday strings and HH:mm reminder times, and compare reminder times with the
 * current clock. Each call builds its own SimpleDateFormat or Calendar, so no formatter instance
 * is shared between threads. On bad input the methods return fallbacks instead of throwing:
 * getDate gives null, getWholeDate tries the date-only pattern and then epoch time 0, and the
 * time-part methods give 0. All results use the device's default time zone.
 */
package com.evladex.xz.renxing.gdongxl.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期工具
 * 完整格式 yyyy-MM-dd HH:mm:ss，日期格式 yyyy-MM-dd
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

    public static final String FORMAT_WHOLE = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_MD = "MM-dd";

    // 年-月，例如 1990-5 或 1990-05
    private static final Pattern PATTERN_YYYYMM = Pattern.compile("^(\\d{4})-(\\d{1,2})$");

    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getDateWholeString(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(FORMAT_WHOLE).format(date);
    }

    /**
     * yyyy-MM-dd
     */
    public static String getDateString(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(FORMAT_DATE).format(date);
    }

    /**
     * MM-dd（图表标签）
     */
    public static String getDateMDString(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(FORMAT_MD).format(date);
    }

    /**
     * 毫秒转日期
     */
    public static Date getDateFromLong(long time) {
        return new Date(time);
    }

    /**
     * 解析 yyyy-MM-dd（后面带时分秒也可以），失败返回 null
     */
    public static Date getDate(String dateStr) {
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        try {
            // parse reads only the leading part that fits the pattern and ignores the rest, so a
            // full date-time string yields midnight of its date. The formatter is lenient by
            // default, so an out-of-range month such as 13 rolls into the next year instead of
            // failing.
            return new SimpleDateFormat(FORMAT_DATE).parse(dateStr.trim());
        } catch (ParseException e) {
            XLog.e("日期格式错误：" + dateStr);
            return null;
        }
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss；只有日期时按当天 0 点；无法解析时返回 1970-01-01，保证不为 null（用于排序）
     */
    public static Date getWholeDate(String dateStr) {
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                return new SimpleDateFormat(FORMAT_WHOLE).parse(dateStr.trim());
            } catch (ParseException e) {
                // A string that is only a date fails the full pattern and is parsed here as
                // midnight of that day.
                Date date = getDate(dateStr);
                if (date != null) {
                    return date;
                }
            }
        }
        // Reached both for empty input and for text neither pattern can read.
        XLog.e("时间格式错误：" + dateStr);
        // Epoch time 0 keeps the result non-null and sorts unreadable values before any real time.
        return new Date(0);
    }

    /**
     * 是否同一天（忽略时分秒）
     */
    public static boolean isEqualWithoutHMS(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // Year must be compared as well as day-of-year, because the same day-of-year occurs in
        // every year.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 指定日期的前 day 天
     */
    public static Date getDateBefore(Date date, int day) {
        Calendar c = Calendar.getInstance();
        // A null date counts from now.
        c.setTime(date == null ? new Date() : date);
        // A negative day moves forward, e.g. -1 gives tomorrow; 7 gives the same clock time one
        // week earlier.
        c.add(Calendar.DATE, -day);
        return c.getTime();
    }

    /**
     * 星期几，参数为 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd
     */
    public static String getWeekString(String dateStr) {
        // Goes through getDate, so any time part is ignored and a bad string gives "".
        Date date = getDate(dateStr);
        if (date == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEKS,
        // which starts with Sunday.
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 秒数转 mm:ss
     */
    public static String getMinuSecString(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // e.g. 125 gives 02:05; minutes are not capped at 59, so 3600 gives 60:00.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 当前年份
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 是否 年-月 格式（生日）
     */
    public static boolean isDateModeYYYYMM(String date) {
        if (date == null) {
            return false;
        }
        return PATTERN_YYYYMM.matcher(date.trim()).matches();
    }

    /**
     * 年-月 中的年，不匹配返回 null
     */
    public static String getYearByModeYYYYMM(String date) {
        if (!isDateModeYYYYMM(date)) {
            return null;
        }
        Matcher m = PATTERN_YYYYMM.matcher(date.trim());
        // group can only be read after a match call; the result here is already known to be true
        // from the check above.
        m.matches();
        return m.group(1);
    }

    /**
     * 年-月 中的月（去掉前导 0，如 "5"），不匹配返回 null
     */
    public static String getMonthByModeYYYYMM(String date) {
        if (!isDateModeYYYYMM(date)) {
            return null;
        }
        Matcher m = PATTERN_YYYYMM.matcher(date.trim());
        m.matches();
        // Parsing to int drops a leading zero, so month 05 is returned as 5.
        return String.valueOf(Integer.parseInt(m.group(2)));
    }

    /**
     * 提醒时间 HH:mm 中的小时
     */
    public static int getAlertHour(String time) {
        return getTimePart(time, 0);
    }

    /**
     * 提醒时间 HH:mm 中的分钟
     */
    public static int getAlertMinute(String time) {
        return getTimePart(time, 1);
    }

    private static int getTimePart(String time, int index) {
        if (time == null) {
            return 0;
        }
        // e.g. "07:30" splits into hour 7 and minute 30; "7" has one part, so asking for the
        // minute returns 0.
        String[] parts = time.trim().split(":");
        if (parts.length <= index) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            XLog.e("提醒时间格式错误：" + time);
            return 0;
        }
    }

    /**
     * 今天的 hour:minute 是否已经过去（早于当前时间）
     */
    public static boolean isLessCurrent(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        int curHour = c.get(Calendar.HOUR_OF_DAY);
        int curMinute = c.get(Calendar.MINUTE);
        // hour must be on the 24-hour clock to match HOUR_OF_DAY; the current minute itself does
        // not count as past, which isEqualCurrent covers.
        return hour < curHour || (hour == curHour && minute < curMinute);
    }

    /**
     * hour:minute 是否就是当前这一分钟
     */
    public static boolean isEqualCurrent(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        return hour == c.get(Calendar.HOUR_OF_DAY) && minute == c.get(Calendar.MINUTE);
    }
}
