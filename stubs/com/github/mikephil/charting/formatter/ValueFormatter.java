package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart's ValueFormatter (no registry serves the library): the text of an
 * axis label; by default the whole number.
 */
public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(Math.round(value));
    }
}
