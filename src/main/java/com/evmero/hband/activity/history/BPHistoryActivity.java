/*
 * Lists one line per blood-pressure reading from getBpList for the day in extra "day", in the
 * order the query returns them, with the clock shown in the phone's 24 h or 12 h format.
 */
package com.evmero.hband.activity.history;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseListActivity;
import com.evmero.hband.modle.BPBean;
import com.evmero.hband.sql.SqlHelperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The blood-pressure card's history: the readings of the day in extra {@code day}.
 */
public class BPHistoryActivity extends BaseListActivity {

    @Override
    protected int getTitleId() {
        return R.string.func_bp;
    }

    @Override
    protected List<String> getLines() {
        List<String> lines = new ArrayList<>();
        for (BPBean bp : SqlHelperUtil.getInstance(this).getBpList(getIntent().getStringExtra("day"))) {
            // A reading of 120 over 80 gives "<clock>  120/80 mmHg".
            lines.add(clock(bp.getTime()) + "  " + bp.getHighValue() + "/" + bp.getLowValue() + " mmHg");
        }
        return lines;
    }
}
