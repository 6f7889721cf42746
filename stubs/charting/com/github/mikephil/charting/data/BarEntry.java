/*
 * Stand-in for com.github.mikephil.charting.data.BarEntry (2.x-era chart API): a bar's value;
 * the float[] forms make a stacked bar whose value is the sum of its parts.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    private final float[] mVals;

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
        mVals = null;
    }

    public BarEntry(float val, int xIndex, Object data) {
        super(val, xIndex, data);
        mVals = null;
    }

    public BarEntry(float[] vals, int xIndex) {
        this(vals, xIndex, null);
    }

    public BarEntry(float[] vals, int xIndex, String label) {
        super(sum(vals), xIndex, label);
        mVals = vals;
    }

    private static float sum(float[] vals) {
        float sum = 0;
        for (float val : vals) {
            sum += val;
        }
        return sum;
    }

    /** The stacked parts, or null for a single bar. */
    public float[] getVals() {
        return mVals;
    }
}
