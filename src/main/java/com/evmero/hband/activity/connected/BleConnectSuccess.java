/*
 * Shows the last connected band's stored name, address and battery level, falling back to
 * "device", an empty address and level 2 when nothing is stored. The level is read once in
 * initData and again on every local battery_update_level broadcast. The receiver is registered in
 * initData and unregistered in onDestroy.
 */
package com.evmero.hband.activity.connected;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.util.SpUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The connected band: its name, address and battery level (0 to 4), the level redrawn on each
 * battery_update_level.
 */
public class BleConnectSuccess extends BaseActivity {

    @BindView(R.id.ble_connect_name)
    TextView mNameTv;
    @BindView(R.id.ble_connect_address)
    TextView mAddressTv;
    @BindView(R.id.ble_connect_battery)
    TextView mBatteryTv;

    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBattery();
        }
    };

    @Override
    protected View initVew() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_ble_connect_success, null);
        // Bound against the inflated view before setContentView, so the fields are set by the time
        // initData uses them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initData() {
        initHeadView(getString(R.string.ble_connect_title));
        mNameTv.setText(getString(R.string.ble_connect_name, SpUtil.getString(this, "ble_last_connect_name", "device")));
        mAddressTv.setText(getString(R.string.ble_connect_address, SpUtil.getString(this, "ble_last_connect_address", "")));
        updateBattery();
        // Registered after the first read, so the screen shows a level even if no broadcast ever
        // comes.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBatteryReceiver, new IntentFilter("battery_update_level"));
    }

    private void updateBattery() {
        // The level is re-read from storage and not from the broadcast's intent, so the sender
        // must store info_battery_level before broadcasting.
        mBatteryTv.setText(getString(R.string.ble_connect_battery, SpUtil.getInt(this, "info_battery_level", 2)));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in initData, so the
        // receiver does not outlive the screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBatteryReceiver);
        super.onDestroy();
    }
}
