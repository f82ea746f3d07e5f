/*
 * Seeds the rate_five_thirty table with 5-minute and 30-minute rows and opens the detail screen
 * for one date. It then checks both the RecyclerView rows and the widths of the rectangles the
 * block view draws. The helper open waits for the activity's worker thread and then drains the
 * main looper. That way the results the thread posts back are in the views before any assertion
 * reads them.
 */
package com.evmero.hband.activity.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.view.BlockPercentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSettings;

/** Job 16: the day's 5-minute records in the list and their shares per activity band. */
@RunWith(RobolectricTestRunner.class)
public class RateHistoryDetailActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The day column is cut from the first ten characters of time, so "2024-03-05 08:00:00" is
     * stored under "2024-03-05". The ecg and ppg columns each hold five rates as a bracketed list.
     */
    private void saveRate(String time, int type, String ecg, String ppg, int sport) {
        ContentValues values = new ContentValues();
        values.put("date", time.substring(0, 10));
        values.put("time", time);
        values.put("data_type", type);
        values.put("ecg", ecg);
        values.put("ppg", ppg);
        values.put("sport", sport);
        SqlHelperUtil.getInstance(context).getWritableDatabase().insert("rate_five_thirty", null, values);
    }

    private RateHistoryDetailActivity open(String date) throws InterruptedException {
        RateHistoryDetailActivity activity = Robolectric.buildActivity(RateHistoryDetailActivity.class,
                new Intent().putExtra("date", date)).setup().get();
        // The thread is joined before idling: idling alone could run before the thread has posted,
        // and joining alone leaves the posted update queued.
        activity.getMThread().join();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The view is laid out 100 px wide, so each rectangle's width reads directly as a percent.
     * ShadowCanvas records every drawRect, and the array keeps their widths in drawing order.
     */
    private float[] blockWidths(RateHistoryDetailActivity activity) {
        BlockPercentView view = activity.findViewById(R.id.rate_history_blockpercent);
        view.layout(0, 0, 100, 10);
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        float[] widths = new float[shadow.getRectPaintHistoryCount()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = shadow.getDrawnRect(i).right - shadow.getDrawnRect(i).left;
        }
        return widths;
    }

    /**
     * getChildAt only finds rows after the list is laid out, which is why the test calls layout
     * first. With nothing scrolled, child index and adapter position match.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDaysFiveMinuteRecordsAndTheirShares() throws InterruptedException {
        ShadowSettings.set24HourTimeFormat(true);
        saveRate("2024-03-05 08:00:00", 5, "[0,72,73,74,75]", "[70,71,71,71,71]", 10);
        saveRate("2024-03-05 08:05:00", 5, "[80,0,0,0,0]", "[60,61,62,63,64]", 200);
        // Neither this 30-minute row nor the 2024-03-06 row may show up, which is why the expected
        // count below is 2.
        saveRate("2024-03-05 08:30:00", 30, "[]", "[]", 600);
        saveRate("2024-03-06 08:00:00", 5, "[90,90,90,90,90]", "[0,0,0,0,0]", 600);
        RateHistoryDetailActivity activity = open("2024-03-05");

        RecyclerView list = activity.findViewById(R.id.rate_hisotory_detail_5_list);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        // newest first; per slot the ECG rate unless it is 0, else the PPG rate
        assertEquals("08:05", text(list, 0, android.R.id.text1));
        // ECG [80,0,0,0,0] with PPG [60,61,62,63,64] gives 80, then 61, 62, 63 and 64. The next
        // row has ECG 0 only in its first slot, so it takes PPG 70 and then 72 to 75.
        assertEquals("80  61  62  63  64 bpm", text(list, 0, android.R.id.text2));
        assertEquals("70  72  73  74  75 bpm", text(list, 1, android.R.id.text2));
        // sport 10 is band 0, sport 200 band 2: half of the width each
        assertArrayEquals(new float[]{50, 0, 50, 0, 0}, blockWidths(activity), 0.01f);
    }

    @Test
    public void anEmptyDayHasNoRowsAndEmptyShares() throws InterruptedException {
        RateHistoryDetailActivity activity = open("2024-03-05");
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rate_hisotory_detail_5_list)).getAdapter().getItemCount());
        // The view still draws its rectangles with no data, and each one must come out 0 wide.
        for (float width : blockWidths(activity)) {
            assertEquals(0f, width, 0f);
        }
        // no date given: an empty day too
        assertEquals(0, ((RecyclerView) open(null).findViewById(R.id.rate_hisotory_detail_5_list)).getAdapter().getItemCount());
    }
}
