/*
 * Stand-in for com.github.mikephil.charting.charts.PieChart (2.x-era chart API): the first
 * data set's entries as slices, in order, starting at the rotation angle and going clockwise,
 * with an optional hole and each slice's x label and value. Dragging turns it when rotation is
 * enabled; a tap selects the slice under it (its entry's x index, data set 0).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private boolean mHoleTransparent;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mDrawSliceText = true;
    private float mCenterX;
    private float mCenterY;
    private float mRadius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
        invalidate();
    }

    public void setHoleColorTransparent(boolean enabled) {
        mHoleTransparent = enabled;
        invalidate();
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
        invalidate();
    }

    /** A light ring around the hole, out to this percent of the radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
        invalidate();
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
        invalidate();
    }

    private PieDataSet dataSet() {
        return mData.getDataSets().isEmpty() ? null : mData.getDataSets().get(0);
    }

    private float total(List<Entry> entries) {
        float total = 0;
        for (Entry e : entries) {
            total += Math.abs(e.getVal());
        }
        return total;
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet set = dataSet();
        List<String> xVals = mData.getXVals();
        for (int i = 0; set != null && i < set.getYVals().size(); i++) {
            int xIndex = set.getYVals().get(i).getXIndex();
            if (xIndex < xVals.size()) {
                labels.add(String.valueOf(xVals.get(xIndex)));
                colors.add(set.getColor(i));
            }
        }
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = dataSet();
        if (set == null) {
            return;
        }
        List<Entry> entries = set.getYVals();
        float total = total(entries);
        float shift = dp(set.getSelectionShift());
        mCenterX = area.centerX();
        mCenterY = area.centerY();
        mRadius = Math.min(area.width(), area.height()) / 2 - shift;
        if (mRadius <= 0 || total == 0) {
            return;
        }
        float holeRadius = mDrawHole ? mRadius * mHoleRadius / 100f : 0;
        List<String> xVals = mData.getXVals();

        float angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = Math.abs(e.getVal()) / total * 360f * mPhaseY;
            float space = sweep > set.getSliceSpace() ? set.getSliceSpace() : 0;
            float start = angle + space / 2;
            float arc = sweep - space;
            double mid = Math.toRadians(angle + sweep / 2);
            float cx = mCenterX;
            float cy = mCenterY;
            if (isHighlighted(e.getXIndex(), 0)) {
                cx += (float) Math.cos(mid) * shift;
                cy += (float) Math.sin(mid) * shift;
            }
            RectF outer = new RectF(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius);
            Path slice = new Path();
            if (holeRadius > 0) {
                RectF inner = new RectF(cx - holeRadius, cy - holeRadius, cx + holeRadius,
                        cy + holeRadius);
                slice.arcTo(outer, start, arc);
                slice.arcTo(inner, start + arc, -arc);
            } else {
                slice.moveTo(cx, cy);
                slice.arcTo(outer, start, arc);
            }
            slice.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor(i));
            canvas.drawPath(slice, mPaint);
            angle += sweep;
        }

        if (mDrawHole) {
            float ring = mRadius * mTransparentCircleRadius / 100f;
            if (ring > holeRadius) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(ring - holeRadius);
                mPaint.setColor(0x64ffffff);
                canvas.drawCircle(mCenterX, mCenterY, (ring + holeRadius) / 2, mPaint);
            }
            if (!mHoleTransparent) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.WHITE);
                // The hole is always white in this stub, whereas the library fills it with the
                // colour set through setHoleColor.
                canvas.drawCircle(mCenterX, mCenterY, holeRadius, mPaint);
            }
        }

        // the slices' labels and values
        angle = mRotationAngle;
        float textRadius = holeRadius > 0 ? (mRadius + holeRadius) / 2 : mRadius * 0.65f;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = Math.abs(e.getVal()) / total * 360f * mPhaseY;
            double mid = Math.toRadians(angle + sweep / 2);
            angle += sweep;
            float x = mCenterX + (float) Math.cos(mid) * textRadius;
            float y = mCenterY + (float) Math.sin(mid) * textRadius;
            String label = mDrawSliceText && e.getXIndex() < xVals.size()
                    ? String.valueOf(xVals.get(e.getXIndex())) : null;
            boolean value = set.isDrawValuesEnabled();
            float line = dp(set.getValueTextSize()) * 1.2f;
            if (label != null) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setTextAlign(Paint.Align.CENTER);
                mPaint.setTextSize(dp(set.getValueTextSize()));
                mPaint.setColor(set.getValueTextColor());
                canvas.drawText(label, x, value ? y - line / 2 : y + line / 3, mPaint);
            }
            if (value) {
                float shown = mUsePercentValues ? Math.abs(e.getVal()) / total * 100f : e.getVal();
                float valueY = label != null ? y + line / 2 : y;
                if (mUsePercentValues) {
                    mPaint.setTextSize(dp(set.getValueTextSize()));
                    mPaint.setColor(set.getValueTextColor());
                    canvas.drawText(mData.formatValue(shown) + " %", x,
                            valueY - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
                } else {
                    drawValue(canvas, set, shown, x, valueY);
                }
            }
        }
    }

    @Override
    protected Highlight getHighlight(float x, float y) {
        PieDataSet set = dataSet();
        if (set == null || mRadius <= 0) {
            return null;
        }
        float distance = (float) Math.hypot(x - mCenterX, y - mCenterY);
        float holeRadius = mDrawHole ? mRadius * mHoleRadius / 100f : 0;
        if (distance > mRadius || distance < holeRadius) {
            return null;
        }
        List<Entry> entries = set.getYVals();
        float total = total(entries);
        double angle = Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
        double relative = ((angle - mRotationAngle) % 360 + 360) % 360;
        float start = 0;
        for (Entry e : entries) {
            float sweep = total == 0 ? 0 : Math.abs(e.getVal()) / total * 360f * mPhaseY;
            if (relative >= start && relative < start + sweep) {
                return new Highlight(e.getXIndex(), 0);
            }
            start += sweep;
        }
        return null;
    }

    @Override
    protected void onDrag(float dx, float dy, float x, float y) {
        if (!mRotationEnabled) {
            return;
        }
        double before = Math.toDegrees(Math.atan2(y - dy - mCenterY, x - dx - mCenterX));
        double now = Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
        mRotationAngle = (float) (((mRotationAngle + now - before) % 360 + 360) % 360);
        invalidate();
    }
}
