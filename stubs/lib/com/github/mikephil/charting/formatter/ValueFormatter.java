/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.formatter.ValueFormatter), which no registry
 * serves: turns an axis value into its label. Subclasses override getFormattedValue.
 */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    /** The value with at most one decimal, without a trailing ".0". */
    public String getFormattedValue(float value) {
        float rounded = Math.round(value * 10f) / 10f;
        if (rounded == (long) rounded) return String.valueOf((long) rounded);
        return String.valueOf(rounded);
    }
}
