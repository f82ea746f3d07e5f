/*
 * Checks the natural order of the model beans through Collections.sort: blood pressure, ECG and
 * rate history sort newest first, while sleep segments and half-hour rates sort oldest first. The
 * three times cross midnight and two of them are five seconds apart, so each compareTo must weigh
 * the date and the seconds, not just the clock.
 */
package com.evmero.hband.modle;

import static org.junit.Assert.assertSame;

import com.evmero.hband.httputil.EcgItemsBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The natural orders the cards rely on: which record is "latest", which sleep starts and ends the night. */
public class SortOrderTest {

    // late in the evening before, early that morning, later that morning
    private static final TimeBean EVENING = TimeBean.parse("2024-03-09 23:50:00");
    private static final TimeBean MORNING = TimeBean.parse("2024-03-10 00:10:00");
    private static final TimeBean LATER = TimeBean.parse("2024-03-10 00:10:05");

    /**
     * Sorts a copy with each bean's own compareTo; assertSame below checks which object lands
     * where, not whether the values are equal.
     */
    private static <T extends Comparable<? super T>> List<T> sorted(T... items) {
        List<T> list = new ArrayList<>(Arrays.asList(items));
        Collections.sort(list);
        return list;
    }

    @Test
    public void latestFirstForReadingsAndEarliestFirstForSleepAndHalfHours() {
        BPBean bpEvening = new BPBean(EVENING, 120, 80);
        BPBean bpLater = new BPBean(LATER, 130, 85);
        // The two later times differ only by seconds; newest first puts LATER at 0 and the
        // previous evening last.
        List<BPBean> bp = sorted(bpEvening, bpLater, new BPBean(MORNING, 125, 82));
        assertSame(bpLater, bp.get(0));
        assertSame(bpEvening, bp.get(2));

        EcgItemsBean ecgMorning = new EcgItemsBean("a", "", 70, 400, 50);
        ecgMorning.setStartTime(MORNING);
        EcgItemsBean ecgLater = new EcgItemsBean("b", "", 72, 410, 55);
        ecgLater.setStartTime(LATER);
        assertSame(ecgLater, sorted(ecgMorning, ecgLater).get(0));

        RateHistoryData rateEvening = new RateHistoryData(5, EVENING, 0, new Integer[5], 0, 0);
        RateHistoryData rateMorning = new RateHistoryData(5, MORNING, 0, new Integer[5], 0, 0);
        assertSame(rateMorning, sorted(rateEvening, rateMorning).get(0));

        SleepBean sleepEvening = new SleepBean(EVENING, MORNING, "1", 20);
        SleepBean sleepMorning = new SleepBean(MORNING, LATER, "2", 1);
        // Sleep sorts by its start, so the segment starting the evening before comes first even
        // though it is passed second.
        assertSame(sleepEvening, sorted(sleepMorning, sleepEvening).get(0));

        HalfHourRate rateAtMorning = new HalfHourRate(MORNING, 70, 0, 0);
        HalfHourRate rateAtEvening = new HalfHourRate(EVENING, 60, 0, 0);
        assertSame(rateAtEvening, sorted(rateAtMorning, rateAtEvening).get(0));
    }
}
