package com.evmero.hband.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmero.hband.modle.BPBean;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.HRVOriginData;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.modle.PttDataBean;
import com.evmero.hband.modle.RateFiveThirtyBeanNew;
import com.evmero.hband.modle.SleepBean;
import com.evmero.hband.modle.SleepInfoBean;
import com.evmero.hband.modle.Spo2hOriginData;
import com.evmero.hband.modle.SportBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.util.DateUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: the user and the band's records. Each record table has a {@code date} column
 * ("yyyy-MM-dd", as DateUtil.getToday()) and its times as "yyyy-MM-dd HH:mm:ss"; the list queries return the
 * rows of one date, never null.
 */
public class SqlHelperUtil extends SQLiteOpenHelper {

    private static final String DB_NAME = "hband.db";
    private static final int DB_VERSION = 1;
    private static final Gson GSON = new Gson();
    private static SqlHelperUtil sInstance;
    private final Context mContext;

    private SqlHelperUtil(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /** One instance for the application. */
    public static synchronized SqlHelperUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new SqlHelperUtil(appContext);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, sex TEXT NOT NULL, stature TEXT,"
                + " weight TEXT, age INTEGER, target_step TEXT, target_sleep_time TEXT)");
        db.execSQL("CREATE TABLE rate_five_thirty (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, time TEXT,"
                + " data_type INTEGER, heart30 INTEGER, ecg TEXT, ppg TEXT, sport INTEGER, wear INTEGER)");
        db.execSQL("CREATE TABLE sport (date TEXT PRIMARY KEY, step INTEGER, cal INTEGER, dis INTEGER)");
        db.execSQL("CREATE TABLE half_hour_rate (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, time TEXT,"
                + " rate INTEGER, step INTEGER, sport INTEGER)");
        db.execSQL("CREATE TABLE bp (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, time TEXT, high INTEGER,"
                + " low INTEGER)");
        // detect_*: JSON int arrays, e.g. "[72,75]"
        db.execSQL("CREATE TABLE ecg_result (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, flag TEXT, time TEXT,"
                + " end_time TEXT, ave_heart INTEGER, ave_qt INTEGER, ave_hrv INTEGER, detect_hearts TEXT,"
                + " detect_qtcs TEXT, detect_hrvs TEXT)");
        db.execSQL("CREATE TABLE ptt_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, flag TEXT,"
                + " test_time TEXT, stop_time TEXT, ave_heart INTEGER, ave_qt INTEGER, ave_hrv INTEGER)");
        // rr: JSON int array of the RR intervals in ms
        db.execSQL("CREATE TABLE hrv_origin (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, time TEXT,"
                + " hrv INTEGER, rr TEXT)");
        db.execSQL("CREATE TABLE spo2h_origin (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, time TEXT,"
                + " oxygen INTEGER, breath_rate INTEGER, breath_breaks INTEGER)");
        db.execSQL("CREATE TABLE sleep (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, sleep_down TEXT,"
                + " sleep_up TEXT, sleep_line TEXT, all_sleep_time INTEGER)");
        db.execSQL("CREATE TABLE sleep_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, sleep_time TEXT,"
                + " wake_time TEXT, sleep_line TEXT, laster INTEGER, next INTEGER, sleep_duration INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored user (the last one saved), or null when there is none. */
    public static UserBean getUserbean(Context context) {
        try (Cursor cursor = getInstance(context).getReadableDatabase().rawQuery(
                "SELECT sex, stature, weight, age, target_step, target_sleep_time FROM user ORDER BY _id DESC LIMIT 1", null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new UserBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3),
                    cursor.getString(4), cursor.getString(5));
        }
    }

    /** Stores today's step total from the band's step reply; the user is not needed for it. */
    public static void saveSport(int step, UserBean user) {
        ContentValues values = new ContentValues();
        values.put("step", step);
        saveToday(values);
    }

    /** Stores today's step total, calories and distance from the band's sport-mode reply. */
    public static void saveSportFormSportModel(int step, int cal, int dis, UserBean user) {
        ContentValues values = new ContentValues();
        values.put("step", step);
        values.put("cal", cal);
        values.put("dis", dis);
        saveToday(values);
    }

    /** Updates today's sport row, or adds it; uses the instance made by getInstance. */
    private static synchronized void saveToday(ContentValues values) {
        String today = DateUtil.getToday();
        SQLiteDatabase db = sInstance.getWritableDatabase();
        if (db.update("sport", values, "date = ?", new String[]{today}) == 0) {
            values.put("date", today);
            db.insert("sport", null, values);
        }
    }

    /** The day's step total, or null when the day has none. */
    public SportBean getSportData(String date) {
        List<SportBean> list = query("SELECT step FROM sport WHERE date = ?", date, c -> new SportBean(c.getInt(0)));
        return list.isEmpty() ? null : list.get(0);
    }

    /** The day's half-hour rates and steps, by time. */
    public List<HalfHourRate> getHalfHourRateListData(String date) {
        return query("SELECT time, rate, step, sport FROM half_hour_rate WHERE date = ? ORDER BY time", date,
                c -> new HalfHourRate(time(c, 0), c.getInt(1), c.getInt(2), c.getInt(3)));
    }

    /** The day's HRV origin rows ({@link HRVOriginData}), by time. */
    public List getHrvListData(String date) {
        return query("SELECT time, hrv, rr FROM hrv_origin WHERE date = ? ORDER BY time", date,
                c -> new HRVOriginData(time(c, 0), c.getInt(1), ints(c, 2)));
    }

    /** The day's blood-pressure readings, by time. */
    public List<BPBean> getBpList(String date) {
        return query("SELECT time, high, low FROM bp WHERE date = ? ORDER BY time", date,
                c -> new BPBean(time(c, 0), c.getInt(1), c.getInt(2)));
    }

    /** The day's blood-oxygen origin rows ({@link Spo2hOriginData}), by time. */
    public List getSpohOriginalDailyListData(String date) {
        return query("SELECT time, oxygen, breath_rate, breath_breaks FROM spo2h_origin WHERE date = ? ORDER BY time",
                date, c -> new Spo2hOriginData(time(c, 0), c.getInt(1), c.getInt(2), c.getInt(3)));
    }

    /** The day's ECG measurements, by start time. */
    public List<EcgResultSql> getEcgResultSqls(String date) {
        return query("SELECT flag, time, end_time, ave_heart, ave_qt, ave_hrv, detect_hearts, detect_qtcs, detect_hrvs"
                + " FROM ecg_result WHERE date = ? ORDER BY time", date, c -> new EcgResultSql(c.getString(0),
                time(c, 1), time(c, 2), c.getInt(3), c.getInt(4), c.getInt(5), ints(c, 6),
                ints(c, 7), ints(c, 8)));
    }

    /** The day's PTT measurements, by start time. */
    public List<PttDataBean> getPttDataBeans(String date) {
        return query("SELECT flag, test_time, stop_time, ave_heart, ave_qt, ave_hrv FROM ptt_data WHERE date = ?"
                + " ORDER BY test_time", date, c -> new PttDataBean(c.getString(0), time(c, 1), time(c, 2), c.getInt(3),
                c.getInt(4), c.getInt(5)));
    }

    /** The day's sleep records, by fall-asleep time. */
    public List<SleepBean> getSleepListData(String date) {
        return query("SELECT sleep_down, sleep_up, sleep_line, all_sleep_time FROM sleep WHERE date = ?"
                + " ORDER BY sleep_down", date, c -> new SleepBean(time(c, 0), time(c, 1), c.getString(2), c.getInt(3)));
    }

    /** The day's precision-sleep segments, by sleep time. */
    public List<SleepInfoBean> getSleepInfoListData(String date) {
        return query("SELECT sleep_time, wake_time, sleep_line, laster, next, sleep_duration FROM sleep_info"
                + " WHERE date = ? ORDER BY sleep_time", date, c -> new SleepInfoBean(time(c, 0), time(c, 1),
                c.getString(2), c.getInt(3), c.getInt(4), c.getInt(5)));
    }

    /** The day's 5-minute and half-hour rate rows, by time. */
    public List<RateFiveThirtyBeanNew> getRateFiveThirtyNewListData(String date) {
        return queryRates("date = ?", date);
    }

    /** The day's 5-minute rate rows (data type 5), by time. */
    public List<RateFiveThirtyBeanNew> getRateFiveThirtyBean5ListData(String date) {
        return queryRates("date = ? AND data_type = 5", date);
    }

    /** The day's half-hour rate rows (data type 30), by time. */
    public List<RateFiveThirtyBeanNew> getRateFiveThirtyListData(String date) {
        return queryRates("date = ? AND data_type = 30", date);
    }

    private List<RateFiveThirtyBeanNew> queryRates(String where, String date) {
        return query("SELECT time, data_type, heart30, ecg, ppg, sport, wear FROM rate_five_thirty WHERE " + where
                + " ORDER BY time", date, c -> new RateFiveThirtyBeanNew(c.getInt(1), time(c, 0), c.getInt(2),
                c.getString(3), c.getString(4), c.getInt(5), c.getInt(6)));
    }

    /** Reads one model from the cursor's current row. */
    private interface RowReader<T> {
        T read(Cursor cursor);
    }

    private <T> List<T> query(String sql, String date, RowReader<T> reader) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{date})) {
            while (cursor.moveToNext()) {
                list.add(reader.read(cursor));
            }
        }
        return list;
    }

    private static TimeBean time(Cursor cursor, int column) {
        return TimeBean.parse(cursor.getString(column));
    }

    /** A JSON int array column, e.g. "[72,75]". */
    private static int[] ints(Cursor cursor, int column) {
        return GSON.fromJson(cursor.getString(column), int[].class);
    }
}
