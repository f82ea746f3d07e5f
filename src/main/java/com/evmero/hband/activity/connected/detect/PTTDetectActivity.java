/*
 * A head-only screen that sets the stored is_in_ptt flag in onResume and clears it in onPause.
 * Other code can then read the flag from shared settings.
 */
package com.evmero.hband.activity.connected.detect;

import android.view.LayoutInflater;
import android.view.View;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.util.SpUtil;

/**
 * The PTT measurement screen: while it is in front, is_in_ptt is true.
 */
public class PTTDetectActivity extends BaseActivity {

    @Override
    protected View initVew() {
        return LayoutInflater.from(this).inflate(R.layout.activity_ptt_detect, null);
    }

    @Override
    protected void initData() {
        initHeadView(getString(R.string.ptt_title));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SpUtil.saveBoolean(this, "is_in_ptt", true);
    }

    @Override
    protected void onPause() {
        // Clearing in onPause rather than onDestroy also makes the flag false when another screen
        // covers this one.
        SpUtil.saveBoolean(this, "is_in_ptt", false);
        super.onPause();
    }
}
