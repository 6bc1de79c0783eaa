/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.components.XAxis), which no registry serves: the
 * horizontal axis of a chart, labelled below the chart.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
