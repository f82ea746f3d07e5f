package com.evmero.hband.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

    private ListView open(List<Intent> sent) {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("CHANGE_FRAGMENT_LAYOUT"));
        CustomHomeSettingActivity activity = Robolectric.buildActivity(CustomHomeSettingActivity.class,
                new Intent(context, CustomHomeSettingActivity.class)).setup().get();
        return activity.findViewById(R.id.list_view);
    }

    private void tap(ListView list, int position) {
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showingAndHidingStoresTheListAndRebuildsHome() {
        List<Intent> sent = new ArrayList<>();
        ListView list = open(sent);
        // the default list: sport and sleep shown, every other function listed as hidden
        assertEquals(8, list.getCount());
        assertEquals("Steps", list.getItemAtPosition(0));
        assertTrue(list.isItemChecked(1));
        assertEquals(false, list.isItemChecked(2));

        tap(list, 2);
        assertEquals("show,sport,sleep,heart,unshow,bp,spo2h,hrv,ecg,women",
                SpUtil.getString(context, "functionflag", ""));
        assertEquals(1, sent.size());
        tap(list, 0);
        assertEquals("show,sleep,heart,unshow,sport,bp,spo2h,hrv,ecg,women",
                SpUtil.getString(context, "functionflag", ""));
        assertEquals(2, sent.size());
    }

    @Test
    public void storedOrderIsKeptAndUnknownOrRepeatedEntriesDropped() {
        SpUtil.saveString(context, "functionflag", "show,ecg,bogus,bp,ecg,unshow,sleep");
        ListView list = open(new ArrayList<>());
        assertEquals("ECG", list.getItemAtPosition(0));
        assertEquals("Blood pressure", list.getItemAtPosition(1));
        assertEquals("Sleep", list.getItemAtPosition(2));
        assertEquals(8, list.getCount());
        assertEquals(2, list.getCheckedItemCount());

        tap(list, 2);
        assertEquals("show,ecg,bp,sleep,unshow,sport,heart,spo2h,hrv,women",
                SpUtil.getString(context, "functionflag", ""));
    }
}
