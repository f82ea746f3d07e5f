package interfaces.heweather.com.interfacesmodule.bean.weather;

import interfaces.heweather.com.interfacesmodule.bean.base.Basic;

/** Stand-in (HeWeather SDK): the current weather, {"code","updateTime","now":{"temp","icon","windScale","vis"}}. */
public class WeatherNowBean extends Basic {

    private NowBaseBean now;

    public NowBaseBean getNow() {
        return now;
    }

    /**
     * Keeps only four fields; the SDK's now bean also carries humidity, feelsLike.
     */
    public static class NowBaseBean {
        private String temp;
        private String icon;
        private String windScale;
        private String vis;

        public String getTemp() {
            return temp;
        }

        public String getIcon() {
            return icon;
        }

        public String getWindScale() {
            return windScale;
        }

        public String getVis() {
            return vis;
        }
    }
}
