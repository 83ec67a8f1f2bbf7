/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): only the members the app
 * calls, written from its callers. Keeps the data, axes, legend and marker it is given and draws
 * them plainly.
 */
package com.github.mikephil.charting.components;

/** One item of a legend: a coloured form and its label. */
public class LegendEntry {

    public String label;
    public int formColor;

    public LegendEntry() {
    }
}
