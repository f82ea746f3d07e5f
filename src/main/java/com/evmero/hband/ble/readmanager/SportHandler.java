package com.evmero.hband.ble.readmanager;

/**
 * Decodes the band's step notifications, which the link broadcasts as they come ("ble_cmd").
 * Numbers are unsigned, high byte first (as the person command sends its targets).
 * <pre>
 * current steps      [0] 0xA8  [1..3] steps of the day
 * sport-mode steps   [0] 0xA9  [1..3] steps  [4..5] calories (kcal)  [6..8] distance (m)
 * </pre>
 * A null or short array gives 0.
 */
public class SportHandler {

    public static final int CMD_SPORT = 0xA8;
    public static final int CMD_SPORT_MODEL = 0xA9;

    public static int getSportByValue(byte[] data) {
        return getValue(data, 1, 3);
    }

    public static int getSportModeStepByValue(byte[] data) {
        return getValue(data, 1, 3);
    }

    public static int getSportModeCalByValue(byte[] data) {
        return getValue(data, 4, 2);
    }

    public static int getSportModeDisByValue(byte[] data) {
        return getValue(data, 6, 3);
    }

    private static int getValue(byte[] data, int from, int count) {
        if (data == null || data.length < from + count) {
            return 0;
        }
        int value = 0;
        for (int i = from; i < from + count; i++) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }
}
