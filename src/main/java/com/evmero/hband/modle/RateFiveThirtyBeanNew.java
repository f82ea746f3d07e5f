package com.evmero.hband.modle;

/**
 * A row of the rate table: a 5-minute record (data type 5, one-minute rates in the ECG and PPG JSON arrays)
 * or a half-hour record (data type 30, rate in mHeart30), with the sport value and the wear flag.
 */
public class RateFiveThirtyBeanNew {

    public int mDataTypes;
    public TimeBean mTime;
    public int mHeart30;
    /** JSON int array, e.g. "[0,72,70,71,73]"; 0 where the ECG gave no value. */
    public String mEcg;
    /** JSON int array of the PPG rates, same slots as mEcg. */
    public String mPpg;
    public int mSport;
    public int mWear;

    public RateFiveThirtyBeanNew(int dataTypes, TimeBean time, int heart30, String ecg, String ppg, int sport, int wear) {
        mDataTypes = dataTypes;
        mTime = time;
        mHeart30 = heart30;
        mEcg = ecg;
        mPpg = ppg;
        mSport = sport;
        mWear = wear;
    }

    public TimeBean getmTime() {
        return mTime;
    }

    public int getmHeart30() {
        return mHeart30;
    }

    public int getmSport() {
        return mSport;
    }
}
