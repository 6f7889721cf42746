/*
 * Stand-in for com.github.mikephil.charting.data.ScatterData (2.x-era chart API).
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class ScatterData extends ChartData<ScatterDataSet> {

    public ScatterData(List<String> xVals, ScatterDataSet dataSet) {
        super(xVals);
        addDataSet(dataSet);
    }
}
