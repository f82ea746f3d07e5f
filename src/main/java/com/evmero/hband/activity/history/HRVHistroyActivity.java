/*
 * Lists the rows of getHrvListData for the day in extra "day" as clock time and HRV in ms, in
 * query order, with the clock following the phone's 24 h or 12 h setting.
 */
package com.evmero.hband.activity.history;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseListActivity;
import com.evmero.hband.modle.HRVOriginData;
import com.evmero.hband.sql.SqlHelperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The HRV card's history: the HRV records of the day in extra {@code day}.
 */
public class HRVHistroyActivity extends BaseListActivity {

    @Override
    protected int getTitleId() {
        return R.string.func_hrv;
    }

    @Override
    protected List<String> getLines() {
        List<String> lines = new ArrayList<>();
        for (Object row : SqlHelperUtil.getInstance(this).getHrvListData(getIntent().getStringExtra("day"))) {
            // The query yields untyped rows, each cast here, so a row of any other type would
            // throw ClassCastException.
            HRVOriginData hrv = (HRVOriginData) row;
            lines.add(clock(hrv.getTime()) + "  HRV " + hrv.getHrvValue() + " ms");
        }
        return lines;
    }
}
