/*
 * Checks BaseUtil's number parsing and rounding and its HRV score over all rows' RR intervals. It
 * also checks the ten-minute points and the day summary that Spo2hOriginUtil and HRVOriginUtil
 * build from timed rows.
 */
package com.evmero.hband.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmero.hband.modle.HRVOriginData;
import com.evmero.hband.modle.Spo2hOriginData;
import com.evmero.hband.modle.TimeBean;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The number parsers, the HRV score and the ten-minute averaging the cards show. */
public class CardCalculationsTest {

    private static TimeBean at(String clock) {
        return TimeBean.parse("2024-03-10 " + clock);
    }

    @Test
    public void parsersGiveZeroForMissingText() {
        assertEquals(0, BaseUtil.getInterValue(null));
        assertEquals(0f, BaseUtil.getFloatValue(""), 0f);
        assertEquals(0d, BaseUtil.getDoubleValue("  "), 0d);
        // Text that is not a number also gives 0, and "65.8" read as an int is cut to 65, not
        // rounded.
        assertEquals(0, BaseUtil.getInterValue("abc"));
        assertEquals(65, BaseUtil.getInterValue("65.8"));
        assertEquals(7.5f, BaseUtil.getFloatValue("7.5"), 0f);
        // 7.25 kept to one place gives 7.3, so a half rounds up.
        assertEquals(7.3, BaseUtil.getPositionDouble(7.25f, 1), 0d);
    }

    @Test
    public void hrvScoreIsRmssdOfAllRowsIntervals() {
        List<HRVOriginData> rows = Arrays.asList(new HRVOriginData(at("01:00:00"), 60, new int[]{800, 810}),
                new HRVOriginData(at("01:05:00"), 70, new int[]{790, 800}));
        // The intervals of all rows are joined, in row order, into one array.
        double[] rr = BaseUtil.getRRArr(rows);
        assertArrayEquals(new double[]{800, 810, 790, 800}, rr, 0d);
        // differences 10, -20, 10: sqrt(600 / 3) = 14.1
        assertEquals(14, BaseUtil.getHRVScore(rr));
        assertEquals(0, BaseUtil.getHRVScore(new double[]{800}));
    }

    @Test
    public void endTimeMovesBySecondsAcrossMidnight() {
        TimeBean end = BaseUtil.getEndTimeBean(TimeBean.parse("2024-03-10 23:58:30"), 4 * 60);
        assertEquals("2024-03-11 00:02:30", end.getDateAndClockForSleepSecond());
    }

    @Test
    public void tenMinutePointsAverageEachTenMinutesAndDayArrayHoldsTheAverage() {
        List<Spo2hOriginData> rows = Arrays.asList(new Spo2hOriginData(at("00:01:00"), 95, 14, 0),
                new Spo2hOriginData(at("00:09:59"), 97, 16, 2), new Spo2hOriginData(at("00:10:00"), 90, 20, 1),
                new Spo2hOriginData(at("01:05:00"), 99, 12, 0));
        Spo2hOriginUtil util = new Spo2hOriginUtil(rows);
        // The argument picks the column: 5 the first value, 3 the second, 6 the third. 00:01:00
        // and 00:09:59 share slot 0 (95 and 97 give 96), 00:10:00 starts slot 10 and 01:05:00
        // falls in slot 60.
        List<Map<String, Float>> oxygen = util.getTenMinuteData(5);
        // Slots with no rows give no point, so slots 20 to 50 are skipped.
        assertEquals(3, oxygen.size());
        assertPoint(oxygen.get(0), 0f, 96f);
        assertPoint(oxygen.get(1), 10f, 90f);
        assertPoint(oxygen.get(2), 60f, 99f);
        assertPoint(util.getTenMinuteData(3).get(0), 0f, 15f);
        assertPoint(util.getTenMinuteData(6).get(0), 0f, 1f);
        // 381 / 4 = 95.25
        assertArrayEquals(new int[]{90, 99, 95}, util.getOnedayDataArr(5));
        // The array is minimum, maximum, average. The second column's 62 / 4 = 15.5 becomes 16, so
        // the average is rounded, as 95.25 becomes 95.
        assertEquals(16, util.getOnedayDataArr(3)[2]);

        assertTrue(new HRVOriginUtil(null).getTenMinuteData().isEmpty());
        // 02:12 and 02:18 share slot 130, and their second arguments 60 and 71 average 65.5.
        List<Map<String, Float>> hrv = new HRVOriginUtil(Arrays.asList(new HRVOriginData(at("02:12:00"), 60, new int[0]),
                new HRVOriginData(at("02:18:00"), 71, new int[0]))).getTenMinuteData();
        assertEquals(1, hrv.size());
        assertPoint(hrv.get(0), 130f, 65.5f);
    }

    private static void assertPoint(Map<String, Float> point, float minute, float value) {
        assertEquals(minute, point.get(Spo2hOriginUtil.KEY_TIME), 0f);
        assertEquals(value, point.get(Spo2hOriginUtil.KEY_VALUE), 0.001f);
    }
}
