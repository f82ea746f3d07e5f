/*
 * Keeps one GATT link to the band for the whole app, created once with the application context. A
 * link is opened by connect or by a reconnect scan. Service discovery then leads to
 * onServicesFound, which switches notifications on, and onConnected saves the band and starts the
 * read. Commands arriving as bbc_batter_server broadcasts go into mCmdQueue, and writeNext sends
 * them one at a time, each released by a write callback; notifications go through route by their
 * first byte. Every GATT callback is posted to the main thread and dropped unless it comes from
 * the current mGatt. A disconnect empties the queue and starts or continues the reconnect scan.
 */
package com.evmero.hband.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.ble.readmanager.BatterManagerHandler;
import com.evmero.hband.ble.readmanager.BatteryHandler;
import com.evmero.hband.ble.readmanager.PersonHandle;
import com.evmero.hband.ble.readmanager.SportHandler;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.WeatherUtilSDK;
import com.orhanobut.logger.Logger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;

/**
 * The app's one Bluetooth link to the band. It connects over GATT, writes each "bbc_batter_server"
 * command to the band one at a time, routes the band's notifications by their command byte, and
 * keeps the connection state in SpUtil and in the broadcasts the home screen listens to. After a
 * lost connection it scans for the last band until RECONNECT_TIME_OUT. All its work runs on the
 * main thread.
 */
public class BleConnectManager {

    private static final String TAG = BleConnectManager.class.getSimpleName();
    /** How long a reconnect scans and connects before it gives up. */
    static final long RECONNECT_TIME_OUT = 30 * 1000;
    /** How long the read after a connection waits for the battery-history reply, its last. */
    static final long READ_TIME_OUT = 10 * 1000;

    static BleConnectManager sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BatteryHandler mBatteryHandler;
    private final PersonHandle mPersonHandle;
    private final BatterManagerHandler mBatterManagerHandler;
    /**
     * Commands waiting for the band; writeNext takes from the head and closeGatt empties it.
     */
    private final Queue<byte[]> mCmdQueue = new LinkedList<>();
    /**
     * The current connection attempt or link, null when there is none; post drops every callback
     * whose GATT is not this one.
     */
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    /**
     * True while a GATT write (a command or the notification descriptor) is out and unconfirmed;
     * writeNext sends nothing while it is set.
     */
    private boolean mWriting;
    /**
     * Set in onConnected and cleared by connect and onDisconnected; commands received while it is
     * false are dropped, not queued.
     */
    private boolean mConnected;
    /**
     * True between read_device_data_start and read_device_data_finish, so the finish broadcast
     * goes out once per read.
     */
    private boolean mReading;
    /**
     * True from reconnectLastDevice until stopReconnect; it lets scan results open a GATT and
     * makes onDisconnected rescan rather than start over.
     */
    private boolean mReconnecting;

    public static synchronized BleConnectManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the singleton from holding on to whichever activity
            // first asked for it.
            sInstance = new BleConnectManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private BleConnectManager(Context context) {
        mContext = context;
        mBatteryHandler = new BatteryHandler(context);
        mPersonHandle = new PersonHandle(context);
        mBatterManagerHandler = new BatterManagerHandler(context);
        LocalBroadcastManager.getInstance(context).registerReceiver(mCmdReceiver,
                new IntentFilter("bbc_batter_server"));
    }

    /** The runtime permissions that scanning and connecting need on this Android version. */
    public static String[] getPermissions() {
        // From Android 12 (S) scanning and connecting have permissions of their own; before that,
        // LE scanning needs fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    static boolean hasPermissions(Context context) {
        // Every permission must be granted; the first missing one returns false.
        for (String permission : getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The LE scanner, or null while Bluetooth is off or a permission is missing. */
    static BluetoothLeScanner getScanner(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        if (adapter == null || !adapter.isEnabled() || !hasPermissions(context)) {
            return null;
        }
        return adapter.getBluetoothLeScanner();
    }

    /** Connects to the band the user picked, dropping any reconnect and any earlier connection. */
    public void connect(BluetoothDevice device) {
        Logger.t(TAG).i("connect " + device.getAddress());
        // Stopping the reconnect first keeps a pending scan result from opening a second GATT.
        stopReconnect();
        // Closing the old GATT makes its late callbacks fail the check in post, and drops its
        // queued commands.
        closeGatt();
        mConnected = false;
        // autoConnect false makes a direct connection attempt; its outcome arrives in
        // onConnectionStateChange.
        mGatt = device.connectGatt(mContext, false, mGattCallback);
    }

    /**
     * Reconnects to the last band when there is one and no connection: sends auto_connect_ing, then
     * scans for its address and connects, until scan_device_ovet_time after RECONNECT_TIME_OUT.
     */
    public void reconnectLastDevice() {
        String address = SpUtil.getString(mContext, "ble_last_connect_address", "");
        // Without a saved address, while connected or already reconnecting, or while Bluetooth is
        // off or a permission is missing, nothing happens and nothing is broadcast.
        if (TextUtils.isEmpty(address) || mConnected || mReconnecting || getScanner(mContext) == null) {
            return;
        }
        Logger.t(TAG).i("reconnect " + address);
        mReconnecting = true;
        Intent intent = new Intent("auto_connect_ing");
        intent.putExtra("auto_scan_address", address);
        send(intent);
        mHandler.postDelayed(mReconnectTimeOut, RECONNECT_TIME_OUT);
        scanLastDevice();
    }

    private void scanLastDevice() {
        BluetoothLeScanner scanner = getScanner(mContext);
        if (scanner != null) {
            String address = SpUtil.getString(mContext, "ble_last_connect_address", "");
            // Filtering on the saved address means only that band produces results.
            scanner.startScan(Collections.singletonList(new ScanFilter.Builder().setDeviceAddress(address).build()),
                    new ScanSettings.Builder().build(), mReconnectScan);
        }
    }

    private final ScanCallback mReconnectScan = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Once a GATT has been opened for this reconnect, further results are ignored, as are
            // all results after stopReconnect.
            if (!mReconnecting || mGatt != null) {
                return;
            }
            // The scan stops before connecting; if this connection then fails, onDisconnected
            // scans again while the timeout keeps running.
            stopScan();
            mGatt = result.getDevice().connectGatt(mContext, false, mGattCallback);
        }
    };

    private final Runnable mReconnectTimeOut = () -> {
        Logger.t(TAG).i("reconnect timed out");
        stopReconnect();
        // Drops a connection attempt still in progress, so its callbacks are ignored from now on.
        closeGatt();
        send(new Intent("scan_device_ovet_time"));
    };

    private void stopReconnect() {
        mReconnecting = false;
        mHandler.removeCallbacks(mReconnectTimeOut);
        stopScan();
    }

    private void stopScan() {
        // Without a scanner (Bluetooth off or permission gone) the stop call is skipped.
        BluetoothLeScanner scanner = getScanner(mContext);
        if (scanner != null) {
            scanner.stopScan(mReconnectScan);
        }
    }

    private void closeGatt() {
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
        // A new link starts with no write characteristic, an empty queue and no write outstanding.
        mWriteCharacteristic = null;
        mCmdQueue.clear();
        mWriting = false;
    }

    /** Called back on a binder thread: each event moves to the main thread, where only the current GATT counts. */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            post(gatt, () -> {
                // Any other combination, including STATE_CONNECTED with an error status, is
                // handled as a disconnect.
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                } else {
                    onDisconnected(status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The discovery status is not checked; onServicesFound judges the result by whether
            // the band's service and characteristics are present.
            post(gatt, () -> onServicesFound(gatt));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The completion of any write, whatever its status, releases the next queued command.
            post(gatt, BleConnectManager.this::onWritten);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            post(gatt, BleConnectManager.this::onWritten);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            // The copy fixes this notification's bytes for the posted work; the newer overload
            // below receives its own value array.
            final byte[] data = value == null ? null : value.clone();
            post(gatt, () -> route(data));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            post(gatt, () -> route(value));
        }
    };

    private void post(BluetoothGatt gatt, Runnable work) {
        mHandler.post(() -> {
            // Callbacks of a GATT that connect or closeGatt has already replaced are dropped here.
            if (gatt == mGatt) {
                work.run();
            }
        });
    }

    private void onServicesFound(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(BleProfile.SERVICE_UUID);
        BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(BleProfile.NOTIFY_UUID);
        mWriteCharacteristic = service == null ? null : service.getCharacteristic(BleProfile.WRITE_UUID);
        if (notify == null || mWriteCharacteristic == null) {
            Logger.t(TAG).e("no band service on " + gatt.getDevice().getAddress());
            // The disconnect comes back through onConnectionStateChange and ends in
            // onDisconnected.
            gatt.disconnect();
            return;
        }
        gatt.setCharacteristicNotification(notify, true);
        BluetoothGattDescriptor cccd = notify.getDescriptor(BleProfile.CCCD_UUID);
        // Without the descriptor, or when its write is refused, mWriting stays false and queued
        // commands are written at once.
        if (cccd != null) {
            // The commands wait until the band has switched its notifications on.
            mWriting = writeDescriptor(gatt, cccd);
        }
        // onConnected runs before the descriptor write is confirmed; commands queued meanwhile
        // wait for onDescriptorWrite.
        onConnected(gatt.getDevice());
    }

    private void onConnected(BluetoothDevice device) {
        Logger.t(TAG).i("connected " + device.getAddress());
        mConnected = true;
        // A reconnect that led here ends, and its timeout is cancelled.
        stopReconnect();
        SpUtil.saveBoolean(mContext, "ble_is_connect_device_success", true);
        // This is the address reconnectLastDevice scans for later.
        SpUtil.saveString(mContext, "ble_last_connect_address", device.getAddress());
        // A band without a name keeps whatever name was saved before.
        if (device.getName() != null) {
            SpUtil.saveString(mContext, "ble_last_connect_name", device.getName());
        }
        send(new Intent("bbc_connecting_device_success"));

        // The read lasts until the 0xEF battery-history reply or READ_TIME_OUT, whichever comes
        // first.
        mReading = true;
        send(new Intent("read_device_data_start"));
        mBatteryHandler.readBattery();
        mBatteryHandler.settingLanguage();
        mPersonHandle.setPerson();
        mBatteryHandler.sendCmd(BleProfile.READ_FUNCTION, "读取功能");
        mBatterManagerHandler.readAllDay();
        mHandler.postDelayed(mReadFinish, READ_TIME_OUT);
    }

    private final Runnable mReadFinish = this::finishRead;

    private void finishRead() {
        // mReading lets this run once per read, although both the reply and the timeout may
        // arrive; removing the timeout keeps it from ending a later read.
        if (mReading) {
            mReading = false;
            mHandler.removeCallbacks(mReadFinish);
            send(new Intent("read_device_data_finish"));
        }
    }

    private void onDisconnected(int status) {
        Logger.t(TAG).i("disconnected, status " + status);
        // closeGatt comes first so mGatt is null and this GATT's late callbacks are ignored.
        closeGatt();
        // A read cut off by the disconnect still gets its finish broadcast.
        finishRead();
        mConnected = false;
        SpUtil.saveBoolean(mContext, "ble_is_connect_device_success", false);
        // Status 257 gets its own broadcast action; every other status sends
        // bbc_disconnected_device_success.
        send(new Intent(status == 257 ? "disconnected_device_code_257" : "bbc_disconnected_device_success"));
        // During a reconnect only the scan restarts, under the timeout already running; otherwise
        // a new reconnect starts if a band address is saved.
        if (mReconnecting) {
            scanLastDevice();
        } else {
            reconnectLastDevice();
        }
    }

    private final BroadcastReceiver mCmdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The option extra is only a label for the log.
            byte[] cmd = intent.getByteArrayExtra("ble_cmd");
            String option = intent.getStringExtra("ble_optinon");
            if (!mConnected || cmd == null) {
                Logger.t(TAG).i("no band, dropped: " + option);
                return;
            }
            Logger.t(TAG).i("send: " + option);
            mCmdQueue.add(cmd);
            writeNext();
        }
    };

    private void onWritten() {
        mWriting = false;
        writeNext();
    }

    /** The band takes one write at a time: the next goes out when the previous is confirmed. */
    private void writeNext() {
        // The loop stops at the first write the stack accepts and resumes from onWritten; a
        // refused write is logged and dropped, and the next command is tried at once.
        while (!mWriting && !mCmdQueue.isEmpty()) {
            byte[] cmd = mCmdQueue.poll();
            mWriting = writeCharacteristic(mGatt, mWriteCharacteristic, cmd);
            if (!mWriting) {
                Logger.t(TAG).e("write failed: " + ConvertHelper.byte2HexForIOS(cmd));
            }
        }
    }

    /** Each notification starts with its command byte; a reply has the byte of its command. */
    private void route(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        // & 0xFF makes the byte unsigned: 0xA4 arrives as -92, becomes 164 and matches case 0xA4.
        switch (data[0] & 0xFF) {
            case 0xA4: // BleProfile.READ_BATTERY
                mBatteryHandler.getReturnData(data);
                break;
            case 0xA6: // BleProfile.READ_FUNCTION, its reply laid out there
                // The four values sit in bytes 1 to 4, so a shorter reply is ignored. For example,
                // A6 01 00 01 00 saves weather type 1, detect off, precision sleep on and the
                // breath-rate flag off.
                if (data.length >= 5) {
                    SpUtil.saveInt(mContext, "int_weather_type", data[1] & 0xFF);
                    SpUtil.saveBoolean(mContext, "detect_function", data[2] == 1);
                    SpUtil.saveBoolean(mContext, "precision_sleep_function", data[3] == 1);
                    SpUtil.saveBoolean(mContext, "fuction_spo2h_breathbreak_zero", data[4] == 1);
                    // The weather is for the watch: located, fetched and sent once the band told its type.
                    new WeatherUtilSDK(mContext).startLocation();
                }
                break;
            case 0xA3:
                Logger.t(TAG).i("person: " + mPersonHandle.getReturnData(data));
                break;
            case 0xEF:
                Logger.t(TAG).i("battery history: " + mBatterManagerHandler.handerBattery(data));
                // The battery history is the read's last reply, so it ends the read before the
                // timeout.
                finishRead();
                break;
            case SportHandler.CMD_SPORT:
            case SportHandler.CMD_SPORT_MODEL:
                // The whole notification is passed on in ble_cmd, and listeners decode it with
                // SportHandler.
                Intent sport = new Intent((data[0] & 0xFF) == SportHandler.CMD_SPORT
                        ? "read_current_sport_oprate" : "read_current_sport_sportmodel_oprate");
                sport.putExtra("ble_cmd", data);
                send(sport);
                break;
            case BleProfile.PTT_STATE:
                Intent ptt = new Intent("ptt_model_state");
                // A notification without byte 1 counts as close.
                ptt.putExtra("state", data.length > 1 && data[1] == 1 ? "open" : "close");
                send(ptt);
                break;
            default:
                Logger.t(TAG).i("unknown notification: " + ConvertHelper.byte2HexForIOS(data));
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 (TIRAMISU) the value goes with the call and success means the
            // SUCCESS status code; earlier versions set the value on the characteristic, then
            // write it.
            return gatt.writeCharacteristic(characteristic, value, characteristic.getWriteType())
                    == BluetoothStatusCodes.SUCCESS;
        }
        characteristic.setValue(value);
        return gatt.writeCharacteristic(characteristic);
    }

    @SuppressWarnings("deprecation")
    private static boolean writeDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        // Writing ENABLE_NOTIFICATION_VALUE to the CCCD asks the band itself to send
        // notifications; setCharacteristicNotification alone only enables local delivery.
        byte[] value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return gatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS;
        }
        descriptor.setValue(value);
        return gatt.writeDescriptor(descriptor);
    }

    private void send(Intent intent) {
        // Local broadcasts reach only receivers in this app, including this class's own
        // mCmdReceiver.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
