package com.evmero.hband.modle;

/**
 * One day of weather for the watch: the date, the highest and lowest temperature in Fahrenheit and in
 * Celsius, the UV index, the watch's condition codes for day and night, the wind scale and the visibility.
 */
public class WeatherEveryDay {

    private TimeBeanJson timeBean;
    private int maxF;
    private int minF;
    private int maxC;
    private int minC;
    private int uv;
    private int weatherDay;
    private int weatherNight;
    private String windScale;
    private String visibility;

    public WeatherEveryDay(TimeBeanJson timeBean, int maxF, int minF, int maxC, int minC, int uv, int weatherDay, int weatherNight, String windScale, String visibility) {
        this.timeBean = timeBean;
        this.maxF = maxF;
        this.minF = minF;
        this.maxC = maxC;
        this.minC = minC;
        this.uv = uv;
        this.weatherDay = weatherDay;
        this.weatherNight = weatherNight;
        this.windScale = windScale;
        this.visibility = visibility;
    }

    public TimeBeanJson getTimeBean() {
        return timeBean;
    }

    public int getMaxF() {
        return maxF;
    }

    public int getMinF() {
        return minF;
    }

    public int getMaxC() {
        return maxC;
    }

    public int getMinC() {
        return minC;
    }

    public int getUv() {
        return uv;
    }

    public int getWeatherDay() {
        return weatherDay;
    }

    public int getWeatherNight() {
        return weatherNight;
    }

    public String getWindScale() {
        return windScale;
    }

    public String getVisibility() {
        return visibility;
    }
}
