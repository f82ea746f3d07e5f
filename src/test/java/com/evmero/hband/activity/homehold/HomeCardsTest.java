/*
 * Checks what MainActivity's home cards show after rows are written straight into the database
 * tables each card reads. Each test inserts rows, picks its cards through the "functionflag"
 * preference, starts the activity and waits with settle. It then reads TextViews, visibility,
 * chart entries, or private drawing fields pulled out by reflection through kept. Several tests
 * add rows afterwards and send a local broadcast to check that the cards reload. The heart tests,
 * which depend on the wall clock, are skipped near midnight.
 */
package com.evmero.hband.activity.homehold;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.R;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.modle.RateHistoryData;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** Jobs 3-9: the home cards as MainActivity shows them from rows in the database. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Fixed once per test instance; every inserted date and every expected time label is built
     * from it.
     */
    private final String today = DateUtil.getToday();
    private Activity activity;

    private void row(String table, String columns, Object... values) {
        // Builds one placeholder per value: n NUL chars each become ",?" and the leading comma is
        // dropped, so three values give "?,?,?". Values are bound by execSQL, while the table and
        // column names are spliced into the text.
        String marks = new String(new char[values.length]).replace("\0", ",?").substring(1);
        SqlHelperUtil.getInstance(app).getWritableDatabase()
                .execSQL("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")", values);
    }

    /** Age 30, 3000 steps, 10 hours of sleep. */
    private void user() {
        row("user", "sex,age,target_step,target_sleep_time", "1", 30, "3000", "10");
    }

    private String at(String clock) {
        return today + " " + clock;
    }

    /** Starts the app with these cards on a 24-hour clock; its worker threads post back. */
    private void start(String cards) throws InterruptedException {
        // TIME_12_24 is set to "24" because expected labels such as "22:00-06:30" and "Latest
        // 00:05" are 24-hour.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        // The chosen cards sit between "show" and "unshow" entries, so start("sport") stores
        // "show,sport,unshow".
        SpUtil.saveString(app, "functionflag", "show," + cards + ",unshow");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    /** "New data read": the cards reload from the database. */
    private void reload() throws InterruptedException {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("original_date_update"));
        settle();
    }

    /**
     * Nothing here can join the activity's worker threads, so 40 rounds of idling plus a 30 ms
     * sleep give them about 1.2 s to finish and post. A slower load would leave assertions reading
     * the earlier view state.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Takes the first entry of data set number set; it throws if the chart has no data. Set 1 of
     * the oxygen chart holds the breath-break dots.
     */
    private Entry point(int chart, int set) {
        return ((LineDataSet) ((LineChart) activity.findViewById(chart)).getData().getDataSetByIndex(set))
                .getEntryForIndex(0);
    }

    /** What a view keeps for drawing (a field of its class or a superclass). */
    @SuppressWarnings("unchecked")
    private <T> T kept(int id, String name) throws Exception {
        View view = activity.findViewById(id);
        // The first class up the chain that declares the name wins, so a subclass field hides a
        // superclass field of the same name.
        for (Class<?> c = view.getClass(); ; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return (T) field.get(view);
                }
            }
        }
    }

    /** The heart card skips readings after now: its tests need 01:00 past and 23:55 ahead. */
    private static void assumeDaytime() {
        // Minutes since midnight must lie in 60 to 1429, after 01:00 and before 23:50; at 14:20
        // the value is 860 and the test runs.
        int now = TimeBean.getSysHour() * 60 + TimeBean.getSysMiute();
        assumeTrue(now >= 60 && now < 23 * 60 + 50);
    }

    @Test
    public void emptyDayClearsEveryCard() throws Exception {
        start("sport,sleep,heart,bp,spo2h,hrv,ecg");
        assertEquals("0", text(R.id.fragment_home_lastsport));
        assertEquals(View.INVISIBLE, shown(R.id.fragment_home_lastlay_sport));
        assertEquals("", text(R.id.fragment_home_sleeptime));
        assertEquals(View.GONE, shown(R.id.fragment_home_lastlay_rate));
        assertEquals(View.GONE, shown(R.id.fragment_home_lastlay_bp));
        assertNull(((LineChart) activity.findViewById(R.id.fragment_home_spo2hview)).getData());
        assertEquals("", text(R.id.fragment_home_lasterhrvvalue));
        assertEquals(View.GONE, shown(R.id.fragment_home_lastlay_hrvs));
        assertEquals("--", text(R.id.fragment_home_lasterecg_value));
        assertEquals(View.VISIBLE, shown(R.id.ecg_nodata));
    }

    @Test
    public void sportCardBarsLargestHalfHourAndStepCircle() throws Exception {
        // user() sets a 3000-step target, which is why 1500 steps below give a circle progress of
        // 0.5.
        user();
        row("sport", "date,step", today, 1500);
        String halfHour = "date,time,rate,step,sport";
        // 00:10 and 00:20 share slot 0: the later one is drawn, the largest is counted
        row("half_hour_rate", halfHour, today, at("00:10:00"), 70, 500, 0);
        row("half_hour_rate", halfHour, today, at("00:20:00"), 70, 300, 0);
        row("half_hour_rate", halfHour, today, at("01:00:00"), 70, 200, 0);
        start("sport");
        assertEquals("500", text(R.id.fragment_home_lastsport));
        int[] bars = kept(R.id.fragment_home_sportview, "mData");
        // Slots are half hours of the day: 00:10 and 00:20 fall in slot 0 and 01:00 in slot 2,
        // leaving slot 1 untouched.
        assertEquals(300, bars[0]);
        assertEquals(200, bars[2]);
        assertEquals("1500", text(R.id.fragment_home_currnetStep));
        assertEquals(0.5f, (float) kept(R.id.fragment_home_maincircle, "mInnerProgress"), 0.001f);
    }

    @Test
    public void sleepCardShowsThePreviousDaysRecords() throws Exception {
        user();
        // Yesterday's rows form the night shown, and today's 13:00 row must not widen it. The span
        // runs from the earlier start, 22:00, to the later end, 06:30.
        String yesterday = DateUtil.getOffsetDate(today, -1);
        String sleep = "date,sleep_down,sleep_up,sleep_line,all_sleep_time";
        row("sleep", sleep, yesterday, yesterday + " 23:30:00", at("06:30:00"), "21", 420);
        row("sleep", sleep, yesterday, yesterday + " 22:00:00", yesterday + " 23:00:00", "012", 60);
        row("sleep", sleep, today, at("13:00:00"), at("14:00:00"), "3", 60);
        start("sleep");
        assertEquals("22:00-06:30", text(R.id.fragment_home_sleeptime));
        assertEquals("20122212", kept(R.id.fragment_home_sleepview, "mCurve"));
        // 480 minutes of a 10-hour target
        assertEquals("8.0", text(R.id.fragment_home_currnetSleep));
        assertEquals(0.8f, (float) kept(R.id.fragment_home_maincircle, "mOutProgress"), 0.001f);
    }

    @Test
    public void precisionSleepMergesChainsAndFillsGapsWithFours() throws Exception {
        // With this flag the sleep card reads sleep_info rows and shows the precision view
        // instead.
        SpUtil.saveBoolean(app, "precision_sleep_function", true);
        String info = "date,sleep_time,wake_time,sleep_line,laster,next,sleep_duration";
        String yesterday = DateUtil.getOffsetDate(today, -1);
        // a chain of three (23:00-04:00), then five minutes awake, then one more sleep
        row("sleep_info", info, today, yesterday + " 23:00:00", at("01:00:00"), "11", 0, 1, 120);
        row("sleep_info", info, today, at("01:00:00"), at("03:00:00"), "22", 1, 1, 120);
        row("sleep_info", info, today, at("03:00:00"), at("04:00:00"), "33", 1, 0, 60);
        row("sleep_info", info, today, at("04:05:00"), at("06:00:00"), "00", 0, 0, 115);
        start("sleep");
        // The expected line joins the chain's sleep_line values in time order. It then adds
        // "44444" for the 04:00-04:05 gap and the last row's "00".
        assertEquals("112233" + "44444" + "00", kept(R.id.fragment_home_precisionview, "mSleepLine"));
        assertEquals("23:00-06:00", text(R.id.fragment_home_sleeptime));
        assertEquals(View.VISIBLE, shown(R.id.fragment_home_precisionview));
        // and again while shown
        row("sleep_info", info, today, at("07:00:00"), at("08:00:00"), "1", 0, 0, 60);
        reload();
        assertEquals("23:00-08:00", text(R.id.fragment_home_sleeptime));
    }

    @Test
    public void heartCardUsesFiveMinuteDataLatestPastReadingAndAgeZones() throws Exception {
        // Without this the 23:55 row could already be past, or 00:05 still ahead, and the latest
        // reading would change.
        assumeDaytime();
        user();
        String rate = "date,time,data_type,heart30,ecg,ppg,sport,wear";
        row("rate_five_thirty", rate, today, at("00:00:00"), 5, 0, "[72,0,0,0,0]", "[60,61,0,0,0]", 0, 1);
        row("rate_five_thirty", rate, today, at("00:05:00"), 5, 0, "[0,0,0,0,0]", "[80,0,0,0,0]", 0, 1);
        // This row is later than now, so its 95s must not become the latest reading.
        row("rate_five_thirty", rate, today, at("23:55:00"), 5, 0, "[95,95,95,95,95]", null, 0, 1);
        // This half-hour row at 00:30 is past and later than 00:05, yet the label expects 00:05.
        // So when 5-minute rows exist, its 99 is not taken as the latest.
        row("rate_five_thirty", rate, today, at("00:30:00"), 30, 99, null, null, 0, 1);
        start("heart");
        // The 00:05 row has ECG all 0 and PPG [80,...], giving 80 at 00:05.
        assertEquals("80bpm", text(R.id.fragment_home_lasterrate));
        assertEquals("Latest 00:05", text(R.id.fragment_home_lasterrate_time));
        assertEquals(View.VISIBLE, shown(R.id.fgm_ratehistory_oneminute));
        // newest first; ECG unless 0, else PPG
        List<RateHistoryData> drawn = kept(R.id.fgm_ratehistory_oneminute, "mData");
        // Newest first is 23:55, 00:05, 00:00, so index 2 is the 00:00 row. Its ECG gives 72, its
        // second slot falls back to PPG 61, and the rest are 0.
        assertArrayEquals(new Integer[]{72, 61, 0, 0, 0}, drawn.get(2).getRateArr5());
        // 220 - 30 = 190: 50 % to 100 %
        assertArrayEquals(new float[]{95, 114, 133, 152, 171, 190},
                (float[]) kept(R.id.fgm_ratehistory_oneminute, "mGridValues"), 0.01f);
    }

    @Test
    public void heartCardFallsBackToHalfHourRows() throws Exception {
        assumeDaytime();
        String halfHour = "date,time,rate,step,sport";
        row("half_hour_rate", halfHour, today, at("00:00:00"), 65, 0, 0);
        row("half_hour_rate", halfHour, today, at("00:30:00"), 70, 0, 0);
        // A rate of 0 counts as no reading, and 23:55 is ahead of now, so 00:30 at 70 is the
        // latest.
        row("half_hour_rate", halfHour, today, at("01:00:00"), 0, 0, 0);
        row("half_hour_rate", halfHour, today, at("23:55:00"), 99, 0, 0);
        start("heart");
        assertEquals("70bpm", text(R.id.fragment_home_lasterrate));
        assertEquals("Latest 00:30", text(R.id.fragment_home_lasterrate_time));
        assertEquals(View.VISIBLE, shown(R.id.fgm_ratehistory_halfhour));
        // half-hour rows of the newer table win over the older table
        row("rate_five_thirty", "date,time,data_type,heart30", today, at("00:00:00"), 30, 75);
        reload();
        assertEquals("75bpm", text(R.id.fragment_home_lasterrate));
    }

    @Test
    public void bpCardChartsTheLatestTwentyAndLabelsTheLatest() throws Exception {
        // 25 readings one minute apart, with high 100+i and low 60+i; the last, i = 24, gives
        // 124/84 at 00:24.
        for (int i = 0; i < 25; i++) {
            row("bp", "date,time,high,low", today, at(String.format("00:%02d:00", i)), 100 + i, 60 + i);
        }
        start("bp");
        assertEquals("Latest 00:24", text(R.id.fragment_home_lasterbp_time));
        assertEquals("124/84mmHg", text(R.id.fragment_home_lasterbp));
        int[] highs = kept(R.id.fragment_home_bpview, "mHighs");
        assertEquals(20, highs.length);
        // Only the newest 20 are charted, i = 5 to 24, so the oldest kept high is 105.
        assertEquals(105, highs[0]);
    }

    @Test
    public void oxygenCardOrBreathRateCardByTheStoredFlag() throws Exception {
        String spo2h = "date,time,oxygen,breath_rate,breath_breaks";
        row("spo2h_origin", spo2h, today, at("00:01:00"), 95, 14, 0);
        row("spo2h_origin", spo2h, today, at("00:09:00"), 97, 16, 2);
        start("spo2h");
        // Both readings are shown as their mean: (95 + 97) / 2 = 96, and the breath rate later
        // shows (14 + 16) / 2 = 15.
        assertEquals("96", text(R.id.fragment_home_lasterspo2h));
        assertEquals(96f, point(R.id.fragment_home_spo2hview, 0).getY(), 0.01f);
        // a breath break: a dot on the chart's floor
        assertEquals(70f, point(R.id.fragment_home_spo2hview, 1).getY(), 0.01f);

        // The stored flag swaps the oxygen card for the breath-rate card, but only once the cards
        // reload.
        SpUtil.saveBoolean(app, "fuction_spo2h_breathbreak_zero", true);
        reload();
        assertEquals(View.GONE, shown(R.id.fragment_home_lay_spo2h));
        assertEquals(View.VISIBLE, shown(R.id.fragment_home_lastlaybreathlv));
        assertEquals("15", text(R.id.fragment_home_laster_breathlv));
        assertEquals(15f, point(R.id.fragment_home_breathlvview, 0).getY(), 0.01f);
    }

    @Test
    public void hrvScoreNeedsFifteenHundredIntervals() throws Exception {
        // Gives 1499 intervals: 800, then 810 for odd i and 800 for even i, ending with 800. The
        // row added later brings "[810]" as interval 1500.
        StringBuilder rr = new StringBuilder("[800");
        for (int i = 1; i < 1499; i++) {
            rr.append(i % 2 == 0 ? ",800" : ",810");
        }
        row("hrv_origin", "date,time,hrv,rr", today, at("00:00:00"), 60, rr.append(']').toString());
        start("hrv");
        // The stored hrv value is charted as it is, whatever the interval count.
        assertEquals(60f, point(R.id.fragment_home_hrvview, 0).getY(), 0.01f);
        // 1499 intervals are one short, so the score shows "--" and its layout stays hidden.
        assertEquals("--", text(R.id.fragment_home_lasterhrvvalue));
        assertEquals(View.GONE, shown(R.id.fragment_home_lastlay_hrvs));

        row("hrv_origin", "date,time,hrv,rr", today, at("00:05:00"), 60, "[810]");
        reload();
        // every step is 10 ms: RMSSD 10
        assertEquals("10", text(R.id.fragment_home_lasterhrvvalue));
        assertEquals(View.VISIBLE, shown(R.id.fragment_home_lastlay_hrvs));
    }

    @Test
    public void ecgCardShowsTheLatestOfEcgAndPttWithArrows() throws Exception {
        String ptt = "date,flag,test_time,stop_time,ave_heart,ave_qt,ave_hrv";
        row("ptt_data", ptt, today, "p1", at("00:05:00"), at("00:06:00"), 70, 400, 50);
        // no averages: the last detected values
        row("ecg_result", "date,flag,time,end_time,ave_heart,ave_qt,ave_hrv,detect_hearts,detect_qtcs,detect_hrvs",
                today, "e1", at("00:10:00"), at("00:10:30"), 0, 0, 0, "[70,55]", "[400,460]", "[40,250]");
        start("ecg");
        // The ECG result at 00:10 is newer than the PTT row at 00:05, so its time is shown. With
        // no averages, its last detected values 55, 460 and 250 are shown.
        assertEquals("00:10:00", text(R.id.fragment_home_lasterecg_value));
        assertEquals("55↓", text(R.id.ecg_heart_tv) + text(R.id.ecg_heart_updown));
        assertEquals("460↑", text(R.id.ecg_qt_tv) + text(R.id.ecg_qt_updown));
        assertEquals("250↑", text(R.id.ecg_hrv_tv) + text(R.id.ecg_hrv_updown));
        assertEquals(View.GONE, shown(R.id.ecg_nodata));

        row("ptt_data", ptt, today, "p2", at("00:20:00"), at("00:21:00"), 80, 0, 255);
        reload();
        assertEquals("00:20:00", text(R.id.fragment_home_lasterecg_value));
        // The 00:20 PTT row is now the latest: heart 80 shows with no arrow, while QT 0 and HRV
        // 255 both show "--".
        assertEquals("80", text(R.id.ecg_heart_tv) + text(R.id.ecg_heart_updown));
        assertEquals("--", text(R.id.ecg_qt_tv) + text(R.id.ecg_qt_updown));
        assertEquals("--", text(R.id.ecg_hrv_tv) + text(R.id.ecg_hrv_updown));

        // an automatic ECG measurement refreshes the card
        row("ptt_data", ptt, today, "p3", at("00:30:00"), at("00:31:00"), 75, 0, 0);
        // This broadcast action differs from the reload one, yet it must also refresh the ECG
        // card, here to the 00:30 row.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("original_ecg_auto"));
        settle();
        assertEquals("00:30:00", text(R.id.fragment_home_lasterecg_value));
    }
}
