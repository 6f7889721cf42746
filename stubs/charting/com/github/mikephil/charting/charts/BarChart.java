/*
 * Stand-in for com.github.mikephil.charting.charts.BarChart (2.x-era chart API): one bar per
 * entry, the data sets' bars side by side at each x position; stacked entries are drawn part
 * by part. A tap selects the bar of the data set under it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    private static final float GROUP_SPACE = 0.8f;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private RectF barRect(int xIndex, int dataSetIndex, float from, float to) {
        float group = slotSize() * GROUP_SPACE;
        float width = group / mData.getDataSets().size();
        float start = slotCenter(xIndex) - group / 2 + dataSetIndex * width;
        float a = valuePixel(from);
        float b = valuePixel(to);
        if (isHorizontal()) {
            return new RectF(Math.min(a, b), start, Math.max(a, b), start + width);
        }
        return new RectF(start, Math.min(a, b), start + width, Math.max(a, b));
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<BarDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            List<BarEntry> entries = set.getYVals();
            for (int j = 0; j < entries.size(); j++) {
                BarEntry e = entries.get(j);
                mPaint.setStyle(Paint.Style.FILL);
                float[] parts = e.getVals();
                if (parts == null) {
                    mPaint.setColor(set.getColor(j));
                    canvas.drawRect(barRect(e.getXIndex(), s, 0, e.getVal() * mPhaseY), mPaint);
                } else {
                    float base = 0;
                    for (int k = 0; k < parts.length; k++) {
                        mPaint.setColor(set.getColor(k));
                        canvas.drawRect(barRect(e.getXIndex(), s, base,
                                base + parts[k] * mPhaseY), mPaint);
                        base += parts[k] * mPhaseY;
                    }
                }
                RectF bar = barRect(e.getXIndex(), s, 0, e.getVal() * mPhaseY);
                if (isHighlighted(e.getXIndex(), s)) {
                    // Highlighted bars get a fixed translucent black overlay in this stub, while
                    // the library paints the highlight in the data set's own highlight colour and
                    // alpha.
                    mPaint.setColor(0x50000000);
                    canvas.drawRect(bar, mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    float offset = dp(set.getValueTextSize());
                    boolean negative = e.getVal() < 0;
                    if (isHorizontal()) {
                        float x = negative ? bar.left - offset * 1.5f : bar.right + offset * 1.5f;
                        drawValue(canvas, set, e.getVal(), x, bar.centerY());
                    } else {
                        float y = negative ? bar.bottom + offset : bar.top - offset;
                        drawValue(canvas, set, e.getVal(), bar.centerX(), y);
                    }
                }
            }
        }
    }

    @Override
    protected Highlight getHighlight(float x, float y) {
        int xIndex = slotAt(x, y);
        if (xIndex < 0) {
            return null;
        }
        int count = mData.getDataSets().size();
        float group = slotSize() * GROUP_SPACE;
        float pos = (isHorizontal() ? y : x) - (slotCenter(xIndex) - group / 2);
        int dataSetIndex = (int) Math.floor(pos / (group / count));
        if (dataSetIndex < 0 || dataSetIndex >= count) {
            return null;
        }
        return new Highlight(xIndex, dataSetIndex);
    }
}
