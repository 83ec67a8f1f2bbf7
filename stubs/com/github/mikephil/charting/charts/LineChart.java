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
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Draws each data set as a line through its entries, in entry order, with a circle on each entry. */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    @Override
    protected float[] getXRange() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getX());
                max = Math.max(max, set.getEntryForIndex(i).getX());
            }
        }
        if (max <= min) {
            return new float[]{min - 0.5f, min + 0.5f};
        }
        return new float[]{min, max};
    }

    @Override
    protected void drawData(Canvas c) {
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            // Segments here are always straight lines joined in entry order, whereas
            // MPAndroidChart can also draw cubic, horizontal-bezier or stepped lines, depending on
            // the set's mode.
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = mTransformer.getPixelX(e.getX());
                float y = mTransformer.getPixelY(e.getY());
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor(0));
            c.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = mTransformer.getPixelX(e.getX());
                float y = mTransformer.getPixelY(e.getY());
                mPaint.setColor(set.getCircleColor());
                c.drawCircle(x, y, dp(set.getCircleRadius()), mPaint);
                mPaint.setColor(Color.WHITE);
                c.drawCircle(x, y, dp(set.getCircleHoleRadius()), mPaint);
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas c, Highlight h, Entry e) {
        ILineDataSet set = mData.getDataSets().get(h.getDataSetIndex());
        RectF r = mViewPortHandler.getContentRect();
        float x = mTransformer.getPixelX(e.getX());
        float y = mTransformer.getPixelY(e.getY());
        mPaint.setStyle(Paint.Style.STROKE);
        // This stub always draws both highlight lines at a fixed 1 dp, whereas MPAndroidChart uses
        // the set's highlight line width and can turn each line off.
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(set.getHighLightColor());
        c.drawLine(x, r.top, x, r.bottom, mPaint);
        c.drawLine(r.left, y, r.right, y, mPaint);
    }
}
