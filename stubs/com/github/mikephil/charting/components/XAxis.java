package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis (no registry serves the library): the horizontal axis, its
 * labels drawn below the chart.
 */
public class XAxis extends AxisBase {
}
