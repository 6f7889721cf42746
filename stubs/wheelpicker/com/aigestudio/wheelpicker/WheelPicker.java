/*
 * Stand-in for com.aigestudio.wheelpicker.WheelPicker (a wheel picker view), written from
 * ListingFragement. A vertical list of items: five rows show, the middle one is the current
 * item; dragging scrolls it, and on release it settles on the nearest item. Cyclic wheels
 * wrap round.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;
    private List<?> mData = new ArrayList<Object>();
    private boolean mCyclic;
    /** Scroll distance in pixels; item i is current at i * mItemHeight. */
    private float mOffset;
    private float mLastY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * The attributes only reach View here, so any wheel settings given in XML are ignored and text
     * size and rows stay fixed. The library's WheelPicker reads its own attributes from the
     * layout.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = mPaint.getTextSize() * 2.2f;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setData(List<?> data) {
        mData = data == null ? new ArrayList<Object>() : data;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItemPosition() {
        int size = mData.size();
        if (size == 0) {
            return 0;
        }
        int index = Math.round(mOffset / mItemHeight);
        if (mCyclic) {
            return ((index % size) + size) % size;
        }
        return Math.max(0, Math.min(size - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Object item : mData) {
            widest = Math.max(widest, mPaint.measureText(String.valueOf(item)));
        }
        int width = (int) Math.ceil(widest + mItemHeight) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(mItemHeight * VISIBLE_ITEMS) + getPaddingTop()
                + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mData.size();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(2f);
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2,
                mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2,
                mPaint);
        if (size == 0) {
            return;
        }
        int first = (int) Math.floor(mOffset / mItemHeight) - VISIBLE_ITEMS / 2 - 1;
        int last = first + VISIBLE_ITEMS + 2;
        float textOffset = -(mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (mCyclic) {
                index = ((i % size) + size) % size;
            } else if (i < 0 || i >= size) {
                continue;
            }
            float y = centerY + i * mItemHeight - mOffset;
            float distance = Math.abs(y - centerY) / (mItemHeight * (VISIBLE_ITEMS / 2 + 1));
            if (distance >= 1) {
                continue;
            }
            boolean current = Math.abs(y - centerY) < mItemHeight / 2;
            mPaint.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            mPaint.setColor(current ? Color.BLACK : Color.DKGRAY);
            mPaint.setAlpha((int) (255 * (1 - distance * 0.7f)));
            canvas.drawText(String.valueOf(mData.get(index)), centerX, y + textOffset, mPaint);
        }
        mPaint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += mLastY - event.getY();
                mLastY = event.getY();
                if (!mCyclic) {
                    float max = Math.max(0, (mData.size() - 1) * mItemHeight);
                    mOffset = Math.max(0, Math.min(max, mOffset));
                }
                invalidate();
                return true;
            // Release snaps the wheel straight to the nearest item, with no fling or animation.
            // The library's WheelPicker instead flings by the release speed and scrolls smoothly
            // onto an item.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = Math.round(mOffset / mItemHeight) * mItemHeight;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
