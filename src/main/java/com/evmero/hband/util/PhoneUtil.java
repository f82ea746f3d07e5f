package com.evmero.hband.util;

import android.os.Build;

/**
 * The phone's brand and system version.
 */
public class PhoneUtil {

    public static String getBand() {
        return Build.BRAND;
    }

    public static String getSysversion() {
        return Build.VERSION.RELEASE;
    }
}
