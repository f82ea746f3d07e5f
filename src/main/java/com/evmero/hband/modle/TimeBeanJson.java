package com.evmero.hband.modle;

/**
 * The time of a weather value: a TimeBean that the weather code fills field by field and Gson stores
 * inside WeatherBeanKt.
 */
public class TimeBeanJson extends TimeBean {

    public TimeBeanJson() {
    }

    public TimeBeanJson(int year, int month, int day, int hour, int minute, int second) {
        super(year, month, day, hour, minute, second);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
