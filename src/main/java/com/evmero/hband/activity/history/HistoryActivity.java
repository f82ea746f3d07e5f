/*
 * Shows a fixed menu in which row i carries TITLES[i]. A tap on it opens SCREENS[i] with extra
 * "day" set to DateUtil.getToday().
 */
package com.evmero.hband.activity.history;

import android.content.Intent;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseListActivity;
import com.evmero.hband.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The home head's history icon: one entry per history screen, each opening it for today.
 */
public class HistoryActivity extends BaseListActivity {

    /**
     * TITLES and SCREENS are parallel by index, and the click maps the row position straight into
     * SCREENS, so both must keep the same length and order.
     */
    private static final int[] TITLES = {R.string.func_sport, R.string.func_sleep, R.string.func_sleep_precision,
            R.string.func_heart, R.string.func_bp, R.string.func_spo2h, R.string.func_hrv, R.string.func_ecg};
    private static final Class<?>[] SCREENS = {SportHistroyActivity.class, SleepHistroyActivity.class,
            SleepV1HistroyActivity.class, RateHistoryActivity.class, BPHistoryActivity.class,
            AnalysisHistoryActivity.class, HRVHistroyActivity.class, ECGExpandHistoryActivity.class};

    @Override
    protected void initData() {
        // Builds the rows from getLines before the listener is set, so positions follow TITLES.
        super.initData();
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, SCREENS[position]);
            // Every listed screen reads its date from "day"; the heart detail screen reached from
            // one of them reads "date" instead.
            intent.putExtra("day", DateUtil.getToday());
            startActivity(intent);
        });
    }

    @Override
    protected int getTitleId() {
        return R.string.history;
    }

    @Override
    protected List<String> getLines() {
        List<String> lines = new ArrayList<>();
        for (int title : TITLES) {
            lines.add(getString(title));
        }
        return lines;
    }
}
