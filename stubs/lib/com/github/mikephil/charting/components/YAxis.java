/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.components.YAxis), which no registry serves: a
 * vertical axis of a chart, on the left or the right side.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
