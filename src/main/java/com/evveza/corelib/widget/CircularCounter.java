/*
 * Draws a circular gauge: a filled background disc, a fixed grey arc track, a coloured arc whose
 * sweep is proportional to the current value over a range, and three centred text lines (value
 * with a percent sign, value text, metric text). Attributes are read once in the constructor,
 * while paints, arc bounds and text baselines are built each time the view is attached, in that
 * order. The setters only change fields, so colour, width, size and typeface changes reach the
 * drawing only when the paints are rebuilt on the next attach. setValues stores the value and
 * sweep, then posts a message whose handler invalidates the view.
 */
package com.evveza.corelib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evveza.corelib.activity.R;

public class CircularCounter extends View {

    /**
     * Android canvas angles start at the 3 o'clock position and grow clockwise, so 145 degrees
     * places the start of both arcs at the lower left.
     */
    private static final float START_DEGREES = 145;

    /**
     * The sweep of the background arc, passed to drawArc. From 145 the background arc covers 250
     * degrees and stops at 395, which is 35 degrees.
     */
    private static final float SWEEP_DEGREES = 250;

    private Paint mTextPaint;
    private Paint mMetricPaint;
    private float mTextSize, mMetricSize;
    private int mTextColor = Color.WHITE;
    private Typeface mTypeface;
    private String mMetricText;
    private float mTextPosY, mMetricPosY, mMetricPaddingY;

    private Paint mOnePaint;
    private Paint mBackgroundPaint;

    private RectF mOneBounds;

    private int mBackgroundCenter;
    private int mBackgroundRadius;
    private int mBackgroundColor;

    private SpeedHandler mSpinHandler;

    private float mOneWidth;

    private int mOneColor;

    /**
     * Sweep of the coloured arc in degrees, recomputed by setValues/setValuesNew and drawn from
     * START_DEGREES.
     */
    private int mOneDegrees;

    private Paint mArcBackgroundPaint;

    private String mValueText;

    private int mRange;

    public CircularCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init reads every attribute before the TypedArray is recycled on the next line; reading
        // from it afterwards is not allowed.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircularMeter);
        init(array);
        array.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created on the thread that attaches the view, so invalidate requests from setValues run
        // on that thread's looper; before attach, or after detach, the handler is null and no
        // redraw is requested.
        mSpinHandler = new SpeedHandler(this);
        // setupBounds and setupPaints must run before setupTextPosition, which reads mTextPaint
        // and mOneBounds.
        setupBounds();
        setupPaints();
        setupTextPosition();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach, paints and bounds are null, so onDraw relies on a new attach rebuilding
        // them before the next draw.
        mSpinHandler = null;
        mOnePaint = null;
        mOneBounds = null;
        mBackgroundPaint = null;
        mTextPaint = null;
        mMetricPaint = null;
    }

    private void setupPaints() {
        mOnePaint = new Paint();
        mOnePaint.setColor(mOneColor);
        mOnePaint.setAntiAlias(true);
        mOnePaint.setStyle(Paint.Style.STROKE);
        mOnePaint.setStrokeWidth(mOneWidth);

        mArcBackgroundPaint = new Paint();
        mArcBackgroundPaint.setColor(Color.parseColor("#303030"));
        mArcBackgroundPaint.setAntiAlias(true);
        mArcBackgroundPaint.setStyle(Paint.Style.STROKE);
        mArcBackgroundPaint.setStrokeWidth(mOneWidth);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(mBackgroundColor);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(mTextColor);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTypeface(mTypeface);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mMetricPaint = new Paint();
        mMetricPaint.setColor(mTextColor);
        mMetricPaint.setStyle(Paint.Style.FILL);
        mMetricPaint.setAntiAlias(true);
        mMetricPaint.setTextSize(mMetricSize);
        mMetricPaint.setTypeface(mTypeface);
        mMetricPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void setupBounds() {
        // Reads sizes from the layout params, so they must be explicit pixel sizes; the centre
        // uses width/2 for both x and y. Example: width 200 and paddingTop 10 give centre 100 and
        // radius 90.
        mBackgroundCenter = getLayoutParams().width / 2;
        mBackgroundRadius = mBackgroundCenter - getPaddingTop();
        // Insets the arc rectangle by half the stroke width so the stroke, centred on the path,
        // stays inside the padding.
        mOneBounds = new RectF(getPaddingLeft() + mOneWidth / 2, getPaddingTop() + mOneWidth / 2, getLayoutParams().width
                        - getPaddingRight() - mOneWidth / 2, getLayoutParams().height - getPaddingBottom() - mOneWidth / 2);
    }

    private void setupTextPosition() {
        Rect r = new Rect();
        // The bounds of the digit "1" give the height of a digit; moving the baseline down by half
        // of it centres the digits vertically on the arc.
        mTextPaint.getTextBounds("1", 0, 1, r);
        mTextPosY = mOneBounds.centerY() + r.height() / 2f;
        // The metric text baseline sits mMetricPaddingY below the value text baseline.
        mMetricPosY = mTextPosY + mMetricPaddingY;
    }

    private void init(TypedArray attrs) {
        mTextSize = attrs.getDimension(R.styleable.CircularMeter_textSize, getResources().getDimension(R.dimen.textSize));
        mTextColor = attrs.getColor(R.styleable.CircularMeter_textColor, mTextColor);
        mMetricSize = attrs.getDimension(R.styleable.CircularMeter_metricSize, getResources().getDimension(R.dimen.metricSize));
        mMetricText = attrs.getString(R.styleable.CircularMeter_metricText);
        mValueText = attrs.getString(R.styleable.CircularMeter_valueText);
        mMetricPaddingY = attrs.getDimension(R.styleable.CircularMeter_metricPaddingY, getResources().getDimension(R.dimen.metricPaddingY));
        // A range of 100 makes the value read as a percentage.
        mRange = attrs.getInt(R.styleable.CircularMeter_range, 100);

        // The stroke width comes only from the dimension resource, not from an XML attribute;
        // setFirstWidth can change it before attach.
        mOneWidth = getResources().getDimension(R.dimen.width);
        mOneColor = attrs.getColor(R.styleable.CircularMeter_arcColor, 0xFFED7C5A);
        mOneDegrees = 260;

        if (attrs.getString(R.styleable.CircularMeter_typeface) != null) {
            // The typeface attribute is treated as a path inside the app's assets.
            mTypeface = Typeface.createFromAsset(getResources().getAssets(),
                    attrs.getString(R.styleable.CircularMeter_typeface));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(mBackgroundCenter, mBackgroundCenter, mBackgroundRadius, mBackgroundPaint);
        canvas.drawArc(mOneBounds, START_DEGREES, SWEEP_DEGREES, false, mArcBackgroundPaint);
        if (mOneDegrees == 0) {
            // A zero sweep is raised to 1 degree so a sliver of the coloured arc stays visible;
            // the field itself is changed.
            mOneDegrees = 1;
        }
        canvas.drawArc(mOneBounds, START_DEGREES, mOneDegrees, false, mOnePaint);
        // Double.toString prints a whole value 40 as "40.0", so the label reads "40.0%".
        canvas.drawText(Double.toString(mOneValue) + "%", mOneBounds.centerX(), mTextPosY - 10, mTextPaint);
        // The value text is drawn one metric text size above the metric text baseline.
        canvas.drawText(mValueText, mOneBounds.centerX(), mMetricPosY - mMetricSize, mMetricPaint);
        canvas.drawText(mMetricText, mOneBounds.centerX(), mMetricPosY, mMetricPaint);
    }

    private double mOneValue = 0;

    public void setValues(int oneValue, int twoValue, int threeValue) {
        if (oneValue <= mRange) {
            // Scales the value to the 250-degree track. Example: range 100 and value 33 give
            // 33*250/100 = 82.5, which rounds to 83 degrees.
            mOneDegrees = Math.round((float) oneValue * SWEEP_DEGREES / mRange);
        } else {
            // Values above the range get a fixed sweep of 260 degrees.
            mOneDegrees = 260;
        }
        mOneValue = oneValue;
        if (mSpinHandler != null) {
            mSpinHandler.sendEmptyMessage(0);
        }
    }

    public void setValuesNew(double oneValue, int twoValue, int threeValue) {
        if (oneValue <= mRange) {
            mOneDegrees = Math.round((float) oneValue * SWEEP_DEGREES / mRange);
        } else {
            mOneDegrees = 260;
        }
        mOneValue = oneValue;
        if (mSpinHandler != null) {
            mSpinHandler.sendEmptyMessage(0);
        }
    }

    private static class SpeedHandler extends Handler {

        private CircularCounter act;

        public SpeedHandler(CircularCounter act) {
            this.act = act;
        }

        @Override
        public void handleMessage(Message msg) {
            act.invalidate();
            super.handleMessage(msg);
        }
    }

    /**
     * Used only by the next setValues call; the current sweep is not recomputed.
     */
    public CircularCounter setRange(int range) {
        mRange = range;
        return this;
    }

    public CircularCounter setFirstWidth(float width) {
        mOneWidth = width;
        return this;
    }

    public CircularCounter setTextSize(float textSize) {
        mTextSize = textSize;
        return this;
    }

    public CircularCounter setMetricSize(float metricSize) {
        mMetricSize = metricSize;
        return this;
    }

    public CircularCounter setFirstColor(int color) {
        mOneColor = color;
        return this;
    }

    public CircularCounter setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    /**
     * Read directly in onDraw, so it shows on the next redraw.
     */
    public CircularCounter setMetricText(String metricText) {
        mMetricText = metricText;
        return this;
    }

    public CircularCounter setValueText(String valueText) {
        mValueText = valueText;
        return this;
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public CircularCounter setTypeface(Typeface font) {
        mTypeface = font;
        return this;
    }

}
