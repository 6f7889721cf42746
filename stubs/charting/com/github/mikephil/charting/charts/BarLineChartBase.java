/*
 * Part of the stand-in for the 2.x-era chart API com.github.mikephil.charting: charts with x
 * positions along one axis and values along the other (bar, line, scatter). It draws the grid
 * and axis labels, maps x indexes and values to pixels, and pans when dragged if fewer x
 * positions are visible than there are.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>>
        extends Chart<T> {

    private static final int Y_LABELS = 5;

    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final XAxis mXAxis = new XAxis();
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private float mVisibleXRange;
    /** The first visible x position (fractional while panned). */
    private float mXOffset;
    private float mYMin;
    private float mYMax;
    /** Where the data is drawn. */
    protected final RectF mContent = new RectF();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /** Kept; this plain chart does not pinch-zoom. */
    public void setScaleEnabled(boolean enabled) {
        // The library turns scaling gestures on or off with this flag; here it is stored but never
        // read, so either value leaves the chart the same.
        mScaleEnabled = enabled;
    }

    /** Shows at most this many x positions at once; dragging pans through the rest. */
    public void setVisibleXRange(float range) {
        mVisibleXRange = range;
        invalidate();
    }

    /** Bars lie along the vertical axis in HorizontalBarChart. */
    protected boolean isHorizontal() {
        return false;
    }

    /** Draws the data sets inside mContent. */
    protected abstract void drawData(Canvas canvas);

    private float visibleSlots() {
        int count = Math.max(1, mData.getXValCount());
        if (mVisibleXRange >= 1 && mVisibleXRange < count) {
            return mVisibleXRange;
        }
        return count;
    }

    protected float slotSize() {
        return (isHorizontal() ? mContent.height() : mContent.width()) / visibleSlots();
    }

    /** The pixel (x, or y when horizontal) of the middle of an x position. */
    protected float slotCenter(int xIndex) {
        float pos = (xIndex - mXOffset + 0.5f) * slotSize();
        return isHorizontal() ? mContent.top + pos : mContent.left + pos;
    }

    /** The pixel (y, or x when horizontal) of a value. */
    protected float valuePixel(float value) {
        float f = (value - mYMin) / (mYMax - mYMin);
        return isHorizontal() ? mContent.left + f * mContent.width()
                : mContent.bottom - f * mContent.height();
    }

    /** The x position under a point, or -1. */
    protected int slotAt(float x, float y) {
        if (!mContent.contains(x, y)) {
            return -1;
        }
        float pos = isHorizontal() ? y - mContent.top : x - mContent.left;
        int index = (int) Math.floor(pos / slotSize() + mXOffset);
        return index < 0 || index >= mData.getXValCount() ? -1 : index;
    }

    private String yLabel(int i) {
        return mData.formatValue(mYMin + (mYMax - mYMin) * i / (Y_LABELS - 1));
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        // The range always includes zero and gets 10% headroom, whatever is set on the YAxis
        // objects; for values 20 to 80 it becomes 0 to 88. The library's YAxis can set its own
        // minimum and maximum instead.
        mYMin = Math.min(0, mData.getYMin());
        mYMax = Math.max(0, mData.getYMax());
        if (mYMax == mYMin) {
            mYMax = mYMin + 1;
        }
        mYMax += (mYMax - mYMin) * 0.1f;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(10));
        float textHeight = mPaint.getFontSpacing();
        float yLabelWidth = 0;
        for (int i = 0; i < Y_LABELS; i++) {
            yLabelWidth = Math.max(yLabelWidth, mPaint.measureText(yLabel(i)));
        }
        List<String> xVals = mData.getXVals();
        float xLabelWidth = 0;
        for (String label : xVals) {
            xLabelWidth = Math.max(xLabelWidth, mPaint.measureText(String.valueOf(label)));
        }
        float margin = dp(4);
        if (isHorizontal()) {
            mContent.set(area.left + (mXAxis.isDrawLabelsEnabled() ? xLabelWidth + margin * 2 : margin),
                    area.top + (mAxisRight.isDrawLabelsEnabled() ? textHeight + margin : margin * 2),
                    area.right - margin - yLabelWidth / 2,
                    area.bottom - (mAxisLeft.isDrawLabelsEnabled() ? textHeight + margin : margin));
        } else {
            mContent.set(area.left + (mAxisLeft.isDrawLabelsEnabled() ? yLabelWidth + margin * 2 : margin),
                    area.top + margin * 2,
                    area.right - (mAxisRight.isDrawLabelsEnabled() ? yLabelWidth + margin * 2 : margin),
                    area.bottom - (mXAxis.isDrawLabelsEnabled() ? textHeight + margin : margin));
        }
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }
        mXOffset = Math.max(0, Math.min(mData.getXValCount() - visibleSlots(), mXOffset));

        // grid and value labels
        mPaint.setStrokeWidth(1f);
        for (int i = 0; i < Y_LABELS; i++) {
            float v = valuePixel(mYMin + (mYMax - mYMin) * i / (Y_LABELS - 1));
            mPaint.setColor(0xffdddddd);
            if (isHorizontal()) {
                canvas.drawLine(v, mContent.top, v, mContent.bottom, mPaint);
            } else {
                canvas.drawLine(mContent.left, v, mContent.right, v, mPaint);
            }
            mPaint.setColor(Color.DKGRAY);
            String label = yLabel(i);
            if (isHorizontal()) {
                mPaint.setTextAlign(Paint.Align.CENTER);
                if (mAxisLeft.isDrawLabelsEnabled()) {
                    canvas.drawText(label, v, mContent.bottom + textHeight, mPaint);
                }
                if (mAxisRight.isDrawLabelsEnabled()) {
                    canvas.drawText(label, v, mContent.top - margin, mPaint);
                }
            } else {
                float baseline = v - (mPaint.descent() + mPaint.ascent()) / 2;
                if (mAxisLeft.isDrawLabelsEnabled()) {
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label, mContent.left - margin, baseline, mPaint);
                }
                if (mAxisRight.isDrawLabelsEnabled()) {
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(label, mContent.right + margin, baseline, mPaint);
                }
            }
        }
        mPaint.setColor(Color.GRAY);
        if (isHorizontal()) {
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        } else {
            canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom,
                    mPaint);
        }

        // x labels; every n-th one when they would overlap
        if (mXAxis.isDrawLabelsEnabled()) {
            float need = isHorizontal() ? textHeight : xLabelWidth + margin;
            int step = Math.max(1, (int) Math.ceil(need / slotSize()));
            mPaint.setColor(Color.DKGRAY);
            for (int i = 0; i < xVals.size(); i += step) {
                float c = slotCenter(i);
                if (isHorizontal()) {
                    if (c < mContent.top || c > mContent.bottom) {
                        continue;
                    }
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(String.valueOf(xVals.get(i)), mContent.left - margin,
                            c - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
                } else {
                    if (c < mContent.left || c > mContent.right) {
                        continue;
                    }
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(String.valueOf(xVals.get(i)), c,
                            mContent.bottom + textHeight, mPaint);
                }
            }
        }

        canvas.save();
        canvas.clipRect(area.left, area.top, area.right, area.bottom);
        if (isHorizontal()) {
            canvas.clipRect(area.left, mContent.top, area.right, mContent.bottom);
        } else {
            canvas.clipRect(mContent.left, area.top, mContent.right, area.bottom);
        }
        drawData(canvas);
        canvas.restore();
    }

    /** For line and scatter charts: the x position tapped, and the data set nearest there. */
    @Override
    protected Highlight getHighlight(float x, float y) {
        int xIndex = slotAt(x, y);
        if (xIndex < 0) {
            return null;
        }
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        List<? extends DataSet<? extends Entry>> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            Entry e = sets.get(s).getEntryForXIndex(xIndex);
            if (e != null) {
                float distance = Math.abs(valuePixel(e.getVal() * mPhaseY) - y);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = s;
                }
            }
        }
        return best < 0 ? null : new Highlight(xIndex, best);
    }

    /** For line and scatter charts: a line across each selected x position. */
    protected void drawHighlightLines(Canvas canvas) {
        if (mHighlights == null) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(0xffbbbbbb);
        for (Highlight h : mHighlights) {
            if (h != null) {
                float c = slotCenter(h.getXIndex());
                canvas.drawLine(c, mContent.top, c, mContent.bottom, mPaint);
            }
        }
    }

    @Override
    protected void onDrag(float dx, float dy, float x, float y) {
        if (!mDragEnabled) {
            return;
        }
        mXOffset -= (isHorizontal() ? dy : dx) / slotSize();
        invalidate();
    }
}
