package interfaces.heweather.com.interfacesmodule.bean.weather;

import interfaces.heweather.com.interfacesmodule.bean.base.Basic;

import java.util.List;

/**
 * Stand-in (HeWeather SDK): the daily forecast, {"code","updateTime","daily":[{"fxDate","tempMax","tempMin",
 * "uvIndex","iconDay","iconNight","windScaleDay","vis"}]}.
 */
public class WeatherDailyBean extends Basic {

    private List<DailyBean> daily;

    public List<DailyBean> getDaily() {
        return daily;
    }

    /**
     * Each day keeps only eight fields; the SDK's daily bean also carries others, such as sunrise,
     * sunset, textDay and humidity.
     */
    public static class DailyBean {
        private String fxDate;
        private String tempMax;
        private String tempMin;
        private String uvIndex;
        private String iconDay;
        private String iconNight;
        private String windScaleDay;
        private String vis;

        public String getFxDate() {
            return fxDate;
        }

        public String getTempMax() {
            return tempMax;
        }

        public String getTempMin() {
            return tempMin;
        }

        public String getUvIndex() {
            return uvIndex;
        }

        public String getIconDay() {
            return iconDay;
        }

        public String getIconNight() {
            return iconNight;
        }

        public String getWindScaleDay() {
            return windScaleDay;
        }

        public String getVis() {
            return vis;
        }
    }
}
