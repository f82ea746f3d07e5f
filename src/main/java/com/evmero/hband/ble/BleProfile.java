package com.evmero.hband.ble;

import java.util.UUID;

/**
 * The band's commands. Each is 20 bytes, command byte first, the other bytes zero unless a
 * handler fills them. Also the band's GATT service: the app writes commands to WRITE_UUID and the
 * band answers and reports on NOTIFY_UUID, each notification led by its command byte.
 */
public class BleProfile {

    public static final UUID SERVICE_UUID = UUID.fromString("0d91cd88-0001-4258-9580-70d4ab1211e0");
    public static final UUID WRITE_UUID = UUID.fromString("0d91cd88-0002-4258-9580-70d4ab1211e0");
    public static final UUID NOTIFY_UUID = UUID.fromString("0d91cd88-0003-4258-9580-70d4ab1211e0");
    /** The standard Client Characteristic Configuration descriptor, which switches notifications on. */
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The band's PTT-mode notification: byte 1 is 1 when PTT mode opens, 0 when it closes. */
    public static final int PTT_STATE = 0xAB;

    /** Reads the battery; the band answers with the same command byte (see BatteryHandler). */
    public static final byte[] READ_BATTERY = command((byte) 0xA4);

    /** Puts the band into firmware-update (OAD) mode. */
    public static final byte[] OAD_CMD = command((byte) 0xA5);

    /**
     * Asks the band for its functions. The reply has the same command byte, then one byte each:
     * [1] weather type (0 no weather, 1 now + hourly + daily, 3 daily only), [2] detect function,
     * [3] precision sleep, [4] breath rate in place of blood oxygen (1 = yes, else no).
     */
    public static final byte[] READ_FUNCTION = command((byte) 0xA6);

    private static byte[] command(byte cmd) {
        byte[] data = new byte[20];
        data[0] = cmd;
        return data;
    }
}
