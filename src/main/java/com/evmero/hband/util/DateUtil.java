package com.evmero.hband.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as the app stores them: "yyyy-MM-dd".
 */
public class DateUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /** Today moved by the given number of days, e.g. -1 for yesterday. */
    public static String getoffetday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(calendar.getTime());
    }
}
