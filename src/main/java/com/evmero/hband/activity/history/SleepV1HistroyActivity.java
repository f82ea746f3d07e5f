/*
 * Lists the segments from getSleepInfoListData for the day in extra "day", each as sleep and wake
 * clock times plus its duration in minutes, in query order.
 */
package com.evmero.hband.activity.history;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseListActivity;
import com.evmero.hband.modle.SleepInfoBean;
import com.evmero.hband.sql.SqlHelperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The sleep card's history (precision mode): the sleep segments of the day in extra {@code day}.
 */
public class SleepV1HistroyActivity extends BaseListActivity {

    @Override
    protected int getTitleId() {
        return R.string.func_sleep_precision;
    }

    @Override
    protected List<String> getLines() {
        List<String> lines = new ArrayList<>();
        for (SleepInfoBean sleep : SqlHelperUtil.getInstance(this).getSleepInfoListData(getIntent().getStringExtra("day"))) {
            // Both ends go through clock, so 24 h or 12 h follows the phone setting each time the
            // list is built.
            lines.add(clock(sleep.getSleepTime()) + " - " + clock(sleep.getWakeTime()) + "  " + sleep.getSleepDuration() + " min");
        }
        return lines;
    }
}
