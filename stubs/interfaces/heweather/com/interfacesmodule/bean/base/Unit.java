package interfaces.heweather.com.interfacesmodule.bean.base;

/** Stand-in (HeWeather SDK): the answer's units, as sent in the query. */
public enum Unit {
    METRIC("m");

    private final String code;

    Unit(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
