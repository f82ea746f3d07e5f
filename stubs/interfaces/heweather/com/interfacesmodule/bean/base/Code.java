package interfaces.heweather.com.interfacesmodule.bean.base;

/** Stand-in (HeWeather SDK): the weather service's status codes. */
public enum Code {
    OK("200"), NO_DATA("204"), BAD_REQUEST("400"), UNAUTHORIZED("401"), OVER_QUOTA("402"), FORBIDDEN("403"),
    NOT_FOUND("404"), TOO_MANY_REQUESTS("429"), SERVER_ERROR("500");

    private final String code;

    Code(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The constant for a code the service answered, or null for one it does not document. */
    public static Code toEnum(String code) {
        for (Code value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
