/*
 * PieDataSet that starts from an empty list and adds each CustomEntry through addEntry, so it
 * keeps its own list rather than the caller's. The overrides only delegate to PieDataSet.
 */
package com.evveza.corelib.fragements.Dashboard.Framework;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.List;

public class CustomPieDataSet extends PieDataSet {

    public CustomPieDataSet(List<CustomEntry> yVals, String label) {

        super(new ArrayList<Entry>(), label);

        for (CustomEntry entry : yVals) {
            addEntry(entry);
        }

    }

    /**
     * The space is the gap left between neighbouring slices.
     */
    @Override
    public void setSliceSpace(float space) {
        super.setSliceSpace(space);
    }

    @Override
    public void setSelectionShift(float shift) {
        super.setSelectionShift(shift);
    }

    @Override
    public void setDrawValues(boolean drawValues) {
        super.setDrawValues(drawValues);
    }

    @Override
    public void setLabel(String label) {
        super.setLabel(label);
    }

}
