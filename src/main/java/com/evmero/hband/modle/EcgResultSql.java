/*
 * Holds one ecg_result row. SqlHelperUtil.getEcgResultSqls builds it by passing the columns in
 * constructor order: flag, time, end_time, the three averages, then the three detect arrays parsed
 * from JSON. There are no setters, so the fields keep their constructor values.
 */
package com.evmero.hband.modle;

/**
 * An ECG measurement: its file flag, start and end, the averages, and the values detected along the way.
 */
public class EcgResultSql {

    private String eDBFlag;
    private TimeBean timeBean;
    private TimeBean endTimeBean;
    private int aveHeart;
    private int aveQT;
    private int aveHrv;
    private int[] ecgDetectHearts;
    private int[] ecgDetectQtcs;
    private int[] ecgDetectHrvs;

    public EcgResultSql(String eDBFlag, TimeBean timeBean, TimeBean endTimeBean, int aveHeart, int aveQT, int aveHrv,
                        int[] ecgDetectHearts, int[] ecgDetectQtcs, int[] ecgDetectHrvs) {
        this.eDBFlag = eDBFlag;
        this.timeBean = timeBean;
        this.endTimeBean = endTimeBean;
        this.aveHeart = aveHeart;
        this.aveQT = aveQT;
        this.aveHrv = aveHrv;
        // The arrays are stored by reference and the getters return the same objects, so changing
        // an element through a getter also changes this record.
        this.ecgDetectHearts = ecgDetectHearts;
        this.ecgDetectQtcs = ecgDetectQtcs;
        this.ecgDetectHrvs = ecgDetectHrvs;
    }

    public String getEDBFlag() {
        return eDBFlag;
    }

    public TimeBean getTimeBean() {
        return timeBean;
    }

    public TimeBean getEndTimeBean() {
        return endTimeBean;
    }

    /** 0 when the measurement stored no averages; the detected values then stand in. */
    public int getAveHeart() {
        return aveHeart;
    }

    public int getAveQT() {
        return aveQT;
    }

    public int getAveHrv() {
        return aveHrv;
    }

    /**
     * For example, a stored "[72,75]" comes back as {72, 75}.
     */
    public int[] getEcgDetectHearts() {
        return ecgDetectHearts;
    }

    public int[] getEcgDetectQtcs() {
        return ecgDetectQtcs;
    }

    public int[] getEcgDetectHrvs() {
        return ecgDetectHrvs;
    }
}
