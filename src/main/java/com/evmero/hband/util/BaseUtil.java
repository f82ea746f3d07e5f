package com.evmero.hband.util;

/**
 * Number parsing for values stored as strings; null, empty or unreadable text gives 0.
 */
public class BaseUtil {

    /** The whole part of the number, e.g. "65.8" gives 65. */
    public static int getInterValue(String value) {
        return (int) getDoubleValue(value);
    }

    /** The number rounded to the nearest whole, e.g. "21.5" gives 22. */
    public static int getInterRoundValue(String value) {
        return (int) Math.round(getDoubleValue(value));
    }

    public static float getFloatValue(String value) {
        return (float) getDoubleValue(value);
    }

    public static double getDoubleValue(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
