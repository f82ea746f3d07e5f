/*
 * Runs Spo2hChartViewUtil against a LineChart under Robolectric and checks the data sets it leaves
 * on the chart after each update.
 */
package com.evmero.hband.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Spo2hChartViewUtilTest {

    /**
     * The keys match the util's "time" and "value"; a null value lets the test check that such
     * points are dropped.
     */
    private static Map<String, Float> point(Float time, Float value) {
        Map<String, Float> point = new HashMap<>();
        point.put("time", time);
        point.put("value", value);
        return point;
    }

    /** Points become data set 0; breath breaks above 0 become dots on the lower bound; no points clear the chart. */
    @Test
    public void fillsTheChartFromTenMinutePoints() {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication(), null);
        // 70 here is the lower bound. Of the two breaks only the one at 40 with value 2 passes, so
        // the dot set gets one entry at x 40, y 70.
        Spo2hChartViewUtil util = new Spo2hChartViewUtil(chart, null, true, 100, 70, "none", 5);
        util.setBeathBreakData(Arrays.asList(point(30f, 0f), point(40f, 2f)));
        // The point at 10 with a null value is dropped, leaving two line entries, the second at x
        // 20, y 94.5.
        util.updateChartView(new ArrayList<>(Arrays.asList(point(0f, 96f), point(10f, null), point(20f, 94.5f))));

        LineData data = chart.getData();
        assertEquals(2, data.getDataSets().size());
        ILineDataSet line = data.getDataSetByIndex(0);
        assertEquals(2, line.getEntryCount());
        assertEquals(20f, line.getEntryForIndex(1).getX(), 0f);
        assertEquals(94.5f, line.getEntryForIndex(1).getY(), 0f);
        ILineDataSet dots = data.getDataSetByIndex(1);
        assertEquals(1, dots.getEntryCount());
        assertEquals(40f, dots.getEntryForIndex(0).getX(), 0f);
        assertEquals(70f, dots.getEntryForIndex(0).getY(), 0f);

        // An empty list leaves the chart with null data, not an empty LineData.
        util.updateChartView(Collections.<Map<String, Float>>emptyList());
        assertNull(chart.getData());
        // a new util on a chart with data starts it empty, as the cards rebuild it on every update
        util.updateChartView(Collections.singletonList(point(0f, 95f)));
        new Spo2hChartViewUtil(chart, null, false, 50, 0, "none", 3);
        assertNull(chart.getData());
    }
}
