package com.evveza.corelib.fragements.Dashboard.Framework;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

public class CustomBarDataSet extends BarDataSet {

    public CustomBarDataSet(List<CustomBarEntry> yVals, String label) {

        // Starts from an empty list and adds each entry, so the base class records every entry as
        // it is added.
        super(new ArrayList<BarEntry>(), label);

        for (CustomBarEntry entry : yVals) {
            addEntry(entry);
        }

    }

    @Override
    public void setDrawValues(boolean drawValues) {
        this.mDrawValues = drawValues;
    }
}
