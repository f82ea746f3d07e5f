package interfaces.heweather.com.interfacesmodule.bean.geo;

import interfaces.heweather.com.interfacesmodule.bean.base.Basic;

import java.util.List;

/** Stand-in (HeWeather SDK): a city look-up's answer, {"code":..,"location":[{"name","adm2","adm1","country"}]}. */
public class GeoBean extends Basic {

    private List<LocationBean> location;

    public String getStatus() {
        return code;
    }

    public List<LocationBean> getLocationBean() {
        return location;
    }

    /**
     * Places keep only name, adm2, adm1, country; the SDK's also carry id, lat, lon.
     */
    public static class LocationBean {
        private String name;
        private String adm2;
        private String adm1;
        private String country;

        public String getName() {
            return name;
        }

        public String getAdm2() {
            return adm2;
        }

        public String getAdm1() {
            return adm1;
        }

        public String getCountry() {
            return country;
        }
    }
}
