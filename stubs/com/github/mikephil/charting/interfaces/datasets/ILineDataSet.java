package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for MPAndroidChart's ILineDataSet (no registry serves the library): what LineChart reads
 * of a data set to draw it.
 */
public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    boolean isDrawFilledEnabled();

    boolean isDrawCirclesEnabled();

    int getCircleColor(int index);
}
