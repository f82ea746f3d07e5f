package com.evmero.hband.activity.history;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseListActivity;
import com.evmero.hband.modle.Spo2hOriginData;
import com.evmero.hband.sql.SqlHelperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The blood-oxygen (or breath-rate) card's history: blood oxygen, breath rate and breath breaks of each
 * record of the day in extra {@code day}.
 */
public class AnalysisHistoryActivity extends BaseListActivity {

    @Override
    protected int getTitleId() {
        return R.string.func_spo2h;
    }

    @Override
    protected List<String> getLines() {
        List<String> lines = new ArrayList<>();
        for (Object row : SqlHelperUtil.getInstance(this).getSpohOriginalDailyListData(getIntent().getStringExtra("day"))) {
            Spo2hOriginData spo2h = (Spo2hOriginData) row;
            lines.add(clock(spo2h.getTime()) + "  SpO2 " + spo2h.getOxygenValue() + "%  breath " + spo2h.getBreathRate()
                    + "/min  breaks " + spo2h.getBreathBreaks());
        }
        return lines;
    }
}
