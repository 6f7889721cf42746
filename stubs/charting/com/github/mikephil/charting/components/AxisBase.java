/*
 * Part of the stand-in for the 2.x-era chart API com.github.mikephil.charting: whether an axis
 * draws its labels.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase {

    private boolean mDrawLabels = true;

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }
}
