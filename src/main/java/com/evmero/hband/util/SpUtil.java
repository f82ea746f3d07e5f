/*
 * Reads and writes typed app settings in one private SharedPreferences file, fetched by name from
 * the given context on each call.
 */
package com.evmero.hband.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SpUtil {

    /**
     * All getters and savers share this name, so every key lives in one namespace.
     */
    private static final String FILE_NAME = "hband_settings";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply() updates memory at once and writes the file in the background, so an immediate
        // read sees the new value.
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static void saveInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static void saveString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }
}
