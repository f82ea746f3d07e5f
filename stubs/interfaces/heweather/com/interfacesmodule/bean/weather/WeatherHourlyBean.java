package interfaces.heweather.com.interfacesmodule.bean.weather;

import interfaces.heweather.com.interfacesmodule.bean.base.Basic;

import java.util.List;

/** Stand-in (HeWeather SDK): the hourly forecast, {"code","updateTime","hourly":[{"fxTime","temp","icon","windScale"}]}. */
public class WeatherHourlyBean extends Basic {

    private List<HourlyBean> hourly;

    public List<HourlyBean> getHourly() {
        return hourly;
    }

    /**
     * Hours keep only four fields; the SDK's also carry text, humidity, pop.
     */
    public static class HourlyBean {
        private String fxTime;
        private String temp;
        private String icon;
        private String windScale;

        public String getFxTime() {
            return fxTime;
        }

        public String getTemp() {
            return temp;
        }

        public String getIcon() {
            return icon;
        }

        public String getWindScale() {
            return windScale;
        }
    }
}
