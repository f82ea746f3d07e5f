package com.evmero.hband.modle;

import com.google.gson.Gson;

import java.util.List;

/**
 * The weather told to the watch and kept as the setting weather_json: its CRC, the place, the source
 * (1 now + hourly + daily, 3 daily only), the update time, the hours (null for source 3), the days, the
 * fix's coordinates and the address text.
 */
public class WeatherBeanKt {

    private int crc;
    private String location;
    private int source;
    private TimeBeanJson timeBean;
    private List<WeatherEvery3Hour> weatherEvery3HourList;
    private List<WeatherEveryDay> weatherEveryDayList;
    private String lon;
    private String lat;
    private String location4;
    private String cityAddress;

    public WeatherBeanKt(int crc, String location, int source, TimeBeanJson timeBean, List<WeatherEvery3Hour> weatherEvery3HourList,
                         List<WeatherEveryDay> weatherEveryDayList, String lon, String lat, String location4, String cityAddress) {
        this.crc = crc;
        this.location = location;
        this.source = source;
        this.timeBean = timeBean;
        this.weatherEvery3HourList = weatherEvery3HourList;
        this.weatherEveryDayList = weatherEveryDayList;
        this.lon = lon;
        this.lat = lat;
        this.location4 = location4;
        this.cityAddress = cityAddress;
    }

    public int getCrc() {
        return crc;
    }

    public String getLocation() {
        return location;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public TimeBeanJson getTimeBean() {
        return timeBean;
    }

    public List<WeatherEvery3Hour> getWeatherEvery3HourList() {
        return weatherEvery3HourList;
    }

    public List<WeatherEveryDay> getWeatherEveryDayList() {
        return weatherEveryDayList;
    }

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
    }

    public String getLocation4() {
        return location4;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
