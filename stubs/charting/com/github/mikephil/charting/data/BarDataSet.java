/*
 * Stand-in for com.github.mikephil.charting.data.BarDataSet (2.x-era chart API).
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }
}
