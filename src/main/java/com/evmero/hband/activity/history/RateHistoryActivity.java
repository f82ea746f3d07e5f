package com.evmero.hband.activity.history;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseListActivity;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.sql.SqlHelperUtil;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * The heart-rate card's history: the half-hour rates of the day in extra {@code day}; its button opens that
 * day's 5-minute records.
 */
public class RateHistoryActivity extends BaseListActivity {

    @BindView(R.id.list_detail)
    Button mDetailBtn;

    @Override
    protected void initData() {
        super.initData();
        mDetailBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getTitleId() {
        return R.string.func_heart;
    }

    @Override
    protected List<String> getLines() {
        List<String> lines = new ArrayList<>();
        for (HalfHourRate rate : SqlHelperUtil.getInstance(this).getHalfHourRateListData(getIntent().getStringExtra("day"))) {
            lines.add(clock(rate.getTime()) + "  " + rate.getRate() + " bpm");
        }
        return lines;
    }

    /** The detail screen reads its date from extra "date". */
    @OnClick(R.id.list_detail)
    public void showDetail() {
        Intent intent = new Intent(this, RateHistoryDetailActivity.class);
        intent.putExtra("date", getIntent().getStringExtra("day"));
        startActivity(intent);
    }
}
