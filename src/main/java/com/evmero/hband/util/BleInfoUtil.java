package com.evmero.hband.util;

import android.content.Context;

/**
 * What the app knows of the connected band.
 */
public class BleInfoUtil {

    /** The band's device number as stored with its information, empty when none is known. */
    public static String getDeviceNumber(Context context) {
        return SpUtil.getString(context, "info_device_number", "");
    }
}
