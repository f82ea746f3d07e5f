package com.evmero.hband.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmero.hband.modle.UserBean;

/**
 * The app's database: the user and the band's records.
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
}
