package com.evveza.corelib.fragements.Dashboard.Framework;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

public class CustomBarDataSet extends BarDataSet {

    public CustomBarDataSet(List<CustomBarEntry> yVals, String label) {

        // Passes every entry to the base class up front, so it records the entries and their
        // stack sizes.
        super(new ArrayList<BarEntry>(yVals), label);

    }

    @Override
    public void setDrawValues(boolean drawValues) {
        this.mDrawValues = drawValues;
    }
}
