/*
 * Lets the user pick a band. After the permissions are granted and, if needed, Bluetooth is
 * switched on, it scans for up to SCAN_PERIOD and shows each device found once, by name and
 * address. A tap stops the scan, passes the device to BleConnectManager.connect and closes the
 * screen. mDevices and the adapter's rows are added together, so a row's position is its device's
 * index.
 */
package com.evmero.hband.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Scans for bands and lists each once (name and address); the tapped one goes to the link, which
 * connects to it. The Bluetooth permissions and Bluetooth itself are asked for first.
 */
public class BleScanActivity extends BaseActivity {

    /**
     * Request codes that tell the permission result apart from the Bluetooth-enable result.
     */
    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_ENABLE = 2;
    /** The scan stops by itself after this long. */
    private static final long SCAN_PERIOD = 15 * 1000;

    @BindView(R.id.ble_scan_list)
    ListView mListView;

    /**
     * Kept in the same order as the list rows, because onScanResult adds to both at once.
     */
    private final List<BluetoothDevice> mDevices = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<String> mAdapter;
    private BluetoothLeScanner mScanner;

    @Override
    protected View initVew() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_ble_scan, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initData() {
        initHeadView(getString(R.string.ble_scan_title));
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            stopScan();
            BleConnectManager.getInstance(this).connect(mDevices.get(position));
            finish();
        });
        // With the permissions already granted, the scan starts at once; otherwise it waits for
        // onRequestPermissionsResult.
        if (BleConnectManager.hasPermissions(this)) {
            enableAndScan();
        } else {
            ActivityCompat.requestPermissions(this, BleConnectManager.getPermissions(), REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permissions are checked again rather than read from grantResults; if any is refused,
        // no scan starts.
        if (requestCode == REQUEST_PERMISSION && BleConnectManager.hasPermissions(this)) {
            enableAndScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scans only when the user switched Bluetooth on; a refusal leaves the list empty.
        if (requestCode == REQUEST_ENABLE && resultCode == RESULT_OK) {
            startScan();
        }
    }

    private void enableAndScan() {
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        // A device without Bluetooth has no adapter, so startScan finds no scanner and does
        // nothing.
        if (adapter != null && !adapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE);
        } else {
            startScan();
        }
    }

    private void startScan() {
        mScanner = BleConnectManager.getScanner(this);
        // Without a scanner nothing starts; otherwise stopScan ends the scan 15 s later.
        if (mScanner != null) {
            mScanner.startScan(mScanCallback);
            mHandler.postDelayed(this::stopScan, SCAN_PERIOD);
        }
    }

    private void stopScan() {
        // Removing all handler messages cancels the pending stop, so a tap or onDestroy before 15
        // s leaves no late call.
        mHandler.removeCallbacksAndMessages(null);
        // The scanner is stopped only while Bluetooth is still on and permitted; clearing mScanner
        // makes a second call do nothing.
        if (mScanner != null && BleConnectManager.getScanner(this) != null) {
            mScanner.stopScan(mScanCallback);
        }
        mScanner = null;
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // BluetoothDevice compares by address, so repeated results from one band add only one
            // row.
            if (!mDevices.contains(device)) {
                mDevices.add(device);
                String name = device.getName();
                // A device that reports no name is shown with the unknown-name text.
                mAdapter.add((name != null ? name : getString(R.string.ble_scan_unknown)) + "\n" + device.getAddress());
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops a scan still running so that it cannot outlive the screen.
        stopScan();
        super.onDestroy();
    }
}
