package interfaces.heweather.com.interfacesmodule.bean.base;

/** Stand-in (HeWeather SDK): the answer's language, as sent in the query. */
public enum Lang {
    EN("en"), ZH_HANS("zh"), ZH_HANT("zh-hant");

    private final String code;

    Lang(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
