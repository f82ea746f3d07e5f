package com.evmero.hband.modle;

/**
 * One hour of weather for the watch: the time, the temperature in Fahrenheit and Celsius, the UV index
 * (0 where the service gives none), the watch's condition code, the wind scale and the visibility.
 */
public class WeatherEvery3Hour {

    private TimeBeanJson timeBean;
    private int tempF;
    private int tempC;
    private int uv;
    private int weatherCode;
    private String windScale;
    private String visibility;

    public WeatherEvery3Hour(TimeBeanJson timeBean, int tempF, int tempC, int uv, int weatherCode, String windScale, String visibility) {
        this.timeBean = timeBean;
        this.tempF = tempF;
        this.tempC = tempC;
        this.uv = uv;
        this.weatherCode = weatherCode;
        this.windScale = windScale;
        this.visibility = visibility;
    }

    public TimeBeanJson getTimeBean() {
        return timeBean;
    }

    public int getTempF() {
        return tempF;
    }

    public int getTempC() {
        return tempC;
    }

    public int getUv() {
        return uv;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public String getWindScale() {
        return windScale;
    }

    public String getVisibility() {
        return visibility;
    }
}
