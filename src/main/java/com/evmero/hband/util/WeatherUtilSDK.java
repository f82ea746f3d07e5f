/*
 * Finds the phone's position with the AMap location client, turns it into a city with one of three
 * reverse geocoders, and fetches weather for that point from the HeWeather SDK, then stores the
 * result and hands it to the watch. Control runs from startLocation to onLocationChanged. From
 * there it goes through the Android Geocoder, AMap regeocoding or the HeWeather city look-up, each
 * tried when the one before gives nothing, and then into getWeatherInfo. getWeatherInfo reuses the
 * bean cached under weather_json while it is fresh and for the same place; otherwise
 * requestWeatherSDK chains the now, hourly and daily requests. SDK failures along the way hand the
 * request to WeatherUtil instead.
 */
package com.evmero.hband.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.evmero.hband.config.SputilVari;
import com.evmero.hband.handler.WeatherHandlerPackage;
import com.evmero.hband.httputil.bean.TGoogleAddressResult;
import com.evmero.hband.modle.CityAddress;
import com.evmero.hband.modle.TimeBeanJson;
import com.evmero.hband.modle.WeatherBeanKt;
import com.evmero.hband.modle.WeatherEvery3Hour;
import com.evmero.hband.modle.WeatherEveryDay;

import interfaces.heweather.com.interfacesmodule.bean.base.Code;
import interfaces.heweather.com.interfacesmodule.bean.base.Lang;
import interfaces.heweather.com.interfacesmodule.bean.base.Mode;
import interfaces.heweather.com.interfacesmodule.bean.base.Range;
import interfaces.heweather.com.interfacesmodule.bean.base.Unit;
import interfaces.heweather.com.interfacesmodule.bean.geo.GeoBean;
import interfaces.heweather.com.interfacesmodule.bean.weather.WeatherDailyBean;
import interfaces.heweather.com.interfacesmodule.bean.weather.WeatherHourlyBean;
import interfaces.heweather.com.interfacesmodule.bean.weather.WeatherNowBean;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 通过高德定位，再从和风天气SDK获取天气
 */
public class WeatherUtilSDK implements AMapLocationListener {

    /**
     * Tag for every Logger line here, so the log output can be filtered by this class name.
     */
    private static final String TAG = WeatherUtilSDK.class.getSimpleName();

    /**
     * Options are built afresh on each startLocation call; only high-accuracy mode is set on them.
     */
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Used for the location client, the geocoders, the HeWeather calls and the preference reads,
     * and held for the whole life of this object.
     */
    private Context mContext;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;

    //天气类型(1):当前及逐小时加逐天的数据；(3)-3天的
    int mWeatherType = WEATHTYPE_DAY;
    /**
     * Fallback weather source. Every failed HeWeather weather step and every failed HeWeather city
     * look-up call its getWeatherInfo with the current mWeatherType.
     */
    WeatherUtil mWeatherUtil;

    /**
     * Builds the fallback WeatherUtil once, with the same context; nothing is requested until
     * startLocation is called.
     */
    public WeatherUtilSDK(Context context) {
        mContext = context;
        mWeatherUtil = new WeatherUtil(mContext);
    }

    /**
     * Type 1 chains the now, hourly and three-day requests; type 3 asks only for three days. Any
     * other value stored under int_weather_type makes requestWeatherSDK send nothing.
     */
    private static final int WEATHTYPE_DAY_AND_HOUR = 1;
    private static final int WEATHTYPE_DAY = 3;

    public void startLocation() {
        // Re-read on every start, so a changed preference takes effect on the next locate. The
        // default 0 matches neither type constant.
        mWeatherType = SpUtil.getInt(mContext, "int_weather_type", 0);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A new client is built on each start, after the previous one is stopped and released.
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(mContext);
        //设置定位监听
        mlocationClient.setLocationListener(this);
        // Options must be set before startLocation for high-accuracy mode to apply to this client.
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * Stops updates but keeps the client; startLocation releases it before making a new one.
     */
    public void stopLocaion() {
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
        }
    }

    /**
     * AMap calls this with each location result. A usable result stops locating and starts the
     * city look-up chain.
     */
    @Override
    public void onLocationChanged(final AMapLocation aMapLocation) {
        // Kept in fields so that later steps can read the last position AMap reported.
        gaodeLatitude = aMapLocation.getLatitude();
        gaodeLongitude = aMapLocation.getLongitude();
        Logger.t(TAG).i("天气:获取高德GPS:onLocationChanged=" + gaodeLatitude + ",longtude=" + gaodeLongitude);
        // A fix counts when latitude or longitude is not zero, in any hemisphere. A failed fix
        // reporting 0,0 is skipped and the client keeps locating.
        if (gaodeLatitude != 0 || gaodeLongitude != 0) {
            // Locating stops on the first usable result, so one weather round runs per start. The
            // AMap null-result path in getXLocalGaode starts it again.
            mlocationClient.stopLocation();
        } else {
            return;
        }

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The Samsung SM-G9650 skips the Android Geocoder and goes straight to AMap regeocoding.
        // Every other device tries the Geocoder first and falls back to AMap when that returns
        // null.
        if (manufacturer.equals("samsung") && model.equals("SM-G9650")) {
            getXLocalGaode(gaodeLatitude, gaodeLongitude);
        } else {
            CityAddress xlocalcity = getXLocalInfo(gaodeLatitude, gaodeLongitude);
            if (xlocalcity == null) {
                //高德解析
                getXLocalGaode(gaodeLatitude, gaodeLongitude);
            } else {
                getWeatherInfo(gaodeLatitude, gaodeLongitude, xlocalcity);
            }
        }
    }


    /**
     * Last position from AMap, written only in onLocationChanged.
     */
    double gaodeLatitude = 0;
    double gaodeLongitude = 0;
    /**
     * Sends beans to the watch, both freshly fetched ones and cached ones whose CRC differs from
     * the saved one.
     */
    WeatherHandlerPackage weatherHandlerPackage = new WeatherHandlerPackage();


    /**
     * Reverse-geocodes with the platform Geocoder in English and takes the first of at most one
     * result. Returns null on an IOException or when no address comes back, which
     * onLocationChanged reads as the cue to try AMap. The call blocks the calling thread until the
     * Geocoder answers.
     */
    private CityAddress getXLocalInfo(double latitudeValue, double longitudeValue) {
        Geocoder mGcd = new Geocoder(mContext, Locale.ENGLISH);//地图获取信息 实例化Geocoder
        List<Address> addList = null;// 解析经纬度获取地址
        try {
            addList = mGcd.getFromLocation(latitudeValue, longitudeValue, 1);
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        CityAddress mCityBean = null;
        if (addList != null && addList.size() > 0) {

            Address address = addList.get(0);
            String countryCode = address.getCountryCode();
            String countryName = address.getCountryName();
            String adminArea = address.getAdminArea();
            String locality = address.getLocality();
            String subLocality = address.getSubLocality();

            // Fields map in order to country code, country name, admin area, locality and
            // sub-locality; the locality later decides whether the cache matches.
            mCityBean = new CityAddress(countryCode, countryName, adminArea, locality, subLocality);
            Logger.t(TAG).i("天气:获取本地解析成功=" + mCityBean.toString());
        }

        return mCityBean;
    }

    /**
     * Asks AMap for the address of the point and answers through a listener. Success builds a
     * CityAddress and goes on to getWeatherInfo. A result with no formatted address or a code
     * other than 1000 moves on to the HeWeather look-up, and a null result restarts locating.
     */
    private void getXLocalGaode(final double latitudeValue, final double longitudeValue) {
        // 根据给定的经纬度查询地址信息
        LatLonPoint latLonPoint = new LatLonPoint(latitudeValue, longitudeValue);
        //设置这个参数之后，逆地理的结果就变成了外文，设置其他语言也同理
        ServiceSettings.getInstance().setLanguage("en");

        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // A new search object is made per call. The listener keeps the coordinates through final
        // parameters, so every later step uses the same point.
        GeocodeSearch mgeocodeSearch = new GeocodeSearch(mContext);
        mgeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Locating was stopped in onLocationChanged, so starting it again gives a new
                // location and a fresh run through the chain.
                if (null == result) {
                    //高德解析没有结果,重新定位
                    mlocationClient.startLocation();
                    Logger.t(TAG).i("getXLocalGaode onRegeocodeSearched is null");
                    return;
                }
                // The log text starts with the AMap result code, so failures show which code came
                // back.
                StringBuffer sb = new StringBuffer();
                sb.append(rCode);
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                String formatAddress = regeocodeAddress.getFormatAddress();// 全称
                // 1000 is the code AMap returns on success. Both it and a non-empty formatted
                // address are needed.
                if (!TextUtils.isEmpty(formatAddress) && rCode == 1000) {
                    String country = regeocodeAddress.getCountry();//国家
                    String provinceName = regeocodeAddress.getProvince();// 省份
                    String cityName = regeocodeAddress.getCity();// 城市
                    String districtName = regeocodeAddress.getDistrict();// 区县
                    String township = regeocodeAddress.getTownship();// 街道
                    String cityCode = regeocodeAddress.getCityCode();//对应于城市的code

                    regeocodeAddress.getAdCode();
                    sb.append(";countryName=" + country).append(";provinceName=" + provinceName)
                            .append(";cityName=" + cityName).append(";districtName=" + districtName)
                            .append(";getTownship=" + township);
                    Logger.t(TAG).i("天气:获取高德解析成功=" + sb.toString());
                    // AMap's city code goes into the first slot, where getXLocalInfo puts the
                    // country code, and the district takes the sub-locality slot.
                    CityAddress cityAddressBean = new CityAddress(cityCode, country, provinceName, cityName, districtName);
                    getWeatherInfo(latitudeValue, longitudeValue, cityAddressBean);
                } else {
                    sb.append("result null");
                    Logger.t(TAG).i("天气:获取高德解析失败=" + sb.toString());
                    getXLocalHefen(latitudeValue, longitudeValue);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });
        mgeocodeSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
    }

    /**
     * Last look-up: HeWeather's city search in English, exact mode, worldwide, one result. An
     * error, a non-OK status or an empty list passes a null city to WeatherUtil; otherwise
     * getWeatherInfo runs with the first match.
     */
    private void getXLocalHefen(double latitudeValue, double longitudeValue) {
        // HeWeather takes longitude first, so latitude 22.5 and longitude 113.9 become
        // "113.9,22.5".
        String locati = longitudeValue + "," + latitudeValue;
        Logger.t(TAG).i("getXLocalHefen locationStr:" + locati);
        HeWeather.getGeoCityLookup(mContext, locati, Mode.EXACT, Range.WORLD, 1, Lang.EN, new HeWeather.OnResultGeoListener() {
            @Override
            public void onError(Throwable throwable) {
                Logger.t(TAG).i("getXLocalHefen onError");
                mWeatherUtil.getWeatherInfo(latitudeValue, longitudeValue, null, mWeatherType);
            }

            @Override
            public void onSuccess(GeoBean info) {
                String status = info.getStatus();

                if (status.equals(Code.OK.getCode())) {
                    Logger.t(TAG).i("getXLocalHefen onSuccess:" + status);
                    List<GeoBean.LocationBean> locationBeans = info.getLocationBean();
                    if (locationBeans == null || locationBeans.isEmpty()) {
                        mWeatherUtil.getWeatherInfo(latitudeValue, longitudeValue, null, mWeatherType);
                    } else {
                        GeoBean.LocationBean locationBean = locationBeans.get(0);
                        String country = locationBean.getCountry();
                        String adm1 = locationBean.getAdm1();
                        String adm2 = locationBean.getAdm2();
                        String name = locationBean.getName();
                        // The look-up gives no country code; adm2 is the city and name the place in it.
                        CityAddress cityAddressBean = new CityAddress("", country, adm1, adm2, name);
                        Logger.t(TAG).i("cityAddress:" + cityAddressBean.toString());
                        getWeatherInfo(latitudeValue, longitudeValue, cityAddressBean);
                    }
                } else {
                    mWeatherUtil.getWeatherInfo(latitudeValue, longitudeValue, null, mWeatherType);
                }
            }
        });
    }

    /**
     * Chooses between the cached bean and a new request. The cached bean is reused only when both
     * the age check and the place check pass. Its CRC is then compared with the one saved under
     * weather_crc, and only a mismatch sends it to the watch again. Callers in this class always
     * pass a non-null cityAddress, which the place check needs for getLocality.
     */
    private void getWeatherInfo(double latitudeValue, double longitudeValue, CityAddress cityAddress) {
        String weatherJson = SpUtil.getString(mContext, "weather_json", "");
        // Reads back the JSON that saveWeather wrote. When that parses to null, a new request goes
        // out.
        WeatherBeanKt weatherBeanKt = new Gson().fromJson(weatherJson, WeatherBeanKt.class);
        if (weatherBeanKt == null) {//没有存档天气数据
            Logger.t(TAG).i("天气:数据库没存数据");
            requestWeatherSDK(cityAddress, latitudeValue, longitudeValue);
        } else {//有存档数据
            //判断数据是否过期
            boolean isValit = isWeatherDataValit(weatherBeanKt) && isLocationValit(weatherBeanKt, latitudeValue, longitudeValue, cityAddress.getLocality());//在时效内且是同一地点才有效
            // The stored bean counts while it is at most 180 minutes old and for the same city; a
            // bean from another place is fetched again.
            if (isValit) {//有效数据,此处如果crc不一致，则需要通知手表
                // Defaults to 0 when no CRC has been saved yet.
                int lastCrc = SpUtil.getInt(mContext, "weather_crc", 0);
                //已经存储的crc和已经获取的crc不相同
                if (lastCrc != weatherBeanKt.getCrc()) {
                    Logger.t(TAG).i("天气:数据有效，crc不一致，需要重新发送");
                    weatherHandlerPackage.tellTheWatch(weatherBeanKt, mContext);
                } else {
                    Logger.t(TAG).i("天气:数据有效，crc一致,无需操作");
                }
            } else {//数据过期，重新获取
                Logger.t(TAG).i("天气:数据无效");
                requestWeatherSDK(cityAddress, latitudeValue, longitudeValue);
            }
        }
    }

    /**
     * 更新天气信息
     */
    private void requestWeatherSDK(final CityAddress cityAddress, final double latitudeValue, final double longitudeValue) {
        // Branches on the type read in startLocation, and each branch first writes a line to the
        // BLE connection log. Type 3 has no hourly list, so null is passed for it.
        Logger.t(TAG).i("mWeatherType:" + mWeatherType);
        if (mWeatherType == WEATHTYPE_DAY_AND_HOUR) {//分别获取天气
            writeFile(SputilVari.FILE_NAME_BLE_CONNENT, "requestWeatherSDK all");
            getWeatherDayAndHour(latitudeValue, longitudeValue, cityAddress, WEATHTYPE_DAY_AND_HOUR);

        } else if (mWeatherType == WEATHTYPE_DAY) {   //获取逐天的数据，weatherEvery3HourList 为null
            writeFile(SputilVari.FILE_NAME_BLE_CONNENT, "requestWeatherSDK just day");
            getWeatherDay3(latitudeValue, longitudeValue, cityAddress, WEATHTYPE_DAY, null);
        }
    }

    /**
     * Runs three requests in sequence through callbacks. The current weather starts a one-entry
     * list, the hourly request appends to it, and the daily request sends the whole lot. A failure
     * at any step calls WeatherUtil, and the later steps never run.
     */
    private void getWeatherDayAndHour(final double latitudeValue, final double longitudeValue, final CityAddress cityAddress, final int type) {
        getWeatherNow(latitudeValue, longitudeValue, cityAddress, new CallBackWeatherEvery3Hour() {
            @Override
            public void getWeatherEvery3HourList(List<WeatherEvery3Hour> weatherEvery3HourList) {
                getWeatherHour72(latitudeValue, longitudeValue, cityAddress, weatherEvery3HourList, new CallBackWeatherEvery3Hour() {
                    @Override
                    public void getWeatherEvery3HourList(List<WeatherEvery3Hour> weatherEvery3HourList) {
                        //发送消息
                        getWeatherDay3(latitudeValue, longitudeValue, cityAddress, type, weatherEvery3HourList);
                    }
                });

            }
        });
    }

    /**
     * Carries the list built so far from one asynchronous step to the next.
     */
    interface CallBackWeatherEvery3Hour {
        void getWeatherEvery3HourList(List<WeatherEvery3Hour> weatherEvery3HourList);
    }

    /**
     * 获取逐小时的天气，追加到已有列表后回调
     */
    private void getWeatherHour72(final double latitudeValue, final double longitudeValue, final CityAddress cityAddress, final List<WeatherEvery3Hour> weatherEvery3Hourlist, final CallBackWeatherEvery3Hour callBackWeatherEvery3Hour) {
        // The SDK call used is the 24-hour forecast. Each hourly entry is converted and appended
        // after the current-weather entry, so the list reads now first, then the forecast hours in
        // the SDK's order.
        String locati = longitudeValue + "," + latitudeValue;
        HeWeather.getWeather24Hourly(mContext, locati, getLanuage(), Unit.METRIC, new HeWeather.OnResultWeatherHourlyListener() {
            @Override
            public void onError(Throwable throwable) {
                mWeatherUtil.getWeatherInfo(latitudeValue, longitudeValue, cityAddress, mWeatherType);
            }

            @Override
            public void onSuccess(WeatherHourlyBean weatherHourlyBean) {
                // Only an OK code counts. The list passed in is changed in place before the
                // callback gets it.
                if (Code.OK.getCode().equalsIgnoreCase(weatherHourlyBean.getCode())) {
                    String updateTime = weatherHourlyBean.getBasic().getUpdateTime();//开始的天气时间
                    Logger.t(TAG).i("getWeatherHour72 updateTime:" + updateTime);
                    List<WeatherHourlyBean.HourlyBean> hourly = weatherHourlyBean.getHourly();
                    List<WeatherEvery3Hour> hours3List = getHour3WeatherList(hourly);
                    weatherEvery3Hourlist.addAll(hours3List);
                    //发送消息
                    callBackWeatherEvery3Hour.getWeatherEvery3HourList(weatherEvery3Hourlist);
                } else {
                    Code code = Code.toEnum(weatherHourlyBean.getCode());
                    Logger.t(TAG).i("failed code: " + code);
                    //改用WeatherUtil获取天气
                    mWeatherUtil.getWeatherInfo(latitudeValue, longitudeValue, cityAddress, mWeatherType);
                }
            }
        });
    }

    /**
     * 获取当前时刻的天气
     */
    private void getWeatherNow(final double latitudeValue, final double longitudeValue, final CityAddress cityAddress, final CallBackWeatherEvery3Hour callBackWeatherEvery3Hour) {
        // Asks for the current weather at lon,lat in English and metric units. On success the
        // single converted entry starts a new list; on an error or a non-OK code WeatherUtil takes
        // over and the chain stops.
        String locati = longitudeValue + "," + latitudeValue;
        HeWeather.getWeatherNow(mContext, locati, getLanuage(), Unit.METRIC, new HeWeather.OnResultWeatherNowListener() {
            @Override
            public void onError(Throwable throwable) {
                mWeatherUtil.getWeatherInfo(latitudeValue, longitudeValue, cityAddress, mWeatherType);
            }

            @Override
            public void onSuccess(WeatherNowBean weatherNowBean) {
                if (Code.OK.getCode().equalsIgnoreCase(weatherNowBean.getCode())) {

                    Logger.t(TAG).i("getWeatherNow updateTime:" + weatherNowBean.getBasic().getUpdateTime());
                    List<WeatherEvery3Hour> weatherEvery3Hours = new ArrayList<>();
                    WeatherEvery3Hour hour3WeatherFromNowBean = getHour3WeatherFromNowBean(weatherNowBean);
                    weatherEvery3Hours.add(hour3WeatherFromNowBean);
                    callBackWeatherEvery3Hour.getWeatherEvery3HourList(weatherEvery3Hours);
                } else {
                    Code code = Code.toEnum(weatherNowBean.getCode());
                    mWeatherUtil.getWeatherInfo(latitudeValue, longitudeValue, cityAddress, mWeatherType);
                    Logger.t(TAG).i("failed code: " + code);
                }
            }
        });

    }

    /**
     * Fetches the three-day forecast. On an OK code it converts every day and passes them to
     * sendWeather together with the hourly list, which is null for type 3. The update time from
     * the basic block becomes the bean's time and so feeds the CRC.
     */
    private void getWeatherDay3(final double latitudeValue, final double longitudeValue, final CityAddress cityAddress, final int type, final List<WeatherEvery3Hour> weatherEvery3HourList) {
        String locati = longitudeValue + "," + latitudeValue;
        HeWeather.getWeather3D(mContext, locati, getLanuage(), Unit.METRIC, new HeWeather.OnResultWeatherDailyListener() {

            @Override
            public void onError(Throwable throwable) {
                Logger.t(TAG).i("逐天预报 weatherDailyBean onError");
                mWeatherUtil.getWeatherInfo(latitudeValue, longitudeValue, cityAddress, mWeatherType);
            }

            @Override
            public void onSuccess(WeatherDailyBean weatherDailyBean) {
                if (Code.OK.getCode().equalsIgnoreCase(weatherDailyBean.getCode())) {
                    Logger.t(TAG).i("getWeatherDay3 updateTime");
                    List<WeatherDailyBean.DailyBean> daily = weatherDailyBean.getDaily();
                    List<WeatherEveryDay> everyDayList = getWeatherEveryDayList(daily);
                    String updateTime = weatherDailyBean.getBasic().getUpdateTime();//开始的天气时间
                    sendWeather(updateTime, everyDayList, weatherEvery3HourList, latitudeValue, longitudeValue, cityAddress, type);
                } else {
                    Code code = Code.toEnum(weatherDailyBean.getCode());
                    Logger.t(TAG).i("failed code: " + code);
                    mWeatherUtil.getWeatherInfo(latitudeValue, longitudeValue, cityAddress, mWeatherType);
                }
            }

        });
    }

    /**
     * Every HeWeather request here uses English, whatever the device language is.
     */
    private Lang getLanuage() {
        //都使用英文
        return Lang.EN;
    }

    /**
     * 简体中文，
     * 繁体台湾及香港中文，其他语言按系统语言
     *
     * @return
     */
    private Lang getLanuageCustom() {
        //判断当前语言。
        Lang lang;
        // Chinese picks the traditional or simplified script through isTraditionalChinese; any
        // other language code is looked up by name with Lang.valueOf.
        String language = Locale.getDefault().getLanguage();//简体中文zh_CN,台湾繁体 zh_TW,香港繁体zh_HK-> zh，韩语ko
        if (language.equals("zh")) {
            if (isTraditionalChinese()) {
                lang = Lang.ZH_HANT;
            } else {
                lang = Lang.ZH_HANS;
            }
        } else {
            lang = Lang.valueOf(language);
            if (null == lang) {
                lang = Lang.EN;
            }
        }
        return lang;
    }

    /**
     * 判断是台湾与香港繁体中文
     *
     * @return
     */
    private boolean isTraditionalChinese() {
        // Checks in order: country TW or HK first; then, on API 21 and up, the locale script,
        // where Hant gives true and Hans false; otherwise whether the display language name
        // contains 繁體. A zh locale with country CN and no script ends at that last check.
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String zho = Locale.getDefault().getDisplayLanguage();
        if (language.equalsIgnoreCase("zh")) {
            if (country.equalsIgnoreCase("tw")) {
                return true;
            } else if (country.equalsIgnoreCase("hk")) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Locale locale = Locale.getDefault();
                String script = locale.getScript();
                if (script.equals("Hant")) {
                    return true;
                } else if (script.equals("Hans")) {
                    return false;
                }
            }
            return zho.contains("繁體");
        }
        return false;
    }

    /**
     * 发送天气
     *
     * @param updateTime
     * @param everyDayList
     * @param weatherEvery3HourList
     * @param latitudeValue
     * @param longitudeValue
     * @param cityAddress           当前地址
     * @param type
     */
    private void sendWeather(String updateTime, List<WeatherEveryDay> everyDayList, List<WeatherEvery3Hour> weatherEvery3HourList, double latitudeValue, double longitudeValue, CityAddress cityAddress, int type) {
        // Builds the bean and returns quietly when the update time cannot be parsed; otherwise it
        // stores the bean, then sends it. Saving first means the next getWeatherInfo call finds
        // this bean as its cache.
        WeatherBeanKt weatherBeanKt = getWeathersFromDailyBean(updateTime, everyDayList, weatherEvery3HourList, latitudeValue, longitudeValue, cityAddress);
        if (null == weatherBeanKt) {
            return;
        }
        // Records which request type produced the bean, 1 or 3.
        weatherBeanKt.setSource(type);
        saveWeather(weatherBeanKt);//存设备
        Logger.t(TAG).i("天气:保存并下发服务器天气：" + weatherBeanKt);
        weatherHandlerPackage.tellTheWatch(weatherBeanKt, mContext);
    }

    /**
     * 天气更新时间地点是否有效
     * 新加上city的比较，
     * 如果city为空，则加入30km的距离判定
     *
     * @param weatherBeanKt
     * @param userlat
     * @param userLon
     * @param city
     * @return
     */
    private boolean isLocationValit(WeatherBeanKt weatherBeanKt, double userlat, double userLon, String city) {
        // With no city, the stored point and the new one must lie within 30000 of each other by
        // calcGpsDistance, which the method's comment reads as 30 km. With a city, it must equal
        // location4 exactly, and getWeathersFromDailyBean fills location4 with the locality.
        // Spelling or case differences between geocoders therefore count as a new place.
        boolean isLation = false;
        if (TextUtils.isEmpty(city)) {

            double calcDistance = GPSConverterUtils.calcGpsDistance(new LatLng(BaseUtil.getDoubleValue(weatherBeanKt.getLat()), BaseUtil.getDoubleValue(weatherBeanKt.getLon())),
                    new LatLng(userlat, userLon));
            isLation = calcDistance <= 30000;

        } else {
            isLation = city.equals(weatherBeanKt.getLocation4());
        }

        return isLation;
    }

    /**
     * 天气更新时间动作是否有效,适合和风天气
     *
     * @param weatherBeanKt
     * @return
     */
    @NotNull
    private boolean isWeatherDataValit(WeatherBeanKt weatherBeanKt) {
        // The stored bean's time, taken through TimeBeanJson, is compared with the system time by
        // DateUtil.
        String updateTime = weatherBeanKt.getTimeBean().getDateAndClockForSleepSecond();//有效时间
        String currentHour = DateUtil.getSystemTime();

        int diffDaybetweenMinute = DateUtil.getDiffDaybetweenMinute(updateTime, currentHour);
        Logger.t(TAG).i("天气:currentHour:" + currentHour + ",updateTime=" + updateTime + ",diffDaybetweenMinute=" + diffDaybetweenMinute);
        // Anything over 180 minutes is stale. Updated at 09:00 and checked at 12:30 gives 210, so
        // the data is fetched again; checked at 11:59 gives 179 and it is kept. Exactly 180 still
        // counts as fresh.
        if (diffDaybetweenMinute > 180) {  //3小时过期,无效数据
            return false;
        } else {
            return true;
        }
    }

    /**
     * False for a null or empty list, and false as soon as any entry is more than 180 minutes old.
     * The system time is read again for each entry.
     */
    private boolean is3HourWeatherVailt(List<WeatherEvery3Hour> list) {
        boolean isValit = true;
        if (null == list || list.isEmpty()) {
            return false;
        }
        for (WeatherEvery3Hour weather3Hour : list) {
            String updateTime = weather3Hour.getTimeBean().getDateAndClockForSleepSecond();//有效时间
            String currentHour = DateUtil.getSystemTime();
            int diffDaybetweenMinute = DateUtil.getDiffDaybetweenMinute(updateTime, currentHour);
            if (diffDaybetweenMinute > 180) {//3小时过期
                isValit = false;
                break;
            }
        }
        return isValit;
    }

    /**
     * False for a null or empty list. Otherwise false once DateUtil.getDiffDaybetweenDate from any
     * day's date to today reaches 1, even if the other days pass. The result is boxed as Boolean.
     */
    @Nullable
    private Boolean isEveryDayWeatherValit(List<WeatherEveryDay> list) {
        boolean isValit = true;
        if (null == list || list.isEmpty()) {
            Logger.t(TAG).i("天气:没有天的天气");
            return false;
        }
        //设置为比较日期，设置只有一天的比较
        String currentData = DateUtil.getToday();//有效时间
        for (WeatherEveryDay weatherEveryDay : list) {
            String updateTime = weatherEveryDay.getTimeBean().getDateForDb();//有效时间
            int diffDaybetweenDate = DateUtil.getDiffDaybetweenDate(updateTime, currentData);
            if (diffDaybetweenDate >= 1) {//过了一天
                isValit = false;
                break;
            }
        }
        return isValit;
    }

    @NonNull
    private WeatherBeanKt getWeathersFromDailyBean(String updateTime, List<WeatherEveryDay> everyDaylist, List<WeatherEvery3Hour> weatherEvery3HourList, double latitudeValue, double longitudeValue, CityAddress cityAddress) {
        // Returns null when the update time does not parse, which sendWeather checks for.
        int crc = 0;
        String citySHAB = "";
        TimeBeanJson timeBean = changeTimeZoneSDK(updateTime);
        Logger.t(TAG).i("updateTime:" + updateTime);
        if (null == timeBean) return null;
        Logger.t(TAG).i("timeBean:" + timeBean.toString());
        // The CRC covers the date from getDateForDb plus the full address text, so a change of day
        // or of address changes its input.
        citySHAB = timeBean.getDateForDb() + "," + cityAddress.toString();
        byte[] locationbtye = new byte[0];
        try {
            locationbtye = citySHAB.getBytes("UTF-8");
            // UTF-8 must be supported on every Java platform, so the catch is not reached in
            // practice.
            crc = AlarmCrcUtil.getAlarmCrc16(locationbtye);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String locationCurrent = cityAddress.getLocality();

        // Coordinates are stored as their decimal text; isLocationValit turns them back into
        // doubles through BaseUtil.getDoubleValue.
        String lonStr = longitudeValue + "";
        String latStr = latitudeValue + "";
        String location4 = cityAddress.getLocality();
        // The third argument is always WEATHTYPE_DAY here; sendWeather then sets the source from
        // the actual request type. Both locationCurrent and location4 take the locality.
        WeatherBeanKt weatherBeanKt = new WeatherBeanKt(crc, locationCurrent, WEATHTYPE_DAY, timeBean, weatherEvery3HourList, everyDaylist, lonStr, latStr, location4, cityAddress.toString());
        return weatherBeanKt;
    }

    /**
     * @param hourlist
     * @return 逐小时的天气
     */
    private List<WeatherEvery3Hour> getHour3WeatherList(List<WeatherHourlyBean.HourlyBean> hourlist) {
        // One entry per hourly bean, in the SDK's order; no thinning to three-hour steps happens
        // here. A null or empty input gives an empty list, so the appended list keeps only the
        // current entry.
        List<WeatherEvery3Hour> listhour3 = new ArrayList<>();
        if (null == hourlist || hourlist.isEmpty()) {
            return listhour3;
        }

        for (int i = 0; i < hourlist.size(); i++) {
            WeatherHourlyBean.HourlyBean hourlyBean = hourlist.get(i);
            listhour3.add(getHour3WeatherFromHourlyBean(hourlyBean));
        }
        return listhour3;
    }

    /**
     * Converts each daily bean in order; a null or empty input yields an empty list.
     */
    private List<WeatherEveryDay> getWeatherEveryDayList(List<WeatherDailyBean.DailyBean> everyDaylist) {
        List<WeatherEveryDay> weatherEveryDayList = new ArrayList<>();
        if (everyDaylist == null || everyDaylist.isEmpty()) {

        } else {
            for (int i = 0; i < everyDaylist.size(); i++) {
                weatherEveryDayList.add(getWeatherEveryDay(everyDaylist.get(i)));
            }
        }
        return weatherEveryDayList;
    }


    /**
     * Turns the current reading into the same entry type as the forecast hours. Its time is the
     * basic update time, converted to the device's zone by changeTimeZoneSDK, and it is null if
     * that text does not parse. The temperature is rounded to whole Celsius and also given in
     * Fahrenheit, and the icon code is mapped through WeatherStatueChange.changeCode.
     */
    private WeatherEvery3Hour getHour3WeatherFromNowBean(WeatherNowBean everyDayWeather) {

        WeatherNowBean.NowBaseBean now = everyDayWeather.getNow();
        String fxTime = everyDayWeather.getBasic().getUpdateTime();
        TimeBeanJson timeBean = changeTimeZoneSDK(fxTime);
        String visibility = now.getVis();
        int temperatureNumber = BaseUtil.getInterRoundValue(now.getTemp());
        // windDay holds the icon code, not a wind value.
        int windDay = BaseUtil.getInterValue(now.getIcon());

        int hto = tempTureCtoF(temperatureNumber);
        String windScaleForWatch = now.getWindScale();
        int weatherVariance = WeatherStatueChange.changeCode(windDay);
        return new WeatherEvery3Hour(timeBean, hto, temperatureNumber, 0, weatherVariance, windScaleForWatch, visibility);
    }


    /**
     * Hourly entries take their time straight from the text of fxTime, without the zone conversion
     * the current entry gets, and their visibility is fixed to "0".
     */
    private WeatherEvery3Hour getHour3WeatherFromHourlyBean(WeatherHourlyBean.HourlyBean everyDayWeather) {
        TimeBeanJson timeBean = getUpdateTimeBean(everyDayWeather.getFxTime());
        String visibility = "0";
        int temperatureNumber = BaseUtil.getInterRoundValue(everyDayWeather.getTemp());
        int windDay = BaseUtil.getInterValue(everyDayWeather.getIcon());

        int hto = tempTureCtoF(temperatureNumber);
        String windScaleForWatch = everyDayWeather.getWindScale();
        int weatherVariance = WeatherStatueChange.changeCode(windDay);
        return new WeatherEvery3Hour(timeBean, hto, temperatureNumber, 0, weatherVariance, windScaleForWatch, visibility);
    }

    /**
     * 当前的一天
     *
     * @param dailyBean
     * @return
     */
    private WeatherEveryDay getWeatherEveryDay(WeatherDailyBean.DailyBean dailyBean) {
        // Day values come from the maximum temperature and the day icon, night values from the
        // minimum and the night icon; the wind scale is the daytime one.
        TimeBeanJson timeBean = getDateBean(dailyBean.getFxDate());

        String tempMax = dailyBean.getTempMax();
        String tempMin = dailyBean.getTempMin();

        // Whole Celsius comes first, then Fahrenheit: if getInterRoundValue gives 21, tempTureCtoF
        // gives 70.
        int temperatureNumberDay = BaseUtil.getInterRoundValue(tempMax);
        int hto = tempTureCtoF(temperatureNumberDay);  //华氏度
        int temperatureNumberNight = BaseUtil.getInterRoundValue(tempMin);
        int htc = tempTureCtoF(temperatureNumberNight);
        //"uvIndex":"5"
        int uvNumber = BaseUtil.getInterValue(dailyBean.getUvIndex());
        int windDay = BaseUtil.getInterValue(dailyBean.getIconDay());
        int windNight = BaseUtil.getInterValue(dailyBean.getIconNight());

        String windScaleForWatch = dailyBean.getWindScaleDay();
        String visibility = dailyBean.getVis();

        //判断windDay 的气象值
        int weatherVariance = WeatherStatueChange.changeCode(windDay);
        int weatherVariance2 = WeatherStatueChange.changeCode(windNight);
        WeatherEveryDay weatherEveryDay = new WeatherEveryDay(timeBean, hto, htc, temperatureNumberDay, temperatureNumberNight, uvNumber, weatherVariance, weatherVariance2, windScaleForWatch, visibility);
        return weatherEveryDay;
    }

    // 谷歌返回的结果
    private String[] getCityArrayGoogle(TGoogleAddressResult tGoogleAddressResult) {


        // Collects country, first-level area, locality and sub-locality from the Google result.
        // Results are walked in order, the first value found for each field wins, and the walk
        // stops after the first result that fills all four. Each component sets at most one field,
        // chosen by the first match in the order sub-locality, locality, country, area. Missing
        // fields, or no results at all, come back as empty strings in the order country, province,
        // city, district.
        List<TGoogleAddressResult.ResultsBean> results = tGoogleAddressResult.getResults();

        String[] cityarray = new String[4];
        String country = "";
        String provinceName = "";
        String cityName = "";
        String districtName = "";

        if (results == null || results.isEmpty()) {
            // 返回空字符串
        } else {
            for (int i = 0; i < results.size(); i++) {

                List<TGoogleAddressResult.ResultsBean.AddressComponentsBean> address_components = results.get(i).getAddress_components();
                for (int j = 0; j < address_components.size(); j++) {
                    List<String> types = address_components.get(j).getTypes();
                    String long_name = address_components.get(j).getLong_name();
                    if (types.contains("sublocality") && TextUtils.isEmpty(districtName)) {
                        districtName = long_name;
                    } else if (types.contains("locality") && TextUtils.isEmpty(cityName)) {
                        cityName = long_name;
                    } else if (types.contains("country") && TextUtils.isEmpty(country)) {
                        country = long_name;
                    } else if (types.contains("administrative_area_level_1") && TextUtils.isEmpty(provinceName)) {
                        provinceName = long_name;
                    }
                }
                if (!TextUtils.isEmpty(districtName) && !TextUtils.isEmpty(country) && !TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(provinceName)) {
                    break;
                }
            }
        }

        cityarray[0] = country;
        cityarray[1] = provinceName;
        cityarray[2] = cityName;
        cityarray[3] = districtName;
        return cityarray;
    }

    /**
     * Parses the SDK time and splits it into fields in the device's default zone; returns null
     * when parsing fails.
     */
    private TimeBeanJson changeTimeZoneSDK(String sdkdata) {
        TimeBeanJson weatherbeantime;
        Calendar calendar = parseCalendarSDK(sdkdata);
        if (null == calendar) return null;
        int year = calendar.get(Calendar.YEAR);    //获取年
        // Calendar months start at 0, so one is added to store 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;   //获取月份，0表示1月份
        int day = calendar.get(Calendar.DAY_OF_MONTH);    //获取当前天数
        int hourofday = calendar.get(Calendar.HOUR_OF_DAY);    //获取当前小时
        int minute = calendar.get(Calendar.MINUTE);    //分
        int sencond = calendar.get(Calendar.SECOND);    //秒
        weatherbeantime = new TimeBeanJson(year, month, day, hourofday, minute, sencond);
        return weatherbeantime;
    }

    /**
     * The pattern wants a date, a T, hours and minutes, then an RFC 822 offset such as +0800. The
     * clock is shifted into the device's zone, so 14:20+0800 becomes 06:20 on a device set to UTC.
     * A parse failure is printed and null is returned.
     */
    public Calendar parseCalendarSDK(String fmtDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
        Date lastDate = null;
        try {
            lastDate = sdf.parse(fmtDate);
            Calendar c = Calendar.getInstance();
            c.setTime(lastDate);
            return c;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析逐小时预报时间
     *
     * @param updateTime
     * @return
     */
    private TimeBeanJson getUpdateTimeBean(String updateTime) {
        // Reads the date from characters 0 to 9 and the clock from 11 to 15, so text ending in
        // T14:20 gives hour 14 and minute 20; seconds are not set. Null, empty or text shorter
        // than 16 characters gives an empty bean. The clock is taken as written, with no zone
        // change.
        TimeBeanJson timeBean = new TimeBeanJson();
        if (TextUtils.isEmpty(updateTime)) return timeBean;
        if (updateTime.length() < 16) return timeBean;
        String date = updateTime.substring(0, 10);//日期
        String time = updateTime.substring(11, 16);//时间
        TimeBeanJson dateBean = getDateBean(date);
        TimeBeanJson timeBean1 = getTimeBean(time);
        timeBean = new TimeBeanJson();
        timeBean.setYear(dateBean.getYear());
        timeBean.setMonth(dateBean.getMonth());
        timeBean.setDay(dateBean.getDay());
        timeBean.setHour(timeBean1.getHour());
        timeBean.setMinute(timeBean1.getMinute());
        return timeBean;
    }

    /**
     * Expects HH:mm, with the hour from characters 0 and 1 and the minute from 3 and 4; empty or
     * shorter text gives an empty bean.
     */
    private TimeBeanJson getTimeBean(String time) {
        TimeBeanJson timeBean = new TimeBeanJson();
        if (TextUtils.isEmpty(time)) return timeBean;
        if (time.length() < 5) return timeBean;
        int h = BaseUtil.getInterValue(time.substring(0, 2));
        int m = BaseUtil.getInterValue(time.substring(3, 5));
        timeBean.setHour(h);
        timeBean.setMinute(m);
        return timeBean;
    }

    /**
     * Expects year-month-day with separators at positions 4 and 7: the year from 0 to 3, the month
     * from 5 to 6 and the day from 8 to 9. Text under 10 characters gives an empty bean.
     */
    private TimeBeanJson getDateBean(String date) {
        TimeBeanJson timeBean = new TimeBeanJson();
        if (date.length() < 10) return timeBean;
        int year = BaseUtil.getInterValue(date.substring(0, 4));
        int month = BaseUtil.getInterValue(date.substring(5, 7));
        int day = BaseUtil.getInterValue(date.substring(8, 10));
        timeBean.setYear(year);
        timeBean.setMonth(month);
        timeBean.setDay(day);
        return timeBean;
    }

    /**
     * 保存weatherbean到本地，以待查询
     *
     * @param weatherBeanKt
     */
    private void saveWeather(WeatherBeanKt weatherBeanKt) {
        // Null is ignored. Otherwise the whole bean, as Gson JSON, replaces what getWeatherInfo
        // reads as its cache.
        if (weatherBeanKt == null) return;
        Gson gson = new Gson();
        String weatherJosn = gson.toJson(weatherBeanKt);
        SpUtil.saveString(mContext, "weather_json", weatherJosn);
    }

    /**
     * Rounds to the nearest degree: 70°F gives 38 / 1.8 = 21.1, which becomes 21.
     */
    private int tempTureFtoC(int fahrenheitf) {
        int f = (int) Math.round((fahrenheitf - 32) / 1.8);
        return f;
    }

    private int tempTureCtoF(int celsius) {
        // The input is Celsius, rounded to the nearest degree. For example, 21°C gives 69.8,
        // which becomes 70, and -18°C gives -0.4, which becomes 0.
        int f = (int) Math.round(celsius * 1.8 + 32);
        return f;
    }

    /**
     * Appends one timestamped line to the given file on a new thread. For the BLE connection log,
     * the file is first deleted once it passes 500 KB, so it starts over. Nothing is written while
     * external storage is not mounted. Missing directories under FileUtil.PATH are created first,
     * and any failure while writing is dropped silently.
     */
    private void writeFile(final String filePath, final String writecontent) {
        if (filePath.equals(SputilVari.FILE_NAME_BLE_CONNENT)) {
            File file = new File(SputilVari.FILE_NAME_BLE_CONNENT);
            long length = file.length();
            // 500 * 1024 is 512000 bytes; a missing file reports length 0 and is left alone.
            if (length > 500 * 1024) {//超过500kb
                file.delete();
            }
        }
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String path = FileUtil.PATH;
                File dirsFile = new File(path);
                if (!dirsFile.exists()) {
                    dirsFile.mkdirs();
                }
                File file = new File(filePath);
                try {

                    long time = System.currentTimeMillis();
                    // Lines read as the date, the time, two bars and the milliseconds, then :-->
                    // and the content.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss||SSS");
                    String d = format.format(new Date(time));
                    // The true flag opens the file in append mode, so earlier lines stay.
                    PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));

                    writer.println(d + ":-->" + writecontent);
                    writer.close();
                } catch (Exception e) {

                }
            }
        });
        t.start();
    }
}
