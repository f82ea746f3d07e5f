package interfaces.heweather.com.interfacesmodule.bean.base;

/**
 * Stand-in (HeWeather SDK): what every answer of the weather service carries, its status code and the
 * time its data were updated ("yyyy-MM-dd'T'HH:mmZ", e.g. 2021-02-16T15:00+0800).
 */
public class Basic {

    protected String code;
    protected String updateTime;

    public String getCode() {
        return code;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public Basic getBasic() {
        return this;
    }
}
