package com.evmero.hband.modle;

/**
 * One heart-rate record as the rate card and the detail screen show it: a half-hour rate or five one-minute rates.
 * The natural order is newest first, so the first qualifying entry is the latest reading.
 */
public class RateHistoryData implements Comparable<RateHistoryData> {

    private int type;
    private TimeBean timeBean;
    private int rate30;
    private Integer[] rateArr5;
    private int sportValue;
    private int wear;

    /**
     * @param type     data type: 5 (five one-minute rates) or 30 (half-hour rate)
     * @param rateArr5 the one-minute rates from {@code time}; a slot may be null
     */
    public RateHistoryData(int type, TimeBean time, int rate30, Integer[] rateArr5, int sportValue, int wear) {
        this.type = type;
        this.timeBean = time;
        this.rate30 = rate30;
        this.rateArr5 = rateArr5;
        this.sportValue = sportValue;
        this.wear = wear;
    }

    public TimeBean getTimeBean() {
        return timeBean;
    }

    public int getRate30() {
        return rate30;
    }

    public Integer[] getRateArr5() {
        return rateArr5;
    }

    public int getSportValue() {
        return sportValue;
    }

    @Override
    public int compareTo(RateHistoryData other) {
        return other.timeBean.toString().compareTo(timeBean.toString());
    }
}
