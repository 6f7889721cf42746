/*
 * Stand-in for com.github.mikephil.charting.charts.RadarChart (2.x-era chart API): a web with
 * one spoke per x label; each data set is a polygon whose corners lie on the spokes at their
 * values. A tap selects the nearest spoke and the data set whose corner there is nearest.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

/**
 * Draws spokes, five rings and one polygon per data set, and stores the centre, radius and y
 * maximum so that getHighlight can map a tap to a spoke and to the set whose corner lies nearest
 * the tap's distance. Any tap before the first draw with a positive radius returns null.
 */
public class RadarChart extends Chart<RadarData> {

    /**
     * The web always has five rings in this stub, whereas the library takes the ring count from
     * the y axis's label entries.
     */
    private static final int RINGS = 5;

    private final YAxis mYAxis = new YAxis();
    private float mWebLineWidthInner = 0.75f;
    private float mCenterX;
    private float mCenterY;
    private float mRadius;
    private float mYMax = 1;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    /** The width (dp) of the web's rings. */
    public void setWebLineWidthInner(float width) {
        mWebLineWidthInner = width;
        invalidate();
    }

    private int spokes() {
        return Math.max(1, mData.getXValCount());
    }

    private double spokeAngle(int xIndex) {
        return Math.toRadians(-90 + 360.0 * xIndex / spokes());
    }

    private float pointX(int xIndex, float r) {
        return mCenterX + (float) Math.cos(spokeAngle(xIndex)) * r;
    }

    private float pointY(int xIndex, float r) {
        return mCenterY + (float) Math.sin(spokeAngle(xIndex)) * r;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        mPaint.setTextSize(dp(10));
        float labelSpace = mPaint.getFontSpacing() * 1.5f;
        mCenterX = area.centerX();
        mCenterY = area.centerY();
        mRadius = Math.min(area.width(), area.height()) / 2 - labelSpace;
        if (mRadius <= 0) {
            return;
        }
        mYMax = mData.getYMax() > 0 ? mData.getYMax() : 1;
        int spokes = spokes();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xffbbbbbb);
        mPaint.setStrokeWidth(dp(1.5f));
        for (int i = 0; i < spokes; i++) {
            canvas.drawLine(mCenterX, mCenterY, pointX(i, mRadius), pointY(i, mRadius), mPaint);
        }
        mPaint.setStrokeWidth(dp(mWebLineWidthInner));
        for (int ring = 1; ring <= RINGS; ring++) {
            float r = mRadius * ring / RINGS;
            Path web = new Path();
            for (int i = 0; i < spokes; i++) {
                if (i == 0) {
                    web.moveTo(pointX(i, r), pointY(i, r));
                } else {
                    web.lineTo(pointX(i, r), pointY(i, r));
                }
            }
            web.close();
            canvas.drawPath(web, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        List<String> xVals = mData.getXVals();
        for (int i = 0; i < xVals.size(); i++) {
            float r = mRadius + labelSpace / 2;
            canvas.drawText(String.valueOf(xVals.get(i)), pointX(i, r),
                    pointY(i, r) - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
        if (mYAxis.isDrawLabelsEnabled()) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            for (int ring = 1; ring <= RINGS; ring++) {
                float r = mRadius * ring / RINGS;
                canvas.drawText(mData.formatValue(mYMax * ring / RINGS), pointX(0, r) + dp(2),
                        pointY(0, r), mPaint);
            }
        }

        List<RadarDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            RadarDataSet set = sets.get(s);
            List<Entry> entries = set.getYVals();
            if (entries.isEmpty()) {
                continue;
            }
            Path shape = new Path();
            for (int j = 0; j < entries.size(); j++) {
                Entry e = entries.get(j);
                float r = mRadius * Math.max(0, e.getVal()) / mYMax * mPhaseY;
                if (j == 0) {
                    shape.moveTo(pointX(e.getXIndex(), r), pointY(e.getXIndex(), r));
                } else {
                    shape.lineTo(pointX(e.getXIndex(), r), pointY(e.getXIndex(), r));
                }
            }
            shape.close();
            if (set.isDrawFilledEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor((set.getColor(0) & 0x00ffffff) | 0x55000000);
                canvas.drawPath(shape, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1.5f));
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(shape, mPaint);
            for (Entry e : entries) {
                float r = mRadius * Math.max(0, e.getVal()) / mYMax * mPhaseY;
                float x = pointX(e.getXIndex(), r);
                float y = pointY(e.getXIndex(), r);
                if (isHighlighted(e.getXIndex(), s)) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(x, y, dp(6), mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, e.getVal(), x, y - dp(set.getValueTextSize()));
                }
            }
        }
    }

    @Override
    protected Highlight getHighlight(float x, float y) {
        if (mRadius <= 0) {
            return null;
        }
        float distance = (float) Math.hypot(x - mCenterX, y - mCenterY);
        if (distance > mRadius * 1.1f) {
            return null;
        }
        int spokes = spokes();
        double angle = Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX)) + 90;
        int xIndex = (int) Math.round(((angle % 360 + 360) % 360) / (360.0 / spokes)) % spokes;
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        List<RadarDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            Entry e = sets.get(s).getEntryForXIndex(xIndex);
            if (e != null) {
                float r = mRadius * Math.max(0, e.getVal()) / mYMax * mPhaseY;
                float d = Math.abs(r - distance);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = s;
                }
            }
        }
        return best < 0 ? null : new Highlight(xIndex, best);
    }
}
