/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Description), which no registry serves:
 * the description part of a chart, which the app only turns off.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
