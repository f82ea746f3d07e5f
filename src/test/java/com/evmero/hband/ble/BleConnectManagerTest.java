/*
 * Drives the band link end to end on Robolectric. Each test acts through the manager or the scan
 * screen, then plays the band by taking the newest shadow GATT the device holds, giving it the
 * band's service and reporting connection, disconnection or notifications through its callback.
 * The app's response is read three ways: local broadcasts gathered in received, values kept in
 * SpUtil, and the last bytes written to the shadow GATT. Broadcasts and callbacks run on the main
 * looper, so each step idles it before checking, and actions() empties the list so each assertion
 * sees only the latest step.
 */
package com.evmero.hband.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.R;
import com.evmero.hband.ble.readmanager.BatteryHandler;
import com.evmero.hband.ble.readmanager.SportHandler;
import com.evmero.hband.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The band link, with Robolectric's Bluetooth shadows as the band. */
@RunWith(RobolectricTestRunner.class)
public class BleConnectManagerTest {

    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    /**
     * Only these actions are recorded, so a broadcast with any other action never shows up in an
     * assertion.
     */
    private static final String[] ACTIONS = {"bbc_connecting_device_success", "bbc_disconnected_device_success",
            "disconnected_device_code_257", "read_device_data_start", "read_device_data_finish", "auto_connect_ing",
            "scan_device_ovet_time", "battery_update_level", "read_current_sport_oprate",
            "read_current_sport_sportmodel_oprate", "ptt_model_state"};

    private Application app;
    private BluetoothAdapter adapter;
    private BluetoothDevice band;
    private BluetoothGatt gatt;
    private final List<Intent> received = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The permissions are granted and the adapter enabled so that both the scan screen and the
        // manager can use Bluetooth in every test.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        band = adapter.getRemoteDevice(ADDRESS);
        shadowOf(band).setName("B1");
        // Clearing the shared instance keeps a manager left connected by an earlier test from
        // serving this one.
        BleConnectManager.sInstance = null;
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        // LocalBroadcastManager delivers on the main looper, so received fills only after idle().
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    private static void idle() {
        // Runs only work that is already due, without moving the clock; delayed work such as the
        // reconnect time-out needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the actions in arrival order and empties received, so any Intent needed for its
     * extras must be taken out before this call.
     */
    private List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : received) {
            actions.add(intent.getAction());
        }
        received.clear();
        return actions;
    }

    /** The band's side: its service, found on discovery, and the connection it accepts. */
    private void bandAccepts() {
        // Each connection attempt leaves its own shadow GATT on the device, so the last one is the
        // attempt now waiting; after a reconnect that is the new GATT rather than the closed first
        // one.
        List<BluetoothGatt> gatts = shadowOf(band).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(BleProfile.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleProfile.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleProfile.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(BleProfile.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        // The service is added before the connection is reported, so it is already there when
        // discovery runs after connect.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(ADDRESS);
        idle();
    }

    private void connect() {
        BleConnectManager.getInstance(app).connect(band);
        bandAccepts();
        received.clear();
    }

    private void bandSends(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // The cast lets values above 127, such as 0xA4 or 0xEF, go in as raw bytes.
            data[i] = (byte) bytes[i];
        }
        BluetoothGattCharacteristic notify = gatt.getService(BleProfile.SERVICE_UUID).getCharacteristic(BleProfile.NOTIFY_UUID);
        // Calling the manager's own GATT callback delivers the bytes just as a notification on the
        // notify characteristic would.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, data);
        idle();
    }

    @Test
    public void scanListsBandAndConnectsTheTappedOne() {
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(band, null, -50, 0));
        BleScanActivity activity = Robolectric.buildActivity(BleScanActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.ble_scan_list);
        assertEquals("B1\n" + ADDRESS, list.getAdapter().getItem(0));

        // Tapping row 0 closes the screen and starts the connection, which bandAccepts then
        // completes from the band's side.
        list.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        bandAccepts();
        assertTrue(SpUtil.getBoolean(app, "ble_is_connect_device_success", false));
        assertEquals(ADDRESS, SpUtil.getString(app, "ble_last_connect_address", ""));
        assertEquals("B1", SpUtil.getString(app, "ble_last_connect_name", ""));
        assertEquals(List.of("bbc_connecting_device_success", "read_device_data_start"), actions());
        // the read's last command, battery history, went out after battery, language, person and functions
        assertArrayEquals(new byte[]{(byte) 0xEF, 1, (byte) 0xFE, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void handlerCommandIsWrittenToBand() {
        connect();
        BatteryHandler.enterOadCmd(app);
        idle();
        assertArrayEquals(BleProfile.OAD_CMD, shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void repliesReachTheirHandlers() {
        connect();
        // The first byte, 0xA4, picks the battery handler, which stores the last byte, 3, as the
        // level.
        bandSends(0xA4, 1, 0, 0, 3);
        assertEquals(3, SpUtil.getInt(app, "info_battery_level", -1));
        assertEquals(List.of("battery_update_level"), actions());

        // A battery-history reply laid out as in BandCommandHandlersTest, with a day offset of 0;
        // as the read's last answer it ends the read.
        bandSends(0xEF, 1, 1, 0, 0x2C, 1, 0, 0, 0, 0, 0, 0, 0x90, 1, 0, 1, 2, 0, 0, 0);
        assertEquals(List.of("read_device_data_finish"), actions());

        // Steps 0x27 0x10, read high byte first, make 0x2710 = 10000; the Intent is taken out
        // before actions() clears the list.
        bandSends(SportHandler.CMD_SPORT, 0, 0x27, 0x10);
        Intent steps = received.get(0);
        assertEquals(List.of("read_current_sport_oprate"), actions());
        assertEquals(10000, SportHandler.getSportByValue(steps.getByteArrayExtra("ble_cmd")));

        // High-then-low pairs at bytes 2-3, 4-5 and 7-8 give 0x03E8 = 1000 steps, 0x0064 = 100
        // calories and 0x02EE = 750 distance.
        bandSends(SportHandler.CMD_SPORT_MODEL, 0, 0x03, 0xE8, 0, 0x64, 0, 0x02, 0xEE);
        byte[] sport = received.get(0).getByteArrayExtra("ble_cmd");
        assertEquals(List.of("read_current_sport_sportmodel_oprate"), actions());
        assertEquals(1000, SportHandler.getSportModeStepByValue(sport));
        assertEquals(100, SportHandler.getSportModeCalByValue(sport));
        assertEquals(750, SportHandler.getSportModeDisByValue(sport));

        // Both notifications are sent before anything is read, so received keeps them in order:
        // state 1 gives "open" and state 0 gives "close".
        bandSends(BleProfile.PTT_STATE, 1);
        bandSends(BleProfile.PTT_STATE, 0);
        assertEquals("open", received.get(0).getStringExtra("state"));
        assertEquals("close", received.get(1).getStringExtra("state"));
    }

    @Test
    public void functionReplyStoresTheBandsFunctions() {
        connect();
        // Each default passed to SpUtil below is the opposite of the expected value, so every
        // assertion passes only if the reply wrote that key.
        bandSends(BleProfile.READ_FUNCTION[0], 3, 1, 1, 0);
        assertEquals(3, SpUtil.getInt(app, "int_weather_type", 0));
        assertTrue(SpUtil.getBoolean(app, "detect_function", false));
        assertTrue(SpUtil.getBoolean(app, "precision_sleep_function", false));
        assertFalse(SpUtil.getBoolean(app, "fuction_spo2h_breathbreak_zero", true));
    }

    @Test
    public void unknownOrEmptyNotificationIsIgnored() {
        connect();
        // 0x11 matches no handler and an empty array has no first byte, so neither may broadcast
        // or change the stored level.
        bandSends(0x11, 4, 4, 4, 4);
        bandSends();
        assertTrue(actions().isEmpty());
        assertEquals(-1, SpUtil.getInt(app, "info_battery_level", -1));

        assertEquals("null or short step bytes", 0, SportHandler.getSportByValue(null));
        // Four bytes stop short of the distance pair at bytes 7-8, so the parser returns 0 instead
        // of reading past the end.
        assertEquals(0, SportHandler.getSportModeDisByValue(new byte[]{(byte) SportHandler.CMD_SPORT_MODEL, 0, 0, 1}));
    }

    @Test
    public void disconnectClearsFlagReconnectsAndTimesOut() {
        connect();
        shadowOf(gatt).notifyDisconnection(ADDRESS);
        idle();
        assertFalse(SpUtil.getBoolean(app, "ble_is_connect_device_success", true));
        // The list is copied before actions() empties received, so the third Intent's address
        // extra can still be read.
        List<Intent> sent = new ArrayList<>(received);
        // the read never got its battery-history reply, so it ends with the connection
        assertEquals(List.of("read_device_data_finish", "bbc_disconnected_device_success", "auto_connect_ing"), actions());
        assertEquals(ADDRESS, sent.get(2).getStringExtra("auto_scan_address"));

        // The bytes written while connected are the baseline, which the OAD broadcast sent after
        // disconnecting must leave untouched.
        byte[] lastWritten = shadowOf(gatt).getLatestWrittenBytes();
        BatteryHandler.enterOadCmd(app);
        idle();
        assertArrayEquals("no command without a band", lastWritten, shadowOf(gatt).getLatestWrittenBytes());

        // The band never answers the reconnect, so advancing the clock by the reconnect time-out
        // lets the delayed time-out run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BleConnectManager.RECONNECT_TIME_OUT));
        assertEquals(List.of("scan_device_ovet_time"), actions());
    }

    @Test
    public void status257DisconnectsAndReconnectFindsTheBand() {
        // The scan result is added before connecting so that the reconnect following status 257
        // can find the band in its scan.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(band, null, -50, 0));
        connect();
        ShadowBluetoothGatt first = shadowOf(gatt);
        // Status 257 with a disconnected state takes its own path: the first GATT is closed, and
        // its own broadcast comes before the reconnect.
        shadowOf(band).simulateGattConnectionChange(257, BluetoothGatt.STATE_DISCONNECTED);
        idle();
        assertTrue(first.isClosed());
        assertEquals(List.of("read_device_data_finish", "disconnected_device_code_257", "auto_connect_ing"), actions());

        // The newest shadow GATT now belongs to the reconnect, so accepting it completes the
        // second connection.
        bandAccepts();
        assertTrue(SpUtil.getBoolean(app, "ble_is_connect_device_success", false));
        assertEquals(List.of("bbc_connecting_device_success", "read_device_data_start"), actions());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BleConnectManager.RECONNECT_TIME_OUT));
        assertFalse("no time-out once reconnected", actions().contains("scan_device_ovet_time"));
    }
}
