/*
 * Drives two navigation steps under Robolectric and checks each by reading the next started intent
 * from the activity's shadow. The first test clicks a history list row and pins the list's size
 * and the label at position 3. It then expects today's date under "day". The second passes a fixed
 * day in under "day" and expects the same string back under a different extra key, "date".
 */
package com.evmero.hband.activity.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evmero.hband.R;
import com.evmero.hband.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The history entry screen opens each history screen for today; the rate history opens the day's detail. */
@RunWith(RobolectricTestRunner.class)
public class HistoryNavigationTest {

    @Test
    public void historyEntriesOpenTheirScreenForToday() {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.list_view);
        assertEquals(8, list.getCount());
        assertEquals("Heart rate", list.getItemAtPosition(3));
        // A null view still fires the list's item-click listener; position and id are both 3, the
        // row whose label was just checked.
        list.performItemClick(null, 3, 3);
        Intent started = shadowOf(history).getNextStartedActivity();
        assertEquals(RateHistoryActivity.class.getName(), started.getComponent().getClassName());
        // DateUtil.getToday is read both here and inside the screen, so the two agree unless the
        // test runs across midnight.
        assertEquals(DateUtil.getToday(), started.getStringExtra("day"));
    }

    @Test
    public void rateHistoryOpensTheDetailWithExtraDate() {
        RateHistoryActivity rate = Robolectric.buildActivity(RateHistoryActivity.class,
                new Intent().putExtra("day", "2024-03-05")).setup().get();
        rate.findViewById(R.id.list_detail).performClick();
        Intent started = shadowOf(rate).getNextStartedActivity();
        assertEquals(RateHistoryDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2024-03-05", started.getStringExtra("date"));
    }
}
