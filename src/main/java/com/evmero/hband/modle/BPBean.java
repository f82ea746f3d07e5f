package com.evmero.hband.modle;

/**
 * A blood-pressure reading. The natural order is newest first, so element 0 of a sorted list is the latest.
 */
public class BPBean implements Comparable<BPBean> {

    private TimeBean time;
    private int highValue;
    private int lowValue;

    public BPBean(TimeBean time, int highValue, int lowValue) {
        this.time = time;
        this.highValue = highValue;
        this.lowValue = lowValue;
    }

    public TimeBean getTime() {
        return time;
    }

    public int getHighValue() {
        return highValue;
    }

    public int getLowValue() {
        return lowValue;
    }

    @Override
    public int compareTo(BPBean other) {
        return other.time.toString().compareTo(time.toString());
    }
}
