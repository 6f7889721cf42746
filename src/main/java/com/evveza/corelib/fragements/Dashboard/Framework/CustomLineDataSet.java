/*
 * LineDataSet that starts from an empty list and adds each CustomEntry through addEntry, unlike
 * CustomBarDataSet, which hands its entries to the base constructor. The setter overrides only
 * delegate to LineDataSet.
 */
package com.evveza.corelib.fragements.Dashboard.Framework;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class CustomLineDataSet extends LineDataSet {

    public CustomLineDataSet(List<CustomEntry> yVals, String label) {

        // The set keeps this fresh list, not the caller's yVals; an empty yVals leaves it without
        // entries.
        super(new ArrayList<Entry>(), label);

        for (CustomEntry entry : yVals) {
            addEntry(entry);
        }

    }

    @Override
    public void setDrawCircles(boolean draw) {
        super.setDrawCircles(draw);
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
    }

    @Override
    public void setDrawValues(boolean drawValues) {
        super.setDrawValues(drawValues);
    }

    @Override
    public void setValueTextSize(float size) {
        super.setValueTextSize(size);
    }

    @Override
    public void setValueTextColor(int color) {
        super.setValueTextColor(color);
    }

}
