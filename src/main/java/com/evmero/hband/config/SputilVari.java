package com.evmero.hband.config;

import com.evmero.hband.util.FileUtil;

/** Fixed names the app's settings and logs share. */
public class SputilVari {

    /** The connection and weather log, appended line by line. */
    public static final String FILE_NAME_BLE_CONNENT = FileUtil.PATH + "ble_connect.txt";
}
