/*
 * Drives WeatherUtilSDK from a location fix to the commands it broadcasts for the watch. A local
 * HttpServer answers as the weather service, a shadowed Geocoder gives one fixed address, and a
 * local receiver collects each command's bytes. setUp starts the server, puts its address under
 * HeWeather's server key in the app's metadata and loads default answers. Each test then calls
 * start, which saves the weather type and starts locating, and then fix, which feeds a location
 * and waits until requests and callbacks finish. The tests check the paths asked, what SpUtil
 * holds and the command bytes.
 */
package com.evmero.hband.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.evmero.hband.config.SputilVari;
import com.evmero.hband.modle.WeatherBeanKt;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 22: a location fix becomes weather commands to the watch, through a local weather service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherUtilSDKTest.HostGeocoder.class)
public class WeatherUtilSDKTest {

    /** The host's geocoder: every point lies in the test's district. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Coordinates and maxResults are ignored; the country code, names and district set here
         * feed the place CRC and the place-name command the tests expect.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setCountryCode("CN");
            address.setCountryName("China");
            address.setAdminArea("Guangdong");
            address.setLocality("Shenzhen");
            address.setSubLocality("Nanshan");
            return Collections.singletonList(address);
        }
    }

    private Context context;
    private HttpServer server;
    /**
     * Maps a request path to its JSON body; it is concurrent because the server's threads read it
     * while the test rewrites it.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private final List<byte[]> sent = new ArrayList<>();
    private double latitude = 22.54, longitude = 113.93;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            String json = answers.get(path);
            byte[] body = (json == null ? "" : json).getBytes(StandardCharsets.UTF_8);
            // A path with no answer gets 404. A length of -1 sends headers with no body, which
            // also covers an empty body.
            exchange.sendResponseHeaders(json == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Puts the local server's address under HeWeather.SERVER_KEY in the app's metadata, so the
        // weather requests go to this server.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData
                .putString(HeWeather.SERVER_KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        // Collects the "ble_cmd" bytes of every local broadcast whose action is
        // "bbc_batter_server".
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent.getByteArrayExtra("ble_cmd"));
            }
        }, new IntentFilter("bbc_batter_server"));
        // The default answers were updated one hour ago and carry the success code on all three
        // paths.
        answerWeather(1, "200");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The service's answers: data updated the given hours ago, with the given code on the current weather. */
    private void answerWeather(int hoursAgo, String nowCode) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.ENGLISH);
        String update = time.format(new Date(System.currentTimeMillis() - hoursAgo * 3600_000L));
        String hour1 = time.format(new Date(System.currentTimeMillis() + 3600_000L));
        String hour2 = time.format(new Date(System.currentTimeMillis() + 7200_000L));
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Current weather is 21.6 °C, icon 305, wind scale 3 and visibility 16.
        answers.put("/weather/now", "{\"code\":\"" + nowCode + "\",\"updateTime\":\"" + update
                + "\",\"now\":{\"temp\":\"21.6\",\"icon\":\"305\",\"windScale\":\"3\",\"vis\":\"16\"}}");
        // Two hourly forecasts, one and two hours ahead; the second is below zero and has the wind
        // range "3-4".
        answers.put("/weather/24h", "{\"code\":\"200\",\"updateTime\":\"" + update + "\",\"hourly\":["
                + "{\"fxTime\":\"" + hour1 + "\",\"temp\":\"20\",\"icon\":\"101\",\"windScale\":\"1-2\"},"
                + "{\"fxTime\":\"" + hour2 + "\",\"temp\":\"-1.5\",\"icon\":\"400\",\"windScale\":\"3-4\"}]}");
        StringBuilder daily = new StringBuilder("{\"code\":\"200\",\"updateTime\":\"" + update + "\",\"daily\":[");
        // Three days from today with the same values, so any day command shows them.
        for (int i = 0; i < 3; i++) {
            daily.append(i == 0 ? "" : ",").append("{\"fxDate\":\"").append(date.format(new Date(System.currentTimeMillis() + i * 86400_000L)))
                    .append("\",\"tempMax\":\"30\",\"tempMin\":\"24\",\"uvIndex\":\"5\",\"iconDay\":\"100\",\"iconNight\":\"150\","
                            + "\"windScaleDay\":\"4-5\",\"vis\":\"24\"}");
        }
        answers.put("/weather/3d", daily.append("]}").toString());
    }

    /** Stores the weather type and starts locating, as the band link does on connect. */
    private WeatherUtilSDK start(int weatherType) {
        // Saved before the constructor runs. Type 0 makes no request, type 1 asks for now, 24h and
        // 3d, and type 3 asks only for 3d.
        SpUtil.saveInt(context, "int_weather_type", weatherType);
        WeatherUtilSDK sdk = new WeatherUtilSDK(context);
        sdk.startLocation();
        return sdk;
    }

    /** The location service's fix, then waits until the weather calls have settled. */
    private void fix(WeatherUtilSDK sdk) throws InterruptedException {
        asked.clear();
        sent.clear();
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        sdk.onLocationChanged(location);
        // until the service's calls (each on a thread of the stand-in, which posts its callback before it
        // ends, so the thread is checked first) and their callbacks are done
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while ((Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("HeWeather"))
                || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
    }

    private WeatherBeanKt stored() {
        // Gson gives null for the empty default, so this returns null when nothing has been saved.
        return new Gson().fromJson(SpUtil.getString(context, "weather_json", ""), WeatherBeanKt.class);
    }

    @Test
    public void locationFixSendsWeatherToWatch() throws Exception {
        fix(start(1));

        assertEquals(Arrays.asList("/weather/now", "/weather/24h", "/weather/3d"), asked);
        WeatherBeanKt bean = stored();
        // The date is taken from one hour ago, the answers' update time, so it matches the date in
        // the CRC even just after midnight.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 3600_000L));
        // The CRC is taken over the date, then the geocoder's country code, country, admin area,
        // locality and sub-locality, joined by commas and encoded in UTF-8.
        int crc = AlarmCrcUtil.getAlarmCrc16((today + ",CN,China,Guangdong,Shenzhen,Nanshan").getBytes(StandardCharsets.UTF_8));
        assertEquals(crc, bean.getCrc());
        assertEquals(crc, SpUtil.getInt(context, "weather_crc", -1));
        assertEquals(3, bean.getWeatherEvery3HourList().size());
        assertEquals(3, bean.getWeatherEveryDayList().size());

        // head, place, now + 2 hours, 3 days
        assertEquals(8, sent.size());
        byte[] head = sent.get(0);
        assertEquals((byte) 0xE9, head[0]);
        // Head bytes 1 to 4 are weather type 1, the CRC's high byte and then its low byte, and 1.
        assertArrayEquals(new byte[]{1, (byte) (crc >> 8), (byte) crc, 1}, Arrays.copyOfRange(head, 1, 5));
        // Bytes 10 and 11 are the hour and day command counts, 3 and 3; with type 3 they become 0
        // and 3.
        assertArrayEquals(new byte[]{3, 3}, Arrays.copyOfRange(head, 10, 12));
        // The place command holds the name's length in byte 2 and the name from byte 3 on.
        assertEquals("Shenzhen", new String(sent.get(1), 3, sent.get(1)[2], StandardCharsets.UTF_8));
        // now: 21.6 °C rounds to 22 = 72 °F (71.6 rounded), rain; second hour: -1.5 °C rounds to -1 = 30 °F, snow, wind 3-4
        byte[] now = sent.get(2);
        assertArrayEquals(new byte[]{2, 0}, Arrays.copyOfRange(now, 1, 3));
        // Bytes 7 to 12 are °C, °F, the weather code, 0, the wind scale and the visibility, here
        // 16 from the answer's vis.
        assertArrayEquals(new byte[]{22, 72, 6, 0, 3, 16}, Arrays.copyOfRange(now, 7, 13));
        // The range "3-4" gives wind 4, and an hour without vis gives visibility 0.
        assertArrayEquals(new byte[]{-1, 30, 9, 0, 4, 0}, Arrays.copyOfRange(sent.get(4), 7, 13));
        byte[] day = sent.get(5);
        assertArrayEquals(new byte[]{3, 0}, Arrays.copyOfRange(day, 1, 3));
        // Bytes 5 to 13: max and min 30 and 24 °C, the same in °F as 86 and 75 (75.2 rounded), UV
        // 5, one code each for the day and night icons, wind 5 from "4-5" and visibility 24.
        assertArrayEquals(new byte[]{30, 24, 86, 75, 5, 1, 1, 5, 24}, Arrays.copyOfRange(day, 5, 14));
    }

    @Test
    public void storedWeatherIsReusedForThreeHours() throws Exception {
        WeatherUtilSDK sdk = start(1);
        answerWeather(4, "200");
        fix(sdk);
        assertEquals(3, asked.size());

        // four hours old: fetched again
        answerWeather(1, "200");
        fix(sdk);
        assertEquals(3, asked.size());
        assertEquals(8, sent.size());

        // one hour old and already told to the watch: nothing to do
        fix(sdk);
        assertTrue(asked.isEmpty());
        assertTrue(sent.isEmpty());

        // the watch holds other weather: the stored one is resent without asking the service
        SpUtil.saveInt(context, "weather_crc", 0);
        fix(sdk);
        assertTrue(asked.isEmpty());
        assertEquals(8, sent.size());
        assertEquals(stored().getCrc(), SpUtil.getInt(context, "weather_crc", -1));
    }

    @Test
    public void aFixCountsInEveryHemisphereButNotAtZero() throws Exception {
        WeatherUtilSDK sdk = start(3);
        // 0, 0 counts as no fix and asks for nothing; the negative values of the southern and
        // western hemispheres are used.
        latitude = 0;
        longitude = 0;
        fix(sdk);
        assertTrue(asked.isEmpty());
        latitude = -34.6;
        longitude = -58.4;
        fix(sdk);
        assertEquals(Collections.singletonList("/weather/3d"), asked);
    }

    @Test
    public void weatherTypeChoosesTheRequests() throws Exception {
        fix(start(0));
        assertTrue(asked.isEmpty());
        assertTrue(sent.isEmpty());

        fix(start(3));
        assertEquals(Collections.singletonList("/weather/3d"), asked);
        WeatherBeanKt bean = stored();
        // Without an hourly request the hourly list stays null, and the weather type is kept as
        // the source.
        assertNull(bean.getWeatherEvery3HourList());
        assertEquals(3, bean.getSource());
        // head (no hours, 3 days), place, 3 days
        assertEquals(5, sent.size());
        // Head byte 4 carries the type 3, byte 10 says no hour commands and byte 11 says three day
        // commands.
        assertArrayEquals(new byte[]{3, 0, 3}, new byte[]{sent.get(0)[4], sent.get(0)[10], sent.get(0)[11]});
        assertEquals(3, sent.get(2)[1]);
    }

    @Test
    public void serviceErrorIsRecordedAndNothingSent() throws Exception {
        File log = new File(SputilVari.FILE_NAME_BLE_CONNENT);
        log.delete();
        WeatherUtilSDK sdk = start(1);
        // The "401" code on the current weather ends the run after the first request.
        answerWeather(1, "401");
        fix(sdk);
        assertEquals(Collections.singletonList("/weather/now"), asked);

        // the service fails outright on the hourly step
        answerWeather(1, "200");
        answers.remove("/weather/24h");
        fix(sdk);
        assertEquals(Arrays.asList("/weather/now", "/weather/24h"), asked);

        assertTrue(sent.isEmpty());
        assertEquals("", SpUtil.getString(context, "weather_json", ""));
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // Splitting on the failure line for type 1 counts how often it occurs: once per failed
        // fix.
        assertEquals(2, text.split("获取失败,不发送 type=1").length - 1);
    }
}
