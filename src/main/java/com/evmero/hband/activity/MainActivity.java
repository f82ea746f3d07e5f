package com.evmero.hband.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.evmero.hband.R;
import com.evmero.hband.activity.fragment.HomeFragment;
import com.evmero.hband.ble.BleConnectManager;

/**
 * The app's start: hosts the home dashboard and makes the band link reconnect to the last band.
 */
public class MainActivity extends BaseActivity {

    /** True while the band's data is read (between read_device_data_start and read_device_data_finish). */
    public static boolean isReadTenMinuteData;

    @Override
    protected View initVew() {
        return LayoutInflater.from(this).inflate(R.layout.activity_main, null);
    }

    @Override
    protected void initData() {
        if (getSupportFragmentManager().findFragmentById(R.id.main_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new HomeFragment()).commit();
        }
        BleConnectManager.getInstance(this).reconnectLastDevice();
    }
}
