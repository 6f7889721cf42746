/*
 * Stand-in for com.github.mikephil.charting.data.PieData (2.x-era chart API).
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals) {
        super(xVals);
    }
}
