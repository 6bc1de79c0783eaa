/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Description), which no registry serves:
 * a text drawn in the lower right corner of a chart.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "";

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }
}
