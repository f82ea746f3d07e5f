package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis (no registry serves the library): the vertical axis, its
 * labels drawn left of the chart.
 */
public class YAxis extends AxisBase {
}
