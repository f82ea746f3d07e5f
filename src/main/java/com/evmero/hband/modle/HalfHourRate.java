package com.evmero.hband.modle;

/**
 * A half hour's record: its start time, heart rate, steps and sport value. The natural order is by time, earliest first.
 */
public class HalfHourRate implements Comparable<HalfHourRate> {

    private TimeBean time;
    private int rate;
    private int stepValue;
    private int sportValue;

    public HalfHourRate(TimeBean time, int rate, int stepValue, int sportValue) {
        this.time = time;
        this.rate = rate;
        this.stepValue = stepValue;
        this.sportValue = sportValue;
    }

    public TimeBean getTime() {
        return time;
    }

    public int getRate() {
        return rate;
    }

    public int getStepValue() {
        return stepValue;
    }

    public int getSportValue() {
        return sportValue;
    }

    @Override
    public int compareTo(HalfHourRate other) {
        return time.toString().compareTo(other.time.toString());
    }
}
