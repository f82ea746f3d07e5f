package com.evmero.hband.modle;

/**
 * A row of the band's blood-oxygen origin data: its time, blood oxygen (%), breath rate (per minute) and breath
 * breaks (count).
 */
public class Spo2hOriginData {

    private TimeBean time;
    private int oxygenValue;
    private int breathRate;
    private int breathBreaks;

    public Spo2hOriginData(TimeBean time, int oxygenValue, int breathRate, int breathBreaks) {
        this.time = time;
        this.oxygenValue = oxygenValue;
        this.breathRate = breathRate;
        this.breathBreaks = breathBreaks;
    }

    public TimeBean getTime() {
        return time;
    }

    public int getOxygenValue() {
        return oxygenValue;
    }

    public int getBreathRate() {
        return breathRate;
    }

    public int getBreathBreaks() {
        return breathBreaks;
    }
}
