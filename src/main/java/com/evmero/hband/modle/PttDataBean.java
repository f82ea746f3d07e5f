/*
 * Holds one ptt_data row. SqlHelperUtil.getPttDataBeans builds it from flag, test_time, stop_time
 * and the three averages, in that order. Without setters the values stay fixed after construction.
 */
package com.evmero.hband.modle;

/**
 * A PTT measurement: its file flag, start and stop, and its averages.
 */
public class PttDataBean {

    private String pdbFlag;
    private TimeBean testTime;
    private TimeBean stopTime;
    private int aveHeart;
    private int aveQt;
    private int aveHrv;

    /**
     * The arguments must follow the column order, because the three averages are all ints and a
     * swap would not be caught at compile time.
     */
    public PttDataBean(String pdbFlag, TimeBean testTime, TimeBean stopTime, int aveHeart, int aveQt, int aveHrv) {
        this.pdbFlag = pdbFlag;
        this.testTime = testTime;
        this.stopTime = stopTime;
        this.aveHeart = aveHeart;
        this.aveQt = aveQt;
        this.aveHrv = aveHrv;
    }

    public String getPdbFlag() {
        return pdbFlag;
    }

    public TimeBean getTestTime() {
        return testTime;
    }

    public TimeBean getStopTime() {
        return stopTime;
    }

    public int getAveHeart() {
        return aveHeart;
    }

    public int getAveQt() {
        return aveQt;
    }

    public int getAveHrv() {
        return aveHrv;
    }
}
