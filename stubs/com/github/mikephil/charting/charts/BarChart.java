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

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Draws each entry as a bar from the axis base to its value, in the data set's colour for its index. */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    @Override
    protected float[] getXRange() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getX());
                max = Math.max(max, set.getEntryForIndex(i).getX());
            }
        }
        // The x range is always widened by half a bar width on each side. MPAndroidChart's
        // BarChart does this only when fit-bars is turned on.
        float half = mData.getBarWidth() / 2f;
        return new float[]{min - half, max + half};
    }

    private float base() {
        return Math.max(getAxisLeft().getAxisMinimum(), Math.min(0f, getAxisLeft().getAxisMaximum()));
    }

    @Override
    protected void drawData(Canvas c) {
        mPaint.setStyle(Paint.Style.FILL);
        float half = mData.getBarWidth() / 2f;
        float base = mTransformer.getPixelY(base());
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                mPaint.setColor(set.getColor(i));
                float top = mTransformer.getPixelY(e.getY());
                c.drawRect(mTransformer.getPixelX(e.getX() - half), Math.min(top, base),
                        mTransformer.getPixelX(e.getX() + half), Math.max(top, base), mPaint);
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas c, Highlight h, Entry e) {
        IBarDataSet set = mData.getDataSets().get(h.getDataSetIndex());
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(set.getHighLightColor());
        mPaint.setAlpha(set.getHighLightAlpha());
        float half = mData.getBarWidth() / 2f;
        float top = mTransformer.getPixelY(e.getY());
        float base = mTransformer.getPixelY(base());
        c.drawRect(mTransformer.getPixelX(e.getX() - half), Math.min(top, base),
                mTransformer.getPixelX(e.getX() + half), Math.max(top, base), mPaint);
        mPaint.setColor(Color.BLACK);
    }
}
