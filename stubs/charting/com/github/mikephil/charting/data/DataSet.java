/*
 * Part of the stand-in for the 2.x-era chart API com.github.mikephil.charting: what every data
 * set keeps (its entries, label, colours and how its values are drawn).
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> mYVals;
    private String mLabel;
    private List<Integer> mColors = new ArrayList<Integer>();
    protected boolean mDrawValues = true;
    private float mValueTextSize = 9f;
    private int mValueTextColor = 0xff000000;

    public DataSet(List<T> yVals, String label) {
        mYVals = yVals == null ? new ArrayList<T>() : yVals;
        mLabel = label;
        mColors.add(0xff8ceaff);
    }

    public void addEntry(T e) {
        mYVals.add(e);
    }

    public List<T> getYVals() {
        return mYVals;
    }

    /** The entry at an x index, or null. */
    public T getEntryForXIndex(int xIndex) {
        for (T e : mYVals) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
        mColors = new ArrayList<Integer>();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        mColors = new ArrayList<Integer>(colors);
    }

    /** Colours repeat when there are fewer colours than indexes. */
    public int getColor(int index) {
        if (mColors.isEmpty()) {
            return 0xff000000;
        }
        return mColors.get(index % mColors.size());
    }

    public void setDrawValues(boolean drawValues) {
        mDrawValues = drawValues;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }
}
