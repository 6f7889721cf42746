/*
 * Stand-in for com.github.mikephil.charting.data.BarData (2.x-era chart API).
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

    public BarData(List<String> xVals) {
        super(xVals);
    }
}
