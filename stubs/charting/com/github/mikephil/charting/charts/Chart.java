/*
 * Part of the stand-in for the 2.x-era chart API com.github.mikephil.charting: the view every
 * chart is. It keeps its data, draws the legend and description below the chart, and turns a
 * tap into a selection: highlightValues(...) and then the value-selected listener, with the
 * tapped entry, its data-set index and its Highlight (or onNothingSelected).
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T mData;
    protected Highlight[] mHighlights;
    /** 0 to 1 while animateY runs; values are drawn scaled by it. */
    protected float mPhaseY = 1f;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;

    private final Legend mLegend = new Legend();
    private String mDescription = "";
    private int mDescriptionColor = Color.BLACK;
    private boolean mTouchEnabled = true;
    private OnChartValueSelectedListener mSelectionListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mMoved;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setData(T data) {
        mData = data;
        mHighlights = null;
        invalidate();
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
        invalidate();
    }

    public void setDescriptionColor(int color) {
        mDescriptionColor = color;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    /** Marks the given entries as selected (null: none). */
    public void highlightValues(Highlight[] highs) {
        mHighlights = highs;
        invalidate();
    }

    /** Grows the values from zero to full height over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * mDensity;
    }

    protected boolean isHighlighted(int xIndex, int dataSetIndex) {
        if (mHighlights == null) {
            return false;
        }
        for (Highlight h : mHighlights) {
            if (h != null && h.getXIndex() == xIndex && h.getDataSetIndex() == dataSetIndex) {
                return true;
            }
        }
        return false;
    }

    /** Draws the chart itself inside the area left by the legend and description. */
    protected abstract void drawChart(Canvas canvas, RectF area);

    /** The selection a tap at (x, y) makes, or null. */
    protected abstract Highlight getHighlight(float x, float y);

    /** Called while a finger drags across the chart. */
    protected void onDrag(float dx, float dy, float x, float y) {
    }

    /** One legend entry per labelled data set; PieChart lists its slices instead. */
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() != null && set.getLabel().length() > 0) {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
            }
        }
    }

    /** Draws a value's text centred on (x, y) as its data set says. */
    protected void drawValue(Canvas canvas, DataSet<? extends Entry> set, float value, float x,
            float y) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp(set.getValueTextSize()));
        mPaint.setColor(set.getValueTextColor());
        canvas.drawText(mData.formatValue(value), x,
                y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(12));
        if (mData == null || mData.isEmpty()) {
            mPaint.setColor(Color.GRAY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", area.centerX(), area.centerY(), mPaint);
            return;
        }
        if (mDescription.length() > 0) {
            mPaint.setTextSize(dp(10));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setColor(mDescriptionColor);
            canvas.drawText(mDescription, area.right - dp(4), area.bottom - mPaint.descent(),
                    mPaint);
            area.bottom -= mPaint.getFontSpacing();
        }
        if (mLegend.isEnabled()) {
            area.bottom -= drawLegend(canvas, area);
        }
        drawChart(canvas, area);
    }

    /** Draws the legend at the bottom of the area; returns the height it takes. */
    private float drawLegend(Canvas canvas, RectF area) {
        List<String> labels = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        collectLegend(labels, colors);
        if (labels.isEmpty()) {
            return 0;
        }
        mPaint.setTextSize(dp(10));
        mPaint.setTextAlign(Paint.Align.LEFT);
        float box = dp(8);
        float gap = dp(4);
        float xSpace = dp(mLegend.getXEntrySpace());
        float line = mPaint.getFontSpacing();
        float ySpace = dp(mLegend.getYEntrySpace());
        List<List<Integer>> rows = new ArrayList<List<Integer>>();
        List<Float> rowWidths = new ArrayList<Float>();
        List<Integer> row = new ArrayList<Integer>();
        float width = 0;
        for (int i = 0; i < labels.size(); i++) {
            float w = box + gap + mPaint.measureText(labels.get(i));
            if (!row.isEmpty() && width + xSpace + w > area.width()) {
                rows.add(row);
                rowWidths.add(width);
                row = new ArrayList<Integer>();
                width = 0;
            }
            width += (row.isEmpty() ? 0 : xSpace) + w;
            row.add(i);
        }
        rows.add(row);
        rowWidths.add(width);
        float height = rows.size() * line + (rows.size() - 1) * ySpace + gap;
        float y = area.bottom - height + gap;
        for (int r = 0; r < rows.size(); r++) {
            // Any position other than BELOW_CHART_LEFT is drawn centred below the chart in this
            // stub, whereas the library places the legend where its position says, for example to
            // the right of the chart.
            float x = mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_LEFT
                    ? area.left + gap : area.centerX() - rowWidths.get(r) / 2;
            for (int i : rows.get(r)) {
                mPaint.setColor(colors.get(i));
                float boxTop = y + (line - box) / 2;
                canvas.drawRect(x, boxTop, x + box, boxTop + box, mPaint);
                // Legend labels are always black here, while the library draws them in the
                // legend's own text colour.
                mPaint.setColor(Color.BLACK);
                canvas.drawText(labels.get(i), x + box + gap, y + line - mPaint.descent(),
                        mPaint);
                x += box + gap + mPaint.measureText(labels.get(i)) + xSpace;
            }
            y += line + ySpace;
        }
        return height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastX = x;
                mLastY = y;
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mMoved && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    mMoved = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mMoved) {
                    onDrag(x - mLastX, y - mLastY, x, y);
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    onTap(x, y);
                }
                return true;
            default:
                return true;
        }
    }

    private void onTap(float x, float y) {
        Highlight h = getHighlight(x, y);
        Entry e = null;
        if (h != null && h.getDataSetIndex() >= 0
                && h.getDataSetIndex() < mData.getDataSets().size()) {
            e = mData.getDataSets().get(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
        }
        if (e == null) {
            highlightValues(null);
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            // Tapping the entry that is already selected selects it again in this stub; in the
            // library, a second tap on the highlighted value clears the selection.
            highlightValues(new Highlight[]{h});
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(e, h.getDataSetIndex(), h);
            }
        }
    }
}
