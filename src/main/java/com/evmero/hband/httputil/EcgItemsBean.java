package com.evmero.hband.httputil;

import com.evmero.hband.modle.TimeBean;

/**
 * One ECG or PTT measurement as the ECG card lists it. The natural order is newest start first, so element 0 of
 * a sorted list is the latest.
 */
public class EcgItemsBean implements Comparable<EcgItemsBean> {

    private String fileName;
    private String showTime;
    private int heartValue;
    private int qtValue;
    private int hrvValue;
    private TimeBean startTime;

    public EcgItemsBean(String fileName, String showTime, int heartValue, int qtValue, int hrvValue) {
        this.fileName = fileName;
        this.showTime = showTime;
        this.heartValue = heartValue;
        this.qtValue = qtValue;
        this.hrvValue = hrvValue;
    }

    public int getHeartValue() {
        return heartValue;
    }

    public int getQtValue() {
        return qtValue;
    }

    public int getHrvValue() {
        return hrvValue;
    }

    public TimeBean getStartTime() {
        return startTime;
    }

    public void setStartTime(TimeBean startTime) {
        this.startTime = startTime;
    }

    @Override
    public int compareTo(EcgItemsBean other) {
        return other.startTime.toString().compareTo(startTime.toString());
    }
}
