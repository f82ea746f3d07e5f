package interfaces.heweather.com.interfacesmodule.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import interfaces.heweather.com.interfacesmodule.bean.base.Lang;
import interfaces.heweather.com.interfacesmodule.bean.base.Mode;
import interfaces.heweather.com.interfacesmodule.bean.base.Range;
import interfaces.heweather.com.interfacesmodule.bean.base.Unit;
import interfaces.heweather.com.interfacesmodule.bean.geo.GeoBean;
import interfaces.heweather.com.interfacesmodule.bean.weather.WeatherDailyBean;
import interfaces.heweather.com.interfacesmodule.bean.weather.WeatherHourlyBean;
import interfaces.heweather.com.interfacesmodule.bean.weather.WeatherNowBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the HeWeather Android SDK 4.x (a jar no registry serves), written from its callers: the
 * four calls the app makes. Each call is one HTTP GET to the weather service on its own thread (paths
 * /weather/now, /weather/24h, /weather/3d and /city/lookup); the JSON answer is read into the
 * bean with Gson and handed to the listener on the main thread, and so is any failure. The service's
 * address is the application meta-data {@value #SERVER_KEY}.
 */
public class HeWeather {

    public static final String SERVER_KEY = "heweather_server";

    /** What every listener below gets: the bean, or the error that kept it from coming. */
    public interface OnResultListener<T> {
        void onError(Throwable throwable);

        void onSuccess(T bean);
    }

    public interface OnResultGeoListener extends OnResultListener<GeoBean> {
    }

    public interface OnResultWeatherNowListener extends OnResultListener<WeatherNowBean> {
    }

    public interface OnResultWeatherHourlyListener extends OnResultListener<WeatherHourlyBean> {
    }

    public interface OnResultWeatherDailyListener extends OnResultListener<WeatherDailyBean> {
    }

    public static void getGeoCityLookup(Context context, String location, Mode mode, Range range, int number, Lang lang, OnResultGeoListener listener) {
        get(context, "/city/lookup?location=" + encode(location) + "&mode=" + mode.getCode() + "&range=" + range.getCode()
                + "&number=" + number + "&lang=" + lang.getCode(), GeoBean.class, listener);
    }

    public static void getWeatherNow(Context context, String location, Lang lang, Unit unit, OnResultWeatherNowListener listener) {
        get(context, weatherPath("now", location, lang, unit), WeatherNowBean.class, listener);
    }

    public static void getWeather24Hourly(Context context, String location, Lang lang, Unit unit, OnResultWeatherHourlyListener listener) {
        get(context, weatherPath("24h", location, lang, unit), WeatherHourlyBean.class, listener);
    }

    public static void getWeather3D(Context context, String location, Lang lang, Unit unit, OnResultWeatherDailyListener listener) {
        get(context, weatherPath("3d", location, lang, unit), WeatherDailyBean.class, listener);
    }

    private static String weatherPath(String kind, String location, Lang lang, Unit unit) {
        return "/weather/" + kind + "?location=" + encode(location) + "&lang=" + lang.getCode() + "&unit=" + unit.getCode();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * This stub adds no account key or signature to the query, unlike the HeWeather SDK, which
     * must be initialised with a key before its first call and uses that key to authenticate each
     * request.
     */
    private static <T> void get(Context context, final String pathAndQuery, final Class<T> type, final OnResultListener<T> listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String server = server(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                T bean = null;
                Throwable error = null;
                try {
                    bean = request(server + pathAndQuery, type);
                } catch (Exception e) {
                    error = e;
                }
                final T result = bean;
                final Throwable failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onError(failure);
                        } else {
                            listener.onSuccess(result);
                        }
                    }
                });
            }
        }, "HeWeather").start();
    }

    /** The service's address from the manifest; null when it is missing, which fails the request. */
    private static String server(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(SERVER_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static <T> T request(String url, Class<T> type) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                T bean = new Gson().fromJson(reader, type);
                if (bean == null) {
                    throw new IOException("empty answer for " + url);
                }
                return bean;
            }
        } finally {
            connection.disconnect();
        }
    }
}
