package com.evmero.hband.util;

import android.content.Context;

/**
 * Which home functions the connected band offers. The detect function (PTT detection) is the
 * stored flag "detect_function", which the band link stores from the band's function reply.
 */
public class HomeFunctionShowUtil {

    public static boolean isHaveDetect(Context context) {
        return SpUtil.getBoolean(context, "detect_function", false);
    }
}
