package interfaces.heweather.com.interfacesmodule.bean.base;

/** Stand-in (HeWeather SDK): how a city look-up matches, as sent in the query. */
public enum Mode {
    EXACT("exact");

    private final String code;

    Mode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
