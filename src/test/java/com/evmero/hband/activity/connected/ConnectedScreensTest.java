/*
 * Opens the connected-band screens in Robolectric. One test checks that the settings screen shows
 * the stored name, address and battery level, and that it updates once BatteryHandler has parsed a
 * battery packet. The other checks that the PTT screen sets is_in_ptt while it is resumed and
 * clears it on pause.
 */
package com.evmero.hband.activity.connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.activity.connected.detect.PTTDetectActivity;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.ble.readmanager.BatteryHandler;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The screens the home screen opens for a connected band. */
@RunWith(RobolectricTestRunner.class)
public class ConnectedScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void connectSuccessShowsBandAndNewBatteryLevel() {
        SpUtil.saveString(context, "ble_last_connect_name", "B1");
        SpUtil.saveString(context, "ble_last_connect_address", "AA:BB:CC:DD:EE:01");
        // A stored level of 1 appears as "1/4", before any packet arrives.
        SpUtil.saveInt(context, "info_battery_level", 1);
        BleConnectSuccess activity = Robolectric.buildActivity(BleConnectSuccess.class).setup().get();
        TextView battery = activity.findViewById(R.id.ble_connect_battery);
        assertEquals("Name: B1", ((TextView) activity.findViewById(R.id.ble_connect_name)).getText().toString());
        assertEquals("Address: AA:BB:CC:DD:EE:01", ((TextView) activity.findViewById(R.id.ble_connect_address)).getText().toString());
        assertEquals("Battery: 1/4", battery.getText().toString());

        // The packet starts with the battery read command byte. After it is handled, the screen is
        // expected to show 4/4.
        new BatteryHandler(context).getReturnData(new byte[]{BleProfile.READ_BATTERY[0], 1, 0, 0, 4});
        // The update reaches the screen through the main looper, so the looper is run before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Battery: 4/4", battery.getText().toString());
    }

    @Test
    public void pttScreenSetsInPttWhileInFront() {
        ActivityController<PTTDetectActivity> controller = Robolectric.buildActivity(PTTDetectActivity.class).setup();
        // The default is false, so this only passes if the screen wrote true.
        assertTrue(SpUtil.getBoolean(context, "is_in_ptt", false));
        controller.pause();
        // The default here is true, so the check fails unless pause really stored false.
        assertFalse(SpUtil.getBoolean(context, "is_in_ptt", true));
    }
}
