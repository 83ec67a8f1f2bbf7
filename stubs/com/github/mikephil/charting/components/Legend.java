/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): only the members the app
 * calls, written from its callers. Keeps the data, axes, legend and marker it is given and draws
 * them plainly.
 */
package com.github.mikephil.charting.components;

import java.util.List;

/** The legend under the chart: one coloured form and label per series, or the custom items. */
public class Legend extends ComponentBase {

    public enum LegendForm {
        SQUARE, CIRCLE
    }

    private List<LegendEntry> custom;
    private boolean wordWrap = false;
    private LegendForm form = LegendForm.SQUARE;

    public void setCustom(List<LegendEntry> entries) {
        custom = entries;
    }

    /** The custom items, or null when the legend lists the data sets. */
    public List<LegendEntry> getCustom() {
        return custom;
    }

    /** With word wrap a label wider than the chart is broken over lines. */
    public void setWordWrapEnabled(boolean enabled) {
        wordWrap = enabled;
    }

    public boolean isWordWrapEnabled() {
        return wordWrap;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }
}
