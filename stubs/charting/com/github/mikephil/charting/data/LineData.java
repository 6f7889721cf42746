/*
 * Stand-in for com.github.mikephil.charting.data.LineData (2.x-era chart API).
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {

    public LineData(List<String> xVals) {
        super(xVals);
    }

    public LineData(List<String> xVals, LineDataSet dataSet) {
        super(xVals);
        addDataSet(dataSet);
    }
}
