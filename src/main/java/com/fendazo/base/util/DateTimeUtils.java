/*
 * Date and time formatting: dates as "yyyy-MM-dd", times as "yyyy-MM-dd HH:mm", full stamps as
 * "yyyy-MM-dd HH:mm:ss", and the "x分钟前" style used by the moments lists.
 */
package com.fendazo.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateTimeUtils {

    private static final String PATTERN_DATE = "yyyy-MM-dd";
    private static final String PATTERN_TIME = "yyyy-MM-dd HH:mm";
    private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** 计步数据检查时段：每天 00:00 至 01:00 */
    private static final int SPECIAL_START_HOUR = 0;
    private static final int SPECIAL_END_HOUR = 1;

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private DateTimeUtils() {
    }

    /**
     * 毫秒时间转为 "yyyy-MM-dd HH:mm"
     */
    public static String getTimeString(long timeMillis) {
        return toStrDate(timeMillis, PATTERN_TIME);
    }

    /**
     * 日期转为 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getDateString(Date date) {
        return toStrDate(date.getTime(), PATTERN_DATE_TIME);
    }

    /**
     * 今天的日期 "yyyy-MM-dd"
     */
    public static String getStrNowDate() {
        return toStrDate(System.currentTimeMillis(), PATTERN_DATE);
    }

    /**
     * 毫秒时间按 pattern 格式化
     */
    public static String toStrDate(long timeMillis, String pattern) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe and so
        // is not shared.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * 前一天的日期，参数与结果均为 "yyyy-MM-dd"；无法解析时返回 null
     */
    public static String getBeforeDay(String date) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_DATE, Locale.getDefault());
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            // Calendar carries the change across months and years, so the first day of a month
            // gives the last day of the month before it.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            return format.format(calendar.getTime());
        } catch (Exception e) {
            // Any exception, not only a parse failure, turns into null, so callers must check for
            // it.
            return null;
        }
    }

    /**
     * 时间是否在每天的检查时段内（00:00 至 01:00）
     */
    public static boolean checkDateInSpecialTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY is read in the default time zone, and the end hour is exclusive, so only
        // 00:00 to 00:59 counts.
        return hour >= SPECIAL_START_HOUR && hour < SPECIAL_END_HOUR;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"（或毫秒数）转为 刚刚 / x分钟前 / x小时前 / x天前；三天以前显示日期
     */
    public static String formatSomeAgo(String date) {
        if (StringUtils.isEmpty(date)) {
            return "";
        }
        long time;
        try {
            time = new SimpleDateFormat(PATTERN_DATE_TIME, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            try {
                // If the text does not match the full pattern, it is read as epoch milliseconds,
                // with surrounding spaces trimmed.
                time = Long.parseLong(date.trim());
            } catch (NumberFormatException ex) {
                // Text that is neither a time stamp nor a number is shown as it is.
                return date;
            }
        }
        // A time in the future gives a negative diff, which falls under MINUTE and shows 刚刚.
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division rounds down, so 150000 ms gives 2分钟前.
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 4 * DAY) {
            return diff / DAY + "天前";
        }
        return toStrDate(time, PATTERN_DATE);
    }
}
