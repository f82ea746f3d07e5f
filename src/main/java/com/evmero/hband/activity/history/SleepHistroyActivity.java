package com.evmero.hband.activity.history;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseListActivity;
import com.evmero.hband.modle.SleepBean;
import com.evmero.hband.sql.SqlHelperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The sleep card's history (normal mode): the sleep records of the day in extra {@code day}, which the
 * card gives as the day before its own.
 */
public class SleepHistroyActivity extends BaseListActivity {

    @Override
    protected int getTitleId() {
        return R.string.func_sleep;
    }

    @Override
    protected List<String> getLines() {
        List<String> lines = new ArrayList<>();
        for (SleepBean sleep : SqlHelperUtil.getInstance(this).getSleepListData(getIntent().getStringExtra("day"))) {
            lines.add(clock(sleep.getSleepDown()) + " - " + clock(sleep.getSleepUp()) + "  " + sleep.getAllSleepTime() + " min");
        }
        return lines;
    }
}
