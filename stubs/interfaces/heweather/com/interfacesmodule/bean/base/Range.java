package interfaces.heweather.com.interfacesmodule.bean.base;

/** Stand-in (HeWeather SDK): where a city look-up searches, as sent in the query. */
public enum Range {
    WORLD("world");

    private final String code;

    Range(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
