package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Stand-in for MPAndroidChart's AxisBase (no registry serves the library): an axis's bounds (fixed,
 * or else taken from the data), its label count, text and colour.
 */
public abstract class AxisBase {

    private int mTextColor = 0xFF000000;
    private boolean mDrawLabels = true;
    private int mLabelCount = 2;
    private boolean mCustomMin = false;
    private boolean mCustomMax = false;
    private float mMin;
    private float mMax;
    private ValueFormatter mFormatter = new ValueFormatter() {
    };

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    /** Labels drawn evenly from the lower to the upper bound, at least two. */
    public void setLabelCount(int count) {
        mLabelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setAxisMinimum(float min) {
        mCustomMin = true;
        mMin = min;
    }

    public void setAxisMaximum(float max) {
        mCustomMax = true;
        mMax = max;
    }

    /** The fixed minimum, or dataMin when none is set. */
    public float getAxisMinimum(float dataMin) {
        return mCustomMin ? mMin : dataMin;
    }

    public float getAxisMaximum(float dataMax) {
        return mCustomMax ? mMax : dataMax;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mFormatter;
    }
}
