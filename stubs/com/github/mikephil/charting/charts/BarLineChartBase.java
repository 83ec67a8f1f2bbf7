/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): only the members the app
 * calls, written from its callers. Keeps the data, axes, legend and marker it is given and draws
 * them plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart with an x axis, a left and a right y axis, a legend, a description and a marker. The
 * subclasses draw their data (bars or lines) into the area left inside the labels. A tap picks
 * the nearest entry and shows the marker over it; a second tap on it hides it again.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private IMarker marker;
    private boolean drawMarkers = true;
    private final float[] extraOffsets = new float[4];
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Transformer mTransformer = new Transformer(mViewPortHandler);
    private XAxisRenderer xAxisRenderer;
    private Highlight highlight;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
        xAxisRenderer = new XAxisRenderer(mViewPortHandler, xAxis, mTransformer);
        gridPaint.setColor(Color.rgb(200, 200, 200));
        gridPaint.setStrokeWidth(1f);
    }

    public void setData(T data) {
        mData = data;
        highlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    /** The chart is drawn at once: this stand-in does not animate. */
    public void animateX(int durationMillis) {
    }

    /** The chart is drawn at once: this stand-in does not animate. */
    public void animateY(int durationMillis) {
    }

    /** Extra room (dp) around the content area. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        xAxisRenderer = renderer;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    /** Every series is drawn against the same range, so both sides share one transformer. */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        // MPAndroidChart keeps a separate transformer for each y axis, each with that axis's own
        // range.
        return mTransformer;
    }

    /** The x range the data needs: {min, max}. */
    protected abstract float[] getXRange();

    protected abstract void drawData(Canvas c);

    protected abstract void drawHighlight(Canvas c, Highlight h, Entry e);

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private Entry entryFor(Highlight h) {
        IDataSet<? extends Entry> set = mData.getDataSets().get(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && e.getY() == h.getY()) {
                return e;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mData.getEntryCount() == 0) {
            return false;
        }
        // Only a finished tap is handled here. MPAndroidChart's charts also drag and pinch-zoom by
        // default.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Highlight picked = pick(event.getX(), event.getY());
            if (picked != null && highlight != null && picked.getX() == highlight.getX()
                    && picked.getDataSetIndex() == highlight.getDataSetIndex()) {
                picked = null;
            }
            highlight = picked;
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The highlightable entry nearest to a point on the screen, or null. */
    private Highlight pick(float px, float py) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            IDataSet<? extends Entry> set = sets.get(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = mTransformer.getPixelX(e.getX()) - px;
                float dy = mTransformer.getPixelY(e.getY()) - py;
                float distance = dx * dx * 100 + dy * dy;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        textPaint.setTextAlign(Paint.Align.LEFT);
        if (mData == null || mData.getEntryCount() == 0) {
            textPaint.setTextSize(dp(12));
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextAlign(Paint.Align.CENTER);
            c.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        calculateRanges();
        List<LegendEntry> legendEntries = legendEntries();
        float legendHeight = legend.isEnabled() ? layoutLegend(c, legendEntries, false, 0) : 0;

        // room for half of an x label at either end, so the first and last labels are not cut
        float halfXLabel = xLabelHalfWidth();
        float left = dp(extraOffsets[0]) + Math.max(yLabelWidth(axisLeft), halfXLabel);
        float right = getWidth() - dp(extraOffsets[2]) - Math.max(yLabelWidth(axisRight), halfXLabel);
        float top = dp(extraOffsets[1]) + dp(10);
        float bottom = getHeight() - dp(extraOffsets[3]) - legendHeight - dp(5);
        float xLabels = xLabelHeight();
        if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            bottom -= xLabels;
        } else {
            top += xLabels;
        }
        mViewPortHandler.setContentRect(left, top, right, bottom);
        mTransformer.prepare(xAxis.getAxisMinimum(), xAxis.getAxisMaximum(),
                axisLeft.getAxisMinimum(), axisLeft.getAxisMaximum());
        RectF r = mViewPortHandler.getContentRect();

        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            for (float value : axisLeft.getLabelPositions()) {
                float y = mTransformer.getPixelY(value);
                c.drawLine(r.left, y, r.right, y, gridPaint);
            }
        }
        xAxisRenderer.setLabelTextSize(dp(xAxis.getTextSize()));
        xAxisRenderer.renderGridLines(c);
        xAxisRenderer.renderAxisLine(c);
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            c.drawLine(r.left, r.top, r.left, r.bottom, gridPaint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            c.drawLine(r.right, r.top, r.right, r.bottom, gridPaint);
        }

        int save = c.save();
        c.clipRect(r.left - dp(6), r.top - dp(6), r.right + dp(6), r.bottom + dp(1));
        drawData(c);
        drawValues(c);
        Entry picked = highlight == null ? null : entryFor(highlight);
        if (picked != null) {
            drawHighlight(c, highlight, picked);
        }
        c.restoreToCount(save);

        xAxisRenderer.renderAxisLabels(c);
        drawYLabels(c, axisLeft, r.left - dp(4), Paint.Align.RIGHT);
        drawYLabels(c, axisRight, r.right + dp(4), Paint.Align.LEFT);
        if (legend.isEnabled()) {
            layoutLegend(c, legendEntries, true, getHeight() - dp(extraOffsets[3]) - legendHeight);
        }
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            textPaint.setTextSize(dp(description.getTextSize()));
            textPaint.setColor(description.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            c.drawText(description.getText(), getWidth() - dp(5), getHeight() - dp(5), textPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
        if (picked != null && drawMarkers && marker != null) {
            marker.refreshContent(picked, highlight);
            marker.draw(c, mTransformer.getPixelX(picked.getX()), mTransformer.getPixelY(picked.getY()));
        }
    }

    private void calculateRanges() {
        float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float y = set.getEntryForIndex(i).getY();
                yMin = Math.min(yMin, y);
                yMax = Math.max(yMax, y);
            }
        }
        float space = (yMax - yMin) * 0.1f;
        if (space == 0f) {
            space = Math.max(1f, Math.abs(yMax) * 0.1f);
        }
        // Both y axes get the range of all data sets. MPAndroidChart gives each axis only the sets
        // that depend on it.
        axisLeft.calculate(yMin - space, yMax + space);
        axisRight.calculate(yMin - space, yMax + space);
        float[] x = getXRange();
        xAxis.calculate(x[0], x[1]);
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return dp(5);
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0;
        for (float value : axis.getLabelPositions()) {
            width = Math.max(width, textPaint.measureText(axis.getFormattedLabel(value)));
        }
        return width + dp(8);
    }

    private float xLabelHalfWidth() {
        if (!xAxis.isEnabled() || !xAxis.isDrawLabelsEnabled() || xAxis.getLabelRotationAngle() != 0f) {
            return 0;
        }
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        float w = 0;
        for (float value : xAxis.getLabelPositions()) {
            for (String line : xAxis.getFormattedLabel(value).split("\n")) {
                w = Math.max(w, textPaint.measureText(line));
            }
        }
        return w / 2f + dp(2);
    }

    private float xLabelHeight() {
        if (!xAxis.isEnabled() || !xAxis.isDrawLabelsEnabled()) {
            return 0;
        }
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float h = fm.descent - fm.ascent;
        float w = 0;
        for (float value : xAxis.getLabelPositions()) {
            w = Math.max(w, textPaint.measureText(xAxis.getFormattedLabel(value).split("\n")[0]));
        }
        double a = Math.toRadians(xAxis.getLabelRotationAngle());
        return (float) (Math.abs(w * Math.sin(a)) + Math.abs(h * Math.cos(a))) + dp(4);
    }

    private void drawYLabels(Canvas c, YAxis axis, float x, Paint.Align align) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(align);
        for (float value : axis.getLabelPositions()) {
            float y = mTransformer.getPixelY(value) + textPaint.getTextSize() / 3f;
            c.drawText(axis.getFormattedLabel(value), x, y, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawValues(Canvas c) {
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            textPaint.setTextSize(dp(set.getValueTextSize()));
            textPaint.setColor(set.getValueTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // Values are written with String.valueOf, so 4 shows as "4.0". MPAndroidChart
                // formats them through the data set's value formatter.
                c.drawText(String.valueOf(e.getY()), mTransformer.getPixelX(e.getX()),
                        mTransformer.getPixelY(e.getY()) - dp(4), textPaint);
            }
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private List<LegendEntry> legendEntries() {
        if (legend.getCustom() != null) {
            return legend.getCustom();
        }
        List<LegendEntry> entries = new ArrayList<>();
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            LegendEntry entry = new LegendEntry();
            entry.label = set.getLabel();
            // Each set gives one legend entry in its first colour. MPAndroidChart adds an entry
            // per colour when a set has several.
            entry.formColor = set.getColor(0);
            entries.add(entry);
        }
        return entries;
    }

    /** Lays the legend out in rows across the width; draws it from top when draw is set. Returns its height. */
    private float layoutLegend(Canvas c, List<LegendEntry> entries, boolean draw, float top) {
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setColor(legend.getTextColor());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent + dp(4);
        float form = dp(8);
        float x = dp(5);
        float rowTop = top;
        int rows = entries.isEmpty() ? 0 : 1;
        for (LegendEntry entry : entries) {
            String label = entry.label == null ? "" : entry.label;
            float width = form + dp(4) + textPaint.measureText(label) + dp(12);
            if (x > dp(5) && x + width > getWidth()) {
                x = dp(5);
                rowTop += lineHeight;
                rows++;
            }
            if (draw) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(entry.formColor);
                float cy = rowTop + lineHeight / 2f;
                if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                    c.drawCircle(x + form / 2f, cy, form / 2f, mPaint);
                } else {
                    c.drawRect(x, cy - form / 2f, x + form, cy + form / 2f, mPaint);
                }
                c.drawText(label, x + form + dp(4), cy - (fm.ascent + fm.descent) / 2f, textPaint);
            }
            x += width;
        }
        return rows * lineHeight;
    }
}
