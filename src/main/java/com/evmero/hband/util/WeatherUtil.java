package com.evmero.hband.util;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.evmero.hband.config.SputilVari;
import com.evmero.hband.modle.CityAddress;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Where WeatherUtilSDK turns when the weather service answers with an error. The app has no other weather
 * source, so the failure is recorded (the log and the connection log file) and nothing goes to the watch.
 */
public class WeatherUtil {

    private static final String TAG = WeatherUtil.class.getSimpleName();
    private Context mContext;

    public WeatherUtil(Context context) {
        mContext = context;
    }

    public void getWeatherInfo(double latitudeValue, double longitudeValue, CityAddress cityAddress, int weatherType) {
        String text = "天气:获取失败,不发送 type=" + weatherType + ",lat=" + latitudeValue + ",lon=" + longitudeValue + ",city=" + cityAddress;
        Logger.t(TAG).i(text);
        File file = new File(SputilVari.FILE_NAME_BLE_CONNENT);
        file.getParentFile().mkdirs();
        try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss||SSS").format(new Date()) + ":-->" + text);
        } catch (IOException e) {
            Logger.t(TAG).i("天气:写日志失败 " + e);
        }
    }
}
