/*
 * Fills the HRV card for one day. updateView loads the day's raw HRV list; on the UI thread it
 * builds a Spo2hChartViewUtil around the LineChart, styles the chart, feeds it the list as
 * regrouped by HRVOriginUtil.getTenMinuteData, and derives a score from the RR intervals of the
 * raw list. The score row appears only when there are at least 1500 RR values, and a zero score
 * shows "--". Tapping the card opens HRVHistroyActivity.
 */
package com.evmero.hband.activity.homehold;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.evmero.hband.R;
import com.evmero.hband.activity.history.HRVHistroyActivity;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.HRVOriginUtil;
import com.evmero.hband.util.Spo2hChartViewUtil;

import java.util.List;

public class HrvViewHodler extends BaseViewHolder {

    public static final String TAG = HrvViewHodler.class.getSimpleName();

    @BindView(R.id.fragment_home_lay_hrv)
    LinearLayout mHrvLayout;

    @BindView(R.id.fragment_home_lasterhrvvalue)
    TextView mLastHRVvalue;
    @BindView(R.id.fragment_home_laster_hrv)
    TextView mLastHRV;
    @BindView(R.id.fragment_home_lastlay_hrvs)
    LinearLayout mLinearLayout;
    @BindView(R.id.fragment_home_hrvview)
    LineChart mChartViewHRV;

    //------------------string-------------
    @BindString(R.string.command_nodata)
    String mNodata;

    @BindString(R.string.command_nodata)
    String stringNoData;
    @BindColor(R.color.app_color_helper_sp)
    int noDataColor;

    @BindColor(R.color.app_color_helper_hrv)
    int noDataHRVColor;


    public HrvViewHodler(View view) {
        super(view);
        // The bound resources are already available because super(view) ran ButterKnife.bind, so
        // the chart's no-data text and color can be set straight away.
        mChartViewHRV.setNoDataTextColor(noDataHRVColor);
        mChartViewHRV.setNoDataText(mNodata);
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(mHomeActivity, HRVHistroyActivity.class);
            intent.putExtra("day", mHomeDate);
            mHomeActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int updateView(final boolean modelIs24, final String date) {
        super.updateView(modelIs24, date);

        mHrvLayout.setOnClickListener(this);

        // This is a raw List; whatever getHrvListData returns is passed unchanged to HRVOriginUtil
        // and to BaseUtil.getRRArr.
        final List orginlist = SqlHelperUtil.getInstance(mHomeActivity.getApplicationContext()).getHrvListData(date);

        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new chart helper is built on every update, given modelIs24 and the no-data
                // string.
                Spo2hChartViewUtil spo2hChartViewUtil = new Spo2hChartViewUtil(mChartViewHRV, null, modelIs24, 210, 0, stringNoData, 7);

                // Styling is reapplied on every update, before the chart receives new data.
                mChartViewHRV.getAxisLeft().setDrawLabels(false);
                mChartViewHRV.getXAxis().setTextColor(noDataHRVColor);
                mChartViewHRV.getXAxis().setDrawLabels(true);
                mChartViewHRV.getPaint(Chart.PAINT_INFO).setTextSize(BaseUtil.spToPx(mHomeContext));
                mChartViewHRV.setNoDataTextColor(noDataHRVColor);
                mChartViewHRV.setNoDataText(mNodata);
                mChartViewHRV.setTouchEnabled(false);
                mChartViewHRV.invalidate();//更新

                // "0" is a placeholder that every branch below overwrites, except when getData()
                // returns null.
                mLastHRVvalue.setText("0");

                HRVOriginUtil hrvOriginUtil = new HRVOriginUtil(orginlist);
                List newOriginDatas = hrvOriginUtil.getTenMinuteData();
                // updateChartView is called even when the raw list is null or empty.
                spo2hChartViewUtil.updateChartView(newOriginDatas);

                if (orginlist != null && !orginlist.isEmpty()) {
                    LineData lineData = mChartViewHRV.getData();
                    if (lineData != null) {
                        // The first data set's fill is turned off and its line is recolored to the
                        // HRV color.
                        LineDataSet spolineSet = (LineDataSet) lineData.getDataSetByIndex(0);
                        if (spolineSet != null) {
                            spolineSet.setDrawFilled(false);
                            spolineSet.setColor(noDataHRVColor);
                        }

                        double[] rrArr = BaseUtil.getRRArr(orginlist);
                        int hrv = BaseUtil.getHRVScore(rrArr);
                        // too few RR intervals for a score
                        if (rrArr.length < 1500) {
                            mLastHRVvalue.setText("--");
                            mLinearLayout.setVisibility(View.GONE);
                        } else {
                            if (hrv == 0) {
                                mLastHRVvalue.setText("--");
                            } else {
                                mLastHRVvalue.setText(hrv + "");
                            }
                            mLinearLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // With no records, the value text is blank and the row is hidden.
                    mLastHRVvalue.setText("");
                    mLinearLayout.setVisibility(View.GONE);
                }

            }
        });

        return 1;
    }

    @Override
    void changeTheme() {

    }


    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }
}
