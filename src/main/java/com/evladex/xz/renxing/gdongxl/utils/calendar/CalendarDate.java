/*
 * Holds one cell of the month grid: a Gregorian date in the nested Solar value, with the month
 * counted from 1, plus a flag for whether the date belongs to the month being shown. isToday and
 * getDate convert between that 1-based month and Calendar's 0-based MONTH.
 */
package com.evladex.xz.renxing.gdongxl.utils.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 月历中的一天（公历）
 */
public class CalendarDate {

    /** 是否属于当前显示的月份（月历前后补齐的日子为false） */
    private boolean isInThisMonth;
    private Solar solar;

    public CalendarDate(int year, int month, int day, boolean isInThisMonth) {
        this.solar = new Solar(year, month, day);
        this.isInThisMonth = isInThisMonth;
    }

    public Solar getSolar() {
        return solar;
    }

    public boolean isInThisMonth() {
        return isInThisMonth;
    }

    /** 是否是今天 */
    public boolean isToday() {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1 before comparing with solarMonth.
        return today.get(Calendar.YEAR) == solar.solarYear
                && today.get(Calendar.MONTH) + 1 == solar.solarMonth
                && today.get(Calendar.DAY_OF_MONTH) == solar.solarDay;
    }

    /** 转成Date（当天0点） */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the Date is midnight in the default time zone rather
        // than the current time.
        calendar.clear();
        calendar.set(solar.solarYear, solar.solarMonth - 1, solar.solarDay);
        return calendar.getTime();
    }

    /**
     * 公历日期，月份从1开始
     */
    public static class Solar {
        public int solarYear;
        public int solarMonth;
        public int solarDay;

        public Solar(int solarYear, int solarMonth, int solarDay) {
            this.solarYear = solarYear;
            this.solarMonth = solarMonth;
            this.solarDay = solarDay;
        }

        /** yyyy-MM-dd */
        public String getSolarDateStr() {
            // Locale.US keeps the digits ASCII, so this string can be matched as a prefix of
            // record day strings.
            return String.format(Locale.US, "%04d-%02d-%02d", solarYear, solarMonth, solarDay);
        }

        @Override
        public String toString() {
            return getSolarDateStr();
        }
    }

    @Override
    public String toString() {
        return "CalendarDate{" + solar + ", isInThisMonth=" + isInThisMonth + "}";
    }
}
