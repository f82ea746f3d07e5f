/*
 * Runs one test case per history screen. Each case gives the activity class, its header title, the
 * raw rows to insert and the list lines expected for 2024-03-05. The test writes the rows straight
 * into the app's database and opens the screen for that day. It compares every list item in order,
 * then opens the following day and expects an empty list with the no-data view shown.
 */
package com.evmero.hband.activity.history;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.sql.SqlHelperUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The history screens: the day's records through the card's query, one a line, or nodata. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class HistoryScreensTest {

    /**
     * Each entry is {activity, title, rows, lines}, and a row is written as
     * "table:column=value;...". The shared prefix t gives most rows the time 08:30, which is why
     * most expected lines start with "08:30".
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        String t = "time=2024-03-05 08:30:00;";
        return Arrays.asList(new Object[][]{
                {SportHistroyActivity.class, "Steps", new String[]{"half_hour_rate:" + t + "rate=72;step=1200"},
                        new String[]{"08:30  1200 steps"}},
                {RateHistoryActivity.class, "Heart rate", new String[]{"half_hour_rate:" + t + "rate=72;step=1200"},
                        new String[]{"08:30  72 bpm"}},
                {BPHistoryActivity.class, "Blood pressure", new String[]{"bp:" + t + "high=120;low=80"},
                        new String[]{"08:30  120/80 mmHg"}},
                {HRVHistroyActivity.class, "HRV", new String[]{"hrv_origin:" + t + "hrv=45;rr=[800]"},
                        new String[]{"08:30  HRV 45 ms"}},
                {AnalysisHistoryActivity.class, "Blood oxygen and breath rate",
                        new String[]{"spo2h_origin:" + t + "oxygen=97;breath_rate=15;breath_breaks=1"},
                        new String[]{"08:30  SpO2 97%  breath 15/min  breaks 1"}},
                {SleepHistroyActivity.class, "Sleep", new String[]{"sleep:sleep_down=2024-03-04 23:10:00;"
                        + "sleep_up=2024-03-05 06:30:00;all_sleep_time=440"}, new String[]{"23:10 - 06:30  440 min"}},
                {SleepV1HistroyActivity.class, "Precision sleep", new String[]{"sleep_info:sleep_time=2024-03-05 "
                        + "01:00:00;wake_time=2024-03-05 02:00:00;sleep_duration=60"}, new String[]{"01:00 - 02:00  60 min"}},
                // by start time; an ECG result without averages shows its last detected values
                {ECGExpandHistoryActivity.class, "ECG", new String[]{
                        "ecg_result:time=2024-03-05 09:00:00;end_time=2024-03-05 09:01:00;ave_heart=0;"
                                + "detect_hearts=[70,75];detect_qtcs=[400,410];detect_hrvs=[30,40]",
                        "ptt_data:test_time=2024-03-05 08:00:00;stop_time=2024-03-05 08:01:00;ave_heart=66;ave_qt=390;ave_hrv=20"},
                        new String[]{"08:00:00-08:01:00  66 bpm  QT 390 ms  HRV 20 ms",
                                "09:00:00-09:01:00  75 bpm  QT 410 ms  HRV 40 ms"}},
        });
    }

    @ParameterizedRobolectricTestRunner.Parameter(0)
    public Class<? extends Activity> screen;
    @ParameterizedRobolectricTestRunner.Parameter(1)
    public String title;
    @ParameterizedRobolectricTestRunner.Parameter(2)
    public String[] rows;
    @ParameterizedRobolectricTestRunner.Parameter(3)
    public String[] lines;

    /**
     * The screen gets the day through the "day" extra; setup() takes it through create, start and
     * resume, so the list can be read right after this returns.
     */
    private Activity open(String day) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("day", day)).setup().get();
    }

    @Test
    public void showsTheDaysRecordsOrNodata() {
        // The expected lines use 24-hour times such as "23:10", so the shadowed system setting is
        // switched before any screen formats a time.
        ShadowSettings.set24HourTimeFormat(true);
        for (String row : rows) {
            // Limit 2 splits only at the first colon, because values like "2024-03-05 08:30:00"
            // hold colons themselves; "bp:time=...;high=120;low=80" gives table "bp" and the pair
            // list.
            String[] tableAndValues = row.split(":", 2);
            ContentValues values = new ContentValues();
            values.put("date", "2024-03-05");
            for (String pair : tableAndValues[1].split(";")) {
                // Each pair is split at "=", and none of these values contains "=" or ";";
                // "rr=[800]" puts the string "[800]" into column rr. Every value goes in as a
                // string.
                values.put(pair.split("=")[0], pair.split("=")[1]);
            }
            // The rows are inserted before the activity is opened, so the screen sees them on its
            // first load.
            SqlHelperUtil.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                    .insert(tableAndValues[0], null, values);
        }
        Activity activity = open("2024-03-05");
        assertEquals(title, ((TextView) activity.findViewById(R.id.head_tv_center)).getText().toString());
        ListView list = activity.findViewById(R.id.list_view);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            shown.add(list.getItemAtPosition(i));
        }
        // The whole list is compared as one list, so an extra, missing or reordered line fails the
        // case.
        assertEquals(Arrays.asList(lines), shown);
        assertEquals(View.GONE, activity.findViewById(R.id.list_nodata).getVisibility());

        // Every row above was stored under date 2024-03-05, so the next day must come out with no
        // lines at all.
        activity = open("2024-03-06");
        assertEquals(0, ((ListView) activity.findViewById(R.id.list_view)).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_nodata).getVisibility());
    }
}
