package com.evmero.hband.util;

import androidx.core.content.ContextCompat;

import com.evmero.hband.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sets up a day chart (X: minutes of the day 0..1440 with clock labels, Y: min..max) and fills it
 * with ten-minute points. A point is a map with "time" (minutes of the day) and "value"; points
 * missing either are skipped. Data set 0 is the line; breath breaks, when given, are set 1: dots on
 * the lower bound at their times.
 */
public class Spo2hChartViewUtil {

    private final LineChart mChart;
    private final int mDataType;
    private final float mMin;
    private int mLineColor;
    private boolean mDrawFilled = true;
    private int mDotColor;
    private List<Map<String, Float>> mBreathBreakData;

    /**
     * dataType is the kind of the points (3 breath rate, 5 blood oxygen, 7 HRV) and picks the
     * default line colour; data, when not null, is shown at once.
     */
    public Spo2hChartViewUtil(LineChart chart, List<Map<String, Float>> data, final boolean is24Hour,
                              int max, int min, String noDataText, int dataType) {
        mChart = chart;
        mDataType = dataType;
        mMin = min;
        int colorRes = dataType == 3 ? R.color.ananly_backgroud_beath
                : dataType == 7 ? R.color.app_color_helper_hrv : R.color.app_color_helper_sp;
        mLineColor = ContextCompat.getColor(chart.getContext(), colorRes);
        mDotColor = mLineColor;
        chart.setNoDataText(noDataText);
        chart.getAxisLeft().setAxisMinimum(min);
        chart.getAxisLeft().setAxisMaximum(max);
        XAxis xAxis = chart.getXAxis();
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(24 * 60);
        // labels every six hours: 00:00 ... 24:00, or 12AM ... 12AM
        xAxis.setLabelCount(5);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int hour = Math.round(value / 60);
                if (is24Hour) {
                    return String.format("%02d:00", hour);
                }
                return (hour % 12 == 0 ? 12 : hour % 12) + (hour % 24 < 12 ? "AM" : "PM");
            }
        });
        chart.setData(null);
        if (data != null) {
            updateChartView(data);
        }
    }

    public void setChartLineColor(int color, boolean drawFilled) {
        mLineColor = color;
        mDrawFilled = drawFilled;
    }

    public void setSpo2hDotColor(int color) {
        mDotColor = color;
    }

    /** Breath breaks for the next updateChartView; each point with a value above 0 is a dot. */
    public void setBeathBreakData(List<Map<String, Float>> data) {
        mBreathBreakData = data;
    }

    /** An empty or null list clears the chart, which then shows its no-data text. */
    public void updateChartView(List<Map<String, Float>> points) {
        if (points == null || points.isEmpty()) {
            mChart.setData(null);
            mChart.invalidate();
            return;
        }
        LineDataSet line = new LineDataSet(toEntries(points, false), "type " + mDataType);
        line.setColor(mLineColor);
        line.setDrawFilled(mDrawFilled);
        line.setDrawCircles(false);
        LineData lineData = new LineData(line);
        if (mBreathBreakData != null && !mBreathBreakData.isEmpty()) {
            LineDataSet dots = new LineDataSet(toEntries(mBreathBreakData, true), "breath breaks");
            dots.setColor(0);
            dots.setCircleColor(mDotColor);
            lineData.addDataSet(dots);
        }
        mChart.setData(lineData);
        mChart.invalidate();
    }

    private List<Entry> toEntries(List<Map<String, Float>> points, boolean onLowerBound) {
        List<Entry> entries = new ArrayList<>();
        for (Map<String, Float> point : points) {
            Float time = point.get("time");
            Float value = point.get("value");
            if (time == null || value == null || (onLowerBound && value <= 0)) {
                continue;
            }
            entries.add(new Entry(time, onLowerBound ? mMin : value));
        }
        return entries;
    }
}
