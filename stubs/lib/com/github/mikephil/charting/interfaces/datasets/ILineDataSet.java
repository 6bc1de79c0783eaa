/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.interfaces.datasets.ILineDataSet), which no
 * registry serves: what a LineChart reads from a line's data set to draw it.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    String getLabel();

    int getColor();

    /** Line width in pixels. */
    float getLineWidth();

    DashPathEffect getDashPathEffect();

    LineDataSet.Mode getMode();

    boolean isDrawFilledEnabled();

    Drawable getFillDrawable();

    boolean isDrawCirclesEnabled();

    boolean isDrawValuesEnabled();

    /** Value text size in pixels. */
    float getValueTextSize();

    int getValueTextColor();

    /** Legend form size and line width, in dp. */
    float getFormSize();

    float getFormLineWidth();

    DashPathEffect getFormLineDashEffect();
}
