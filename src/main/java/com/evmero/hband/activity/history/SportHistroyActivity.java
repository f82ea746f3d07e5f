package com.evmero.hband.activity.history;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseListActivity;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.sql.SqlHelperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The sport card's history: the steps of each half hour of the day in extra {@code day}.
 */
public class SportHistroyActivity extends BaseListActivity {

    @Override
    protected int getTitleId() {
        return R.string.func_sport;
    }

    @Override
    protected List<String> getLines() {
        List<String> lines = new ArrayList<>();
        for (HalfHourRate rate : SqlHelperUtil.getInstance(this).getHalfHourRateListData(getIntent().getStringExtra("day"))) {
            lines.add(clock(rate.getTime()) + "  " + rate.getStepValue() + " steps");
        }
        return lines;
    }
}
