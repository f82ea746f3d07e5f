package com.evmero.hband.modle;

/**
 * A precision-sleep segment: sleep and wake times, its curve (one digit a minute), its minutes, and whether it
 * continues an earlier segment (laster = 1) or is continued by a later one (next = 1).
 */
public class SleepInfoBean {

    private TimeBean sleepTime;
    private TimeBean wakeTime;
    private String sleepLine;
    private int laster;
    private int next;
    private int sleepDuration;

    public SleepInfoBean(TimeBean sleepTime, TimeBean wakeTime, String sleepLine, int laster, int next,
                         int sleepDuration) {
        this.sleepTime = sleepTime;
        this.wakeTime = wakeTime;
        this.sleepLine = sleepLine;
        this.laster = laster;
        this.next = next;
        this.sleepDuration = sleepDuration;
    }

    public TimeBean getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(TimeBean sleepTime) {
        this.sleepTime = sleepTime;
    }

    public TimeBean getWakeTime() {
        return wakeTime;
    }

    public String getSleepLine() {
        return sleepLine;
    }

    public void setSleepLine(String sleepLine) {
        this.sleepLine = sleepLine;
    }

    public int getLaster() {
        return laster;
    }

    public int getNext() {
        return next;
    }

    /** Minutes. */
    public int getSleepDuration() {
        return sleepDuration;
    }

    @Override
    public String toString() {
        return "SleepInfoBean{" + sleepTime + " - " + wakeTime + ", laster=" + laster + ", next=" + next
                + ", sleepDuration=" + sleepDuration + ", sleepLine=" + sleepLine + "}";
    }
}
