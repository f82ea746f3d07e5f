package com.evmero.hband.ble;

/**
 * The band's commands. Each is 20 bytes, command byte first, the other bytes zero unless a
 * handler fills them.
 */
public class BleProfile {

    /** Reads the battery; the band answers with the same command byte (see BatteryHandler). */
    public static final byte[] READ_BATTERY = command((byte) 0xA4);

    /** Puts the band into firmware-update (OAD) mode. */
    public static final byte[] OAD_CMD = command((byte) 0xA5);

    private static byte[] command(byte cmd) {
        byte[] data = new byte[20];
        data[0] = cmd;
        return data;
    }
}
