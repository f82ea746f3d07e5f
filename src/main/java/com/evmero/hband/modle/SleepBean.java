package com.evmero.hband.modle;

/**
 * A sleep record: fall-asleep and wake-up times, its sleep curve and its minutes asleep. The natural order is by
 * fall-asleep time, earliest first.
 */
public class SleepBean implements Comparable<SleepBean> {

    private TimeBean sleepDown;
    private TimeBean sleepUp;
    private String sleepLine;
    private int allSleepTime;

    /**
     * @param sleepLine    the curve, one digit per sleep phase
     * @param allSleepTime minutes asleep
     */
    public SleepBean(TimeBean sleepDown, TimeBean sleepUp, String sleepLine, int allSleepTime) {
        this.sleepDown = sleepDown;
        this.sleepUp = sleepUp;
        this.sleepLine = sleepLine;
        this.allSleepTime = allSleepTime;
    }

    public TimeBean getSleepDown() {
        return sleepDown;
    }

    public TimeBean getSleepUp() {
        return sleepUp;
    }

    public String getSleepLine() {
        return sleepLine;
    }

    public int getAllSleepTime() {
        return allSleepTime;
    }

    @Override
    public int compareTo(SleepBean other) {
        return sleepDown.toString().compareTo(other.sleepDown.toString());
    }
}
