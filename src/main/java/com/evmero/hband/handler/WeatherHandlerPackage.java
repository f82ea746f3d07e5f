package com.evmero.hband.handler;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.TimeBeanJson;
import com.evmero.hband.modle.WeatherBeanKt;
import com.evmero.hband.modle.WeatherEvery3Hour;
import com.evmero.hband.modle.WeatherEveryDay;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.SpUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Tells the watch the weather: the bean goes out as 20-byte weather commands (byte 0 {@link #WEATHER_CMD},
 * byte 1 the packet kind), then its CRC is stored as weather_crc so that an unchanged bean is not sent again.
 * <ul>
 * <li>head (1): CRC high and low byte, source, year - 2000, month, day, hour, minute, number of hours, number of days</li>
 * <li>place (4): length, then up to 17 bytes of the place name in UTF-8</li>
 * <li>hour (2): index, month, day, hour, minute, °C, °F, condition, UV, wind scale, visibility (km)</li>
 * <li>day (3): index, month, day, max °C, min °C, max °F, min °F, UV, day condition, night condition, wind scale, visibility (km)</li>
 * </ul>
 * Temperatures are signed bytes, the other values unsigned.
 */
public class WeatherHandlerPackage {

    private static final String TAG = WeatherHandlerPackage.class.getSimpleName();
    public static final byte WEATHER_CMD = (byte) 0xE9;
    public static final byte PACKET_HEAD = 1;
    public static final byte PACKET_HOUR = 2;
    public static final byte PACKET_DAY = 3;
    public static final byte PACKET_PLACE = 4;

    public void tellTheWatch(WeatherBeanKt weatherBeanKt, Context context) {
        List<WeatherEvery3Hour> hours = weatherBeanKt.getWeatherEvery3HourList();
        List<WeatherEveryDay> days = weatherBeanKt.getWeatherEveryDayList();
        int hourCount = hours == null ? 0 : hours.size();
        int dayCount = days == null ? 0 : days.size();
        Logger.t(TAG).i("天气:发送到手表 crc=" + weatherBeanKt.getCrc() + ",hours=" + hourCount + ",days=" + dayCount);

        int crc = weatherBeanKt.getCrc();
        TimeBeanJson time = weatherBeanKt.getTimeBean();
        sendCmd(context, packet(PACKET_HEAD, crc >> 8, crc, weatherBeanKt.getSource(), time.getYear() - 2000, time.getMonth(),
                time.getDay(), time.getHour(), time.getMinute(), Math.min(hourCount, 255), Math.min(dayCount, 255)));

        String location = weatherBeanKt.getLocation() == null ? "" : weatherBeanKt.getLocation();
        byte[] name = location.getBytes(StandardCharsets.UTF_8);
        byte[] place = packet(PACKET_PLACE, Math.min(name.length, 17));
        System.arraycopy(name, 0, place, 3, Math.min(name.length, 17));
        sendCmd(context, place);

        for (int i = 0; i < hourCount; i++) {
            WeatherEvery3Hour hour = hours.get(i);
            TimeBeanJson t = hour.getTimeBean();
            sendCmd(context, packet(PACKET_HOUR, i, t.getMonth(), t.getDay(), t.getHour(), t.getMinute(), hour.getTempC(),
                    hour.getTempF(), hour.getWeatherCode(), hour.getUv(), windScale(hour.getWindScale()), visibility(hour.getVisibility())));
        }
        for (int i = 0; i < dayCount; i++) {
            WeatherEveryDay day = days.get(i);
            TimeBeanJson t = day.getTimeBean();
            sendCmd(context, packet(PACKET_DAY, i, t.getMonth(), t.getDay(), day.getMaxC(), day.getMinC(), day.getMaxF(), day.getMinF(),
                    day.getUv(), day.getWeatherDay(), day.getWeatherNight(), windScale(day.getWindScale()), visibility(day.getVisibility())));
        }
        SpUtil.saveInt(context, "weather_crc", crc);
    }

    private byte[] packet(byte kind, int... values) {
        byte[] data = new byte[20];
        data[0] = WEATHER_CMD;
        data[1] = kind;
        for (int i = 0; i < values.length; i++) {
            data[i + 2] = (byte) values[i];
        }
        return data;
    }

    /** A scale range such as "3-4" is sent as its upper end. */
    private int windScale(String scale) {
        return scale == null ? 0 : BaseUtil.getInterValue(scale.substring(scale.lastIndexOf('-') + 1));
    }

    private int visibility(String km) {
        return Math.min(BaseUtil.getInterValue(km), 255);
    }

    private void sendCmd(Context context, byte[] cmd) {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", "发送天气");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
