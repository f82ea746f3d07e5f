package com.evmero.hband.modle;

/**
 * The home screen's functions as stored in the setting {@code functionflag}: SHOW starts the list, the
 * functions shown follow, UNSHOW ends them, and the hidden ones come after it.
 */
public enum BandFunction {
    SHOW("show"), UNSHOW("unshow"), SPORT("sport"), SLEEP("sleep"), HEART("heart"), BP("bp"),
    SPO2H("spo2h"), HRV("hrv"), ECG("ecg"), WOMEN("women");

    private final String vlalue;

    BandFunction(String vlalue) {
        this.vlalue = vlalue;
    }

    public String getVlalue() {
        return vlalue;
    }

    /** The function stored as this value; an unknown value gives SHOW, which is no card. */
    public static BandFunction getFunction(String value) {
        for (BandFunction function : values()) {
            if (function.vlalue.equals(value)) {
                return function;
            }
        }
        return SHOW;
    }
}
