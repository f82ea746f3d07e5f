/*
 * Shows one home-screen card for a day's blood-oxygen records, drawn either as a blood-oxygen
 * chart or as a breath-rate chart depending on the boolean preference
 * "fuction_spo2h_breathbreak_zero". updateView picks the branch. Each branch reads the day's
 * records from SqlHelperUtil on the calling thread, stores the date in mHomeDate, then posts all
 * view work to the UI thread with runOnUiThread. Spo2hOriginUtil turns the records into ten-minute
 * series and a per-day array, which Spo2hChartViewUtil draws and the side text shows. Taps on any
 * of the four registered views open AnalysisHistoryActivity for the stored date.
 */
package com.evmero.hband.activity.homehold;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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
import com.evmero.hband.activity.history.AnalysisHistoryActivity;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.Spo2hChartViewUtil;
import com.evmero.hband.util.Spo2hOriginUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class Spo2hViewHolder extends BaseViewHolder {

    public static final String TAG = "Spo2hViewHolder";

    @BindView(R.id.fragment_home_lay_spo2h)
    LinearLayout mSpo2hLasterlayout;
    @BindView(R.id.fragment_home_lastlay_spo2h)
    LinearLayout mSpo2hLayoutLaseter;
    @BindView(R.id.fgm_headimg_spo2h)
    ImageView mImgSp02h;
    @BindView(R.id.fragment_home_lasterspo2h)
    TextView mAverSpo2hTv;
    @BindView(R.id.fragment_home_lasterspo2h_spo2h)
    TextView mAverSpo2hTvspo2h;
    @BindView(R.id.fragment_home_lasterspo2h_time)
    TextView mAverSpo2hTvTime;
    @BindView(R.id.fragment_home_spo2hview)
    LineChart mChartViewSpo2h;


    @BindView(R.id.fgm_headimg_breathlv)
    ImageView mBreathlvHeadImg;
    @BindView(R.id.fragment_home_lasterbreathlv)
    TextView mBreathlvHeadTitle;
    @BindView(R.id.fragment_home_lay_breathlv)
    LinearLayout mBreathlvLayout;
    @BindView(R.id.fragment_home_breathlvview)
    LineChart mBreathlvChartView;
    @BindView(R.id.fragment_home_lastlaybreathlv)
    LinearLayout mBreathlvRightLayout;
    @BindView(R.id.fragment_home_laster_breathlv)
    TextView mBreathlvRightLayoutValue;
    @BindView(R.id.fragment_home_lasterbreathlv_time)
    TextView mBreathlvRightLayoutTime;

    @BindString(R.string.nodata)
    String noDataStr;
    @BindColor(R.color.app_color_helper_sp)
    int noDataColor;

    /**
     * Assigned only in changeTheme, and only in blood-oxygen mode. As an int field it stays 0
     * until then, and updateSpo2hView passes it to setSpo2hDotColor either way.
     */
    int spo2hDotColor;

    @BindString(R.string.command_nodata)
    String stringNoData;

    public Spo2hViewHolder(View root) {
        super(root);
        mBreathlvChartView.setNoDataText(noDataStr);
        mBreathlvChartView.setNoDataTextColor(SkinResourcesUtils.getColor(R.color.ananly_backgroud_beath));
        mChartViewSpo2h.setNoDataText(noDataStr);
        mChartViewSpo2h.setNoDataTextColor(SkinResourcesUtils.getColor(R.color.app_color_helper_sp));

    }

    @Override
    void changeTheme() {
        // Registers skin-managed text colors only when the blood-oxygen view is active. It reads
        // the same preference as updateView, so theme colors follow the card that is actually
        // shown.
        if (!SpUtil.getBoolean(mHomeContext, "fuction_spo2h_breathbreak_zero", false)) {
            spo2hDotColor = SkinResourcesUtils.getColor(R.color.analysis_dot_spo2h_2);
            mHomeFragment.dynamicAddView(mAverSpo2hTv, "textColor", R.color.app_color_helper_sp);
            mHomeFragment.dynamicAddView(mAverSpo2hTvTime, "textColor", R.color.app_color_helper_sp);
            mHomeFragment.dynamicAddView(mAverSpo2hTvspo2h, "textColor", R.color.app_color_helper_sp);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(mHomeActivity, AnalysisHistoryActivity.class);
            // mHomeDate is assigned in both update methods, so the history screen opens on the day
            // the card last showed. A failure to start the activity is printed and ignored.
            intent.putExtra("day", mHomeDate);
            mHomeActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int updateView(boolean modelIs24, String date) {
        super.updateView(modelIs24, date);
        // Listeners are attached again on every update. All four views share this holder's
        // onClick, so a tap on either layout or either chart goes to the same history screen.
        mChartViewSpo2h.setOnClickListener(this);
        mSpo2hLasterlayout.setOnClickListener(this);
        mBreathlvLayout.setOnClickListener(this);
        mBreathlvChartView.setOnClickListener(this);

        // When true the breath-rate layout is shown. Otherwise the blood-oxygen layout is shown,
        // and each branch hides the other layout.
        if (SpUtil.getBoolean(mHomeContext, "fuction_spo2h_breathbreak_zero", false)) {
            updateBreathlvView(modelIs24, date);
        } else {
            updateSpo2hView(modelIs24, date);

        }
        return 1;
    }


    public void updateBreathlvView(final boolean modelIs24, final String mHomeDate) {
        // The database read happens before posting, on whatever thread called updateView. The
        // final list is captured by the Runnable for the UI-thread work.
        final List spohOriginalDailyBeanList = SqlHelperUtil.getInstance(mHomeActivity.getApplicationContext()).getSpohOriginalDailyListData(mHomeDate);
        this.mHomeDate = mHomeDate;
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSpo2hLasterlayout.setVisibility(View.GONE);
                mBreathlvLayout.setVisibility(View.VISIBLE);

                // breath rate chart: range 0..50, data type 3
                Spo2hChartViewUtil spo2hChartViewUtil = new Spo2hChartViewUtil(mBreathlvChartView, null, modelIs24, 50, 0, stringNoData, 3);
                // noDataColor is reused here as the line and axis color. Each update overwrites
                // it, replacing the value bound from resources.
                noDataColor = SkinResourcesUtils.getColor(R.color.ananly_backgroud_beath);
                spo2hChartViewUtil.setChartLineColor(noDataColor, false);

                mBreathlvChartView.getAxisLeft().setDrawLabels(false);
                mBreathlvChartView.getXAxis().setTextColor(noDataColor);
                mBreathlvChartView.getXAxis().setDrawLabels(true);
                mBreathlvChartView.getPaint(Chart.PAINT_INFO).setTextSize(BaseUtil.spToPx(mHomeContext));
                mBreathlvChartView.setTouchEnabled(false);
                mBreathlvChartView.setNoDataText(noDataStr);
                mBreathlvChartView.setNoDataTextColor(noDataColor);
                mBreathlvChartView.invalidate();
                // With a null or empty record list, the value panel is hidden and the chart gets
                // an empty list, so it falls back to the no-data text.
                if (spohOriginalDailyBeanList != null && !spohOriginalDailyBeanList.isEmpty()) {
                    Spo2hOriginUtil spo2hOriginUtil = new Spo2hOriginUtil(spohOriginalDailyBeanList);

                    List<Map<String, Float>> listValue_sp02 = spo2hOriginUtil.getTenMinuteData(3);

                    spo2hChartViewUtil.updateChartView(listValue_sp02);


                    // Records can exist yet still give no ten-minute points; in that case the
                    // value panel is hidden as well.
                    if (listValue_sp02 == null || listValue_sp02.isEmpty()) {
                        mBreathlvRightLayout.setVisibility(View.GONE);
                    } else {
                        mBreathlvRightLayout.setVisibility(View.VISIBLE);
                        // Element 2 of the type 3 per-day array is shown as whole-number text. For
                        // example, an array of {12, 20, 16} would show "16".
                        int dayaver = spo2hOriginUtil.getOnedayDataArr(3)[2];
                        mBreathlvRightLayoutValue.setText(dayaver + "");
                    }
                } else {
                    mBreathlvRightLayout.setVisibility(View.GONE);
                    spo2hChartViewUtil.updateChartView(Collections.EMPTY_LIST);
                }
            }
        });
    }

    public void updateSpo2hView(final boolean modelIs24, final String mHomeDate) {
        this.mHomeDate = mHomeDate;
        final List spohOriginalDailyBeanList = SqlHelperUtil.getInstance(mHomeActivity.getApplicationContext()).getSpohOriginalDailyListData(mHomeDate);
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBreathlvLayout.setVisibility(View.GONE);
                mSpo2hLasterlayout.setVisibility(View.VISIBLE);

                // blood oxygen chart: range 70..100, data type 5
                Spo2hChartViewUtil spo2hChartViewUtil = new Spo2hChartViewUtil(mChartViewSpo2h, null, modelIs24, 100, 70, stringNoData, 5);
                noDataColor = SkinResourcesUtils.getColor(R.color.app_color_helper_sp);
                spo2hChartViewUtil.setSpo2hDotColor(spo2hDotColor);

                mChartViewSpo2h.getAxisLeft().setDrawLabels(false);
                mChartViewSpo2h.getXAxis().setTextColor(noDataColor);
                mChartViewSpo2h.getXAxis().setDrawLabels(true);
                mChartViewSpo2h.getPaint(Chart.PAINT_INFO).setTextSize(BaseUtil.spToPx(mHomeContext));
                mChartViewSpo2h.setNoDataText(noDataStr);
                mChartViewSpo2h.setNoDataTextColor(noDataColor);
                mChartViewSpo2h.invalidate();
                if (spohOriginalDailyBeanList != null && !spohOriginalDailyBeanList.isEmpty()) {
                    // Made visible up front for the data case and hidden again below if no
                    // ten-minute points come back.
                    mSpo2hLayoutLaseter.setVisibility(View.VISIBLE);
                    Spo2hOriginUtil spo2hOriginUtil = new Spo2hOriginUtil(spohOriginalDailyBeanList);
                    List<Map<String, Float>> listValue_sp02 = spo2hOriginUtil.getTenMinuteData(5);

                    // The type 6 ten-minute series is passed as breath-break data, alongside the
                    // type 5 series that is drawn as the main line.
                    spo2hChartViewUtil.setBeathBreakData(spo2hOriginUtil.getTenMinuteData(6));
                    spo2hChartViewUtil.updateChartView(listValue_sp02);

                    if (listValue_sp02 == null || listValue_sp02.isEmpty()) {
                        mSpo2hLayoutLaseter.setVisibility(View.GONE);
                        // Clearing the text keeps a previous day's value from staying on screen.
                        mAverSpo2hTv.setText("");
                    } else {
                        int dayaver = spo2hOriginUtil.getOnedayDataArr(5)[2];
                        mAverSpo2hTv.setText(dayaver + "");
                    }

                    if (spohOriginalDailyBeanList != null && !spohOriginalDailyBeanList.isEmpty()) {
                        // This runs after updateChartView, so it restyles whatever data that call
                        // left on the chart. The first data set loses its fill and is drawn in the
                        // blood-oxygen color. getData or the data set may be null, hence both
                        // checks.
                        LineData lineData = mChartViewSpo2h.getData();
                        if (lineData != null) {
                            LineDataSet lineDataSet = (LineDataSet) lineData.getDataSetByIndex(0);
                            if (lineDataSet != null) {
                                lineDataSet.setDrawFilled(false);
                                lineDataSet.setColor(noDataColor);
                            }
                        }
                    }
                } else {
                    // No records for the day: the value panel is hidden and cleared, and the chart
                    // gets an empty list so it shows noDataStr.
                    mSpo2hLayoutLaseter.setVisibility(View.GONE);
                    mAverSpo2hTv.setText("");
                    spo2hChartViewUtil.updateChartView(Collections.EMPTY_LIST);
                }
            }
        });
    }


    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {
    }
}
