package com.brivevia.medibasehealth.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time strings in local time. Full times are "yyyy-MM-dd HH:mm:ss"; query bounds are
 * given in that form too.
 */
public class DateTimeUtil {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY = "yyyy-MM-dd";
    private static final String MONTH = "yyyy-MM";

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static Date parse(String pattern, String value) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException("\"" + value + "\" is not " + pattern, e);
        }
    }

    /** Today, "yyyy-MM-dd". */
    public static String getCurrentTime() {
        return format(DAY, new Date());
    }

    public static String getCurrentTime(String pattern) {
        return format(pattern, new Date());
    }

    /** Now, "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime2() {
        return format(FULL, new Date());
    }

    /** Now, "yyyyMMddHHmmss", for serial numbers and file names. */
    public static String getCurrentTime4() {
        return format("yyyyMMddHHmmss", new Date());
    }

    /** This month, "yyyy-MM". */
    public static String getDateYearAndMonth() {
        return format(MONTH, new Date());
    }

    public static String getYear() {
        return format("yyyy", new Date());
    }

    public static String getHour() {
        return format("HH", new Date());
    }

    public static String getMinute() {
        return format("mm", new Date());
    }

    /** Monday 00:00:00 of this week. */
    public static String getTimesWeekmorning() {
        return format(FULL, weekStart().getTime());
    }

    /** Monday 00:00:00 of next week, the end of this week. */
    public static String getTimesWeeknight() {
        Calendar calendar = weekStart();
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        return format(FULL, calendar.getTime());
    }

    private static Calendar weekStart() {
        Calendar calendar = Calendar.getInstance();
        startOfDay(calendar);
        int sinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -sinceMonday);
        return calendar;
    }

    private static void startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** First day 00:00:00 of the month "yyyy-MM". */
    public static String getFirstDayOfMonthString(String month) {
        return format(FULL, parse(MONTH, month));
    }

    /** Last day 23:59:59 of the month "yyyy-MM". */
    public static String getLastDayOfMonthString(String month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(MONTH, month));
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.SECOND, -1);
        return format(FULL, calendar.getTime());
    }

    /** The month before "yyyy-MM". */
    public static Date getTopMonth(String month) {
        return addMonths(month, -1);
    }

    /** The month after "yyyy-MM". */
    public static Date getNextMonth(String month) {
        return addMonths(month, 1);
    }

    private static Date addMonths(String month, int count) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(MONTH, month));
        calendar.add(Calendar.MONTH, count);
        return calendar.getTime();
    }

    /** 00:00:00 of the day after "yyyy-MM-dd". */
    public static String getNextDay(String day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(DAY, day));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return format(FULL, calendar.getTime());
    }

    /** The day offset days from today, "yyyy-MM-dd" (1 is tomorrow). */
    public static String getOldDate(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return format(DAY, calendar.getTime());
    }

    /** value read with pattern from, written with pattern to; a value that doesn't fit from comes back as it is. */
    public static String StrToStr(String from, String to, String value) {
        try {
            return format(to, new SimpleDateFormat(from, Locale.getDefault()).parse(value));
        } catch (ParseException e) {
            return value;
        }
    }

    /** "HH:mm" of a "yyyy-MM-dd HH:mm:ss" time. */
    public static String StrToDate_HH_mm(String time) {
        return StrToStr(FULL, "HH:mm", time);
    }

    /** date as "yyyy-MM-dd HH:mm:ss". */
    public static String DateToStr(Date date) {
        return format(FULL, date);
    }

    public static Date strToDateHHMMSS(String time) {
        return parse(FULL, time);
    }

    /** A duration in milliseconds written with pattern, e.g. 3725000 and "HH:mm:ss" give "01:02:05". */
    public static String formatDateTime(int millis, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(new Date(millis));
    }

    /** Seconds from start to end, both "yyyy-MM-dd HH:mm:ss". */
    public static int getS(String end, String start) {
        return (int) ((getTime(end) - getTime(start)) / 1000);
    }

    /** Milliseconds since the epoch of a "yyyy-MM-dd HH:mm:ss" time. */
    public static long getTime(String time) {
        return parse(FULL, time).getTime();
    }
}
