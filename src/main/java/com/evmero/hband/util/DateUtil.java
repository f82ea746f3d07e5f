package com.evmero.hband.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates as the app stores them: "yyyy-MM-dd", and date-times as "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getToday() {
        return format(new Date(), DATE_FORMAT);
    }

    /** Today moved by the given number of days, e.g. -1 for yesterday. */
    public static String getoffetday(int days) {
        return getOffsetDate(getToday(), days);
    }

    /** The given date moved by the given number of days. */
    public static String getOffsetDate(String date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(date, DATE_FORMAT));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(calendar.getTime(), DATE_FORMAT);
    }

    /** Now, "yyyy-MM-dd HH:mm:ss". */
    public static String getSystemTime() {
        return format(new Date(), DATE_TIME_FORMAT);
    }

    /** Whole minutes from one date-time to another; not positive when {@code to} is not later. */
    public static int getDiffDaybetweenMinute(String from, String to) {
        long millis = parse(to, DATE_TIME_FORMAT).getTime() - parse(from, DATE_TIME_FORMAT).getTime();
        return (int) TimeUnit.MILLISECONDS.toMinutes(millis);
    }

    /** Calendar days from one date to another. */
    public static int getDiffDaybetweenDate(String from, String to) {
        long millis = parse(to, DATE_FORMAT).getTime() - parse(from, DATE_FORMAT).getTime();
        return (int) Math.round(millis / (double) TimeUnit.DAYS.toMillis(1));
    }

    static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date in " + pattern + ": " + text, e);
        }
    }
}
