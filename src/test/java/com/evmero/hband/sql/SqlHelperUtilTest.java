/*
 * Checks SqlHelperUtil's per-day reads against rows written with plain SQL. Each read returns only
 * rows of the requested date, in time order, with stored JSON-style arrays parsed into int arrays.
 * On a day with no rows the reads return an empty list rather than null, while getSportData gives
 * null. A second test drives the static step savers for today and checks that they keep a single
 * sport row.
 */
package com.evmero.hband.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.HRVOriginData;
import com.evmero.hband.modle.RateFiveThirtyBeanNew;
import com.evmero.hband.modle.SleepInfoBean;
import com.evmero.hband.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The cards' day queries and the live-step savers. */
@RunWith(RobolectricTestRunner.class)
public class SqlHelperUtilTest {

    private static final String DAY = "2024-03-10";
    private static final String OTHER_DAY = "2024-03-09";

    private SqlHelperUtil sql;

    @Before
    public void setUp() {
        sql = SqlHelperUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        sql.close();
    }

    @Test
    public void dayQueriesReturnThatDatesRowsOnlyByTimeAndNeverNull() {
        SQLiteDatabase db = sql.getWritableDatabase();
        String rate = "INSERT INTO rate_five_thirty (date, time, data_type, heart30, ecg, ppg, sport, wear) VALUES (?,?,?,?,?,?,?,?)";
        // Rows go in out of time order (10:30 before 08:05, 09:30 before 09:00), so a correct
        // order can only come from the query itself; the OTHER_DAY rows must never appear.
        db.execSQL(rate, new Object[]{DAY, DAY + " 10:30:00", 30, 75, null, null, 40, 1});
        db.execSQL(rate, new Object[]{DAY, DAY + " 08:05:00", 5, 0, "[0,72,0,0,0]", "[70,71,69,68,67]", 120, 1});
        db.execSQL(rate, new Object[]{OTHER_DAY, OTHER_DAY + " 09:00:00", 5, 0, "[1,1,1,1,1]", "[1,1,1,1,1]", 0, 0});
        String halfHour = "INSERT INTO half_hour_rate (date, time, rate, step, sport) VALUES (?,?,?,?,?)";
        db.execSQL(halfHour, new Object[]{DAY, DAY + " 09:30:00", 80, 500, 12});
        db.execSQL(halfHour, new Object[]{DAY, DAY + " 09:00:00", 70, 300, 10});
        db.execSQL(halfHour, new Object[]{OTHER_DAY, OTHER_DAY + " 09:00:00", 60, 100, 1});
        db.execSQL("INSERT INTO ecg_result (date, flag, time, end_time, ave_heart, ave_qt, ave_hrv, detect_hearts,"
                + " detect_qtcs, detect_hrvs) VALUES (?,?,?,?,?,?,?,?,?,?)", new Object[]{DAY, "e1", DAY + " 11:00:00",
                DAY + " 11:00:30", 0, 0, 0, "[71,73]", "[400]", "[50]"});
        db.execSQL("INSERT INTO hrv_origin (date, time, hrv, rr) VALUES (?,?,?,?)",
                new Object[]{DAY, DAY + " 01:00:00", 60, "[800,810]"});
        db.execSQL("INSERT INTO sleep_info (date, sleep_time, wake_time, sleep_line, laster, next, sleep_duration)"
                + " VALUES (?,?,?,?,?,?,?)", new Object[]{DAY, DAY + " 01:00:00", DAY + " 01:03:00", "012", 1, 0, 3});

        List<RateFiveThirtyBeanNew> all = sql.getRateFiveThirtyNewListData(DAY);
        assertEquals(2, all.size());
        // getmTime parses the stored "time" text, and getColck keeps only hours and minutes.
        assertEquals("08:05", all.get(0).getmTime().getColck());
        assertEquals("[0,72,0,0,0]", all.get(0).mEcg);
        assertEquals(120, all.get(0).getmSport());
        // data_type splits the table: type 5 rows carry the ecg and ppg arrays, type 30 rows a
        // single heart30 value, and the "new" list returns both kinds.
        assertEquals(5, sql.getRateFiveThirtyBean5ListData(DAY).get(0).mDataTypes);
        assertEquals(1, sql.getRateFiveThirtyBean5ListData(DAY).size());
        List<RateFiveThirtyBeanNew> thirty = sql.getRateFiveThirtyListData(DAY);
        assertEquals(1, thirty.size());
        assertEquals(75, thirty.get(0).getmHeart30());
        assertEquals(1, thirty.get(0).mWear);

        assertEquals(2, sql.getHalfHourRateListData(DAY).size());
        // The first half-hour row is the 09:00 one, with 300 steps and sport 10, even though it
        // was inserted second.
        assertEquals(300, sql.getHalfHourRateListData(DAY).get(0).getStepValue());
        assertEquals(10, sql.getHalfHourRateListData(DAY).get(0).getSportValue());

        EcgResultSql ecg = sql.getEcgResultSqls(DAY).get(0);
        // getColckAndSecond keeps the seconds, so the 30-second end time shows.
        assertEquals("11:00:30", ecg.getEndTimeBean().getColckAndSecond());
        // The text "[71,73]" comes back as an int array, as does the rr column below.
        assertArrayEquals(new int[]{71, 73}, ecg.getEcgDetectHearts());
        assertArrayEquals(new int[]{800, 810}, ((HRVOriginData) sql.getHrvListData(DAY).get(0)).getRrValues());
        SleepInfoBean segment = sql.getSleepInfoListData(DAY).get(0);
        assertEquals("012", segment.getSleepLine());
        assertEquals(1, segment.getLaster());

        // No rows are written for this date, so each list read must come back empty and not null.
        String empty = "2024-03-11";
        assertTrue(sql.getRateFiveThirtyNewListData(empty).isEmpty());
        assertTrue(sql.getRateFiveThirtyListData(empty).isEmpty());
        assertTrue(sql.getHalfHourRateListData(empty).isEmpty());
        assertTrue(sql.getHrvListData(empty).isEmpty());
        assertTrue(sql.getBpList(empty).isEmpty());
        assertTrue(sql.getSpohOriginalDailyListData(empty).isEmpty());
        assertTrue(sql.getEcgResultSqls(empty).isEmpty());
        assertTrue(sql.getPttDataBeans(empty).isEmpty());
        assertTrue(sql.getSleepListData(empty).isEmpty());
        assertTrue(sql.getSleepInfoListData(empty).isEmpty());
        assertNull(sql.getSportData(empty));
    }

    @Test
    public void saversKeepOneStepTotalForToday() {
        String today = DateUtil.getToday();
        SqlHelperUtil.saveSport(1200, null);
        assertEquals(1200, sql.getSportData(today).getStepCount());
        // The sport-model saver sets steps 1500, calories 60 and distance 900; the later saveSport
        // replaces only the steps, so 1600 shows while cal 60 and dis 900 remain.
        SqlHelperUtil.saveSportFormSportModel(1500, 60, 900, null);
        SqlHelperUtil.saveSport(1600, null);
        assertEquals(1600, sql.getSportData(today).getStepCount());
        // Nothing is written for yesterday, so its read is null.
        assertNull(sql.getSportData(DateUtil.getoffetday(-1)));
        // A single row in the whole table proves that both savers updated today's row instead of
        // adding new rows.
        try (android.database.Cursor cursor = sql.getReadableDatabase().rawQuery("SELECT cal, dis FROM sport", null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(60, cursor.getInt(0));
            assertEquals(900, cursor.getInt(1));
        }
    }
}
