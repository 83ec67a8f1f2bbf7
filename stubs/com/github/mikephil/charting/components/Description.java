/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): only the members the app
 * calls, written from its callers. Keeps the data, axes, legend and marker it is given and draws
 * them plainly.
 */
package com.github.mikephil.charting.components;

/** A line of text drawn in the chart's lower right corner. */
public class Description extends ComponentBase {

    private String text = "";

    public Description() {
        mTextSize = 8f;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
