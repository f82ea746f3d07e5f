package com.evmero.hband.util;

import android.content.Context;

/**
 * Which home functions the connected band offers. The detect function (PTT detection) is the
 * stored flag "detect_function", false until the band link stores it.
 */
public class HomeFunctionShowUtil {

    public static boolean isHaveDetect(Context context) {
        return SpUtil.getBoolean(context, "detect_function", false);
    }
}
