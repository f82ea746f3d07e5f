package com.evmero.hband.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmero.hband.modle.RateFiveThirtyBeanNew;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.modle.UserBean;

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
}
