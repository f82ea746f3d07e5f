/*
 * Checks that the home settings list rewrites the stored functionflag on each tap and sends a
 * CHANGE_FRAGMENT_LAYOUT local broadcast. open() registers a receiver that collects those
 * broadcasts before it starts the activity. tap() clicks a row, runs the main looper and reads the
 * setting back. The expected strings show that a tapped hidden entry moves to the end of the shown
 * part, and a tapped shown entry moves to the front of the hidden part.
 */
package com.evmero.hband.activity.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.R;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 10: the home settings screen edits functionflag and tells the home screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomHomeSettingActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Filled by the receiver that open() registers, so each test can count how many rebuild
     * broadcasts were sent.
     */
    private final List<Intent> sent = new ArrayList<>();

    private ListView open() {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("CHANGE_FRAGMENT_LAYOUT"));
        return Robolectric.buildActivity(CustomHomeSettingActivity.class).setup().get().findViewById(R.id.list_view);
    }

    private String tap(ListView list, int position) {
        // The click passes no view and uses the position as the row id.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return SpUtil.getString(context, "functionflag", "");
    }

    @Test
    public void showingAndHidingStoresTheListAndRebuildsHome() {
        ListView list = open();
        // the default list: sport and sleep shown, every other function listed as hidden
        assertEquals(8, list.getCount());
        assertEquals("Steps", list.getItemAtPosition(0));
        assertEquals(2, list.getCheckedItemCount());
        // Row 2 is heart, which is hidden, so it moves to the end of the shown part, after sleep.
        assertEquals("show,sport,sleep,heart,unshow,bp,spo2h,hrv,ecg,women", tap(list, 2));
        assertEquals(1, sent.size());
        // Row 0 is sport, which is shown, so it moves to the front of the hidden part.
        assertEquals("show,sleep,heart,unshow,sport,bp,spo2h,hrv,ecg,women", tap(list, 0));
        assertEquals(2, sent.size());
    }

    @Test
    public void storedOrderIsKeptAndUnknownOrRepeatedEntriesDropped() {
        SpUtil.saveString(context, "functionflag", "show,ecg,bogus,bp,ecg,unshow,sleep");
        ListView list = open();
        assertEquals(2, list.getCheckedItemCount());
        // After the stored list is cleaned up, the rows are ecg, bp, then sleep. Tapping row 2
        // shows sleep, and the functions the stored list lacked follow in the hidden part in the
        // default order.
        assertEquals("show,ecg,bp,sleep,unshow,sport,heart,spo2h,hrv,women", tap(list, 2));
    }
}
