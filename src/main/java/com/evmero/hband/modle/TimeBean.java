package com.evmero.hband.modle;

import java.util.Calendar;
import java.util.Locale;

/**
 * The app's date and time value, to the second, with the text forms the screens and the database use.
 */
public class TimeBean {

    protected int year;
    /** 1 to 12. */
    protected int month;
    protected int day;
    protected int hour;
    protected int minute;
    protected int second;

    public TimeBean() {
    }

    public TimeBean(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /** Reads "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm" (the seconds are then 0). */
    public static TimeBean parse(String dateTime) {
        String[] parts = dateTime.trim().split("[- :]");
        return new TimeBean(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
                Integer.parseInt(parts[3]), Integer.parseInt(parts[4]), parts.length > 5 ? Integer.parseInt(parts[5]) : 0);
    }

    public void setCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
    }

    /** Minutes since midnight, 0 to 1439. */
    public int getHMValue() {
        return hour * 60 + minute;
    }

    /** 24-hour clock, "HH:mm". */
    public String getColck() {
        return String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
    }

    /** 12-hour clock, "hh:mm AM" or "hh:mm PM". */
    public String getColck12() {
        int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(Locale.ENGLISH, "%02d:%02d %s", hour12, minute, hour < 12 ? "AM" : "PM");
    }

    /** "HH:mm:ss". */
    public String getColckAndSecond() {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute, second);
    }

    /** "yyyy-MM-dd", the format of DateUtil.getToday(). */
    public String getDateForDb() {
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month, day);
    }

    /** "yyyy-MM-dd HH:mm:ss", the format of DateUtil.getSystemTime(). */
    public String getDateAndClockForSleepSecond() {
        return getDateForDb() + " " + getColckAndSecond();
    }

    /** "yyyy-MM-dd HH:mm:ss": equal strings mean the same second. */
    public String getDateAndClockAndSecondForDb() {
        return getDateAndClockForSleepSecond();
    }

    public static int getSysHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getSysMiute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    @Override
    public String toString() {
        return getDateAndClockForSleepSecond();
    }
}
