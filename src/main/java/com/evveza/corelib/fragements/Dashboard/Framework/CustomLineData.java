/*
 * LineData built from x labels and either a list of CustomLineDataSet, added one by one in order,
 * or a single set passed straight to LineData.
 */
package com.evveza.corelib.fragements.Dashboard.Framework;

import com.github.mikephil.charting.data.LineData;

import java.util.List;

public class CustomLineData extends LineData {

    public CustomLineData(List<String> xVals, List<CustomLineDataSet> dataSets) {
        super(xVals);
        for (CustomLineDataSet dataSet : dataSets) {
            addDataSet(dataSet);
        }
    }

    public CustomLineData(List<String> xVals, CustomLineDataSet dataSet) {
        super(xVals, dataSet);
    }

}
