/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): only the members the app
 * calls, written from its callers. Keeps the data, axes, legend and marker it is given and draws
 * them plainly.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/** An axis: its range, label spacing and formatter, and which of its lines and labels are drawn. */
public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private boolean customMinimum = false;
    private boolean customMaximum = false;
    private float axisMinimum = 0f;
    private float axisMaximum = 0f;
    private IAxisValueFormatter valueFormatter;
    private float granularity = 1f;
    private boolean granularityEnabled = false;
    private int labelCount = 6;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    /** The chart sets the range from its data where the caller set no bound. */
    public void calculate(float dataMin, float dataMax) {
        float min = customMinimum ? axisMinimum : dataMin;
        float max = customMaximum ? axisMaximum : dataMax;
        if (max <= min) {
            max = min + 1f;
        }
        axisMinimum = min;
        axisMaximum = max;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, this);
        }
        return new DecimalFormat("###,###,##0.#").format(value);
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    /** The dashed style is never used here, so grid lines are always solid. */
    public void disableGridDashedLine() {
    }

    /** Positions of the labels: about labelCount of them, never closer than the granularity. */
    public float[] getLabelPositions() {
        float range = axisMaximum - axisMinimum;
        double step = range / Math.max(1, labelCount - 1);
        if (granularityEnabled && step < granularity) {
            step = granularity;
        }
        if (step <= 0) {
            return new float[]{axisMinimum};
        }
        if (!granularityEnabled) {
            // round the spacing to 1, 2 or 5 times a power of ten
            double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
            double norm = step / magnitude;
            step = (norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10) * magnitude;
        } else {
            step = Math.ceil(step / granularity) * granularity;
        }
        double first = Math.ceil(axisMinimum / step) * step;
        int n = (int) Math.floor((axisMaximum - first) / step + 1e-6) + 1;
        float[] positions = new float[Math.max(0, n)];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = (float) (first + i * step);
        }
        return positions;
    }
}
