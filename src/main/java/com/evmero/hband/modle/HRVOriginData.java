package com.evmero.hband.modle;

/**
 * A row of the band's HRV origin data: its time, the HRV value and the RR intervals (ms) measured with it.
 */
public class HRVOriginData {

    private TimeBean time;
    private int hrvValue;
    private int[] rrValues;

    public HRVOriginData(TimeBean time, int hrvValue, int[] rrValues) {
        this.time = time;
        this.hrvValue = hrvValue;
        this.rrValues = rrValues;
    }

    public TimeBean getTime() {
        return time;
    }

    public int getHrvValue() {
        return hrvValue;
    }

    public int[] getRrValues() {
        return rrValues;
    }
}
