package com.evmero.hband.activity.homehold;

import com.evmero.hband.modle.BandFunction;

/**
 * One home card waiting in HomeFragment's update queue.
 */
public class HolderTask {

    private final BandFunction mBandFunction;
    /** Whether the card has been updated; tasks are queued with false. */
    private final boolean mIsUpdated;

    public HolderTask(BandFunction bandFunction, boolean isUpdated) {
        mBandFunction = bandFunction;
        mIsUpdated = isUpdated;
    }

    public BandFunction getBandFunction() {
        return mBandFunction;
    }
}
