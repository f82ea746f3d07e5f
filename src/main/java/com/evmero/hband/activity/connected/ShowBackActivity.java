package com.evmero.hband.activity.connected;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseListActivity;
import com.evmero.hband.sql.SqlHelperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app has stored (8 taps on the home head image): the database's tables with their row counts.
 */
public class ShowBackActivity extends BaseListActivity {

    @Override
    protected int getTitleId() {
        return R.string.show_db;
    }

    @Override
    protected List<String> getLines() {
        List<String> lines = new ArrayList<>();
        SQLiteDatabase db = SqlHelperUtil.getInstance(this).getReadableDatabase();
        try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name", null)) {
            while (tables.moveToNext()) {
                String table = tables.getString(0);
                // A table name cannot be a parameter; this one comes from sqlite_master.
                try (Cursor count = db.rawQuery("SELECT COUNT(*) FROM \"" + table + "\"", null)) {
                    count.moveToFirst();
                    lines.add(table + ": " + count.getInt(0));
                }
            }
        }
        return lines;
    }
}
