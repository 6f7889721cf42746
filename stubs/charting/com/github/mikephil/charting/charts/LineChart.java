/*
 * Stand-in for com.github.mikephil.charting.charts.LineChart (2.x-era chart API): each data
 * set is a line (straight or smoothed) through its entries, with optional circles and a filled
 * area below it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        drawHighlightLines(canvas);
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getYVals();
            if (entries.isEmpty()) {
                continue;
            }
            Path line = new Path();
            float prevX = 0;
            float prevY = 0;
            for (int j = 0; j < entries.size(); j++) {
                float x = slotCenter(entries.get(j).getXIndex());
                float y = valuePixel(entries.get(j).getVal() * mPhaseY);
                if (j == 0) {
                    line.moveTo(x, y);
                } else if (set.isDrawCubicEnabled()) {
                    // Control points sit a fixed third of the way between the two points here,
                    // whereas the library weighs them by the data set's cubic intensity.
                    float third = (x - prevX) / 3;
                    line.cubicTo(prevX + third, prevY, x - third, y, x, y);
                } else {
                    line.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                float base = valuePixel(0);
                fill.lineTo(prevX, base);
                fill.lineTo(slotCenter(entries.get(0).getXIndex()), base);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                // The fill always takes the line's colour at a fixed alpha here, rather than the
                // data set's own fill colour and fill alpha as in the library.
                mPaint.setColor((set.getColor(0) & 0x00ffffff) | 0x55000000);
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1.5f));
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(line, mPaint);
            for (int j = 0; j < entries.size(); j++) {
                Entry e = entries.get(j);
                float x = slotCenter(e.getXIndex());
                float y = valuePixel(e.getVal() * mPhaseY);
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getColor(j));
                    canvas.drawCircle(x, y, dp(4), mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, e.getVal(), x, y - dp(set.getValueTextSize()));
                }
            }
        }
    }
}
