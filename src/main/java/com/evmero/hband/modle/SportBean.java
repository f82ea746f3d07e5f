/*
 * Built by getSportData from the sport table's step column. It has no setter.
 */
package com.evmero.hband.modle;

/**
 * A day's step total.
 */
public class SportBean {

    private int stepCount;

    public SportBean(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getStepCount() {
        return stepCount;
    }
}
