/*
 * Stand-in for com.github.mikephil.charting.charts.ScatterChart (2.x-era chart API): a shape
 * at each entry.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;

import java.util.List;

/**
 * Draws a filled square or triangle at each entry, in the entry's own colour.
 */
public class ScatterChart extends BarLineChartBase<ScatterData> {

    /**
     * Only two shapes exist in this stub; the library's enum also has CIRCLE and CROSS.
     */
    public enum ScatterShape {
        SQUARE, TRIANGLE
    }

    public ScatterChart(Context context) {
        super(context);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScatterChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        drawHighlightLines(canvas);
        for (ScatterDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getYVals();
            float half = dp(set.getScatterShapeSize()) / 2;
            for (int j = 0; j < entries.size(); j++) {
                Entry e = entries.get(j);
                float x = slotCenter(e.getXIndex());
                float y = valuePixel(e.getVal() * mPhaseY);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(j));
                if (set.getScatterShape() == ScatterShape.TRIANGLE) {
                    Path triangle = new Path();
                    triangle.moveTo(x, y - half);
                    triangle.lineTo(x + half, y + half);
                    triangle.lineTo(x - half, y + half);
                    triangle.close();
                    canvas.drawPath(triangle, mPaint);
                } else {
                    canvas.drawRect(x - half, y - half, x + half, y + half, mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, e.getVal(), x, y - half - dp(set.getValueTextSize()));
                }
            }
        }
    }
}
