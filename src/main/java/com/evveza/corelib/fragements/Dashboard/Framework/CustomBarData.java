/*
 * Builds bar chart data from x labels, then adds each CustomBarDataSet in list order; a null list
 * throws NullPointerException.
 */
package com.evveza.corelib.fragements.Dashboard.Framework;

import com.github.mikephil.charting.data.BarData;

import java.util.List;

public class CustomBarData extends BarData {

    public CustomBarData(List<String> xVals, List<CustomBarDataSet> dataSets) {
        super(xVals);
        for (CustomBarDataSet dataSet : dataSets) {
            addDataSet(dataSet);
        }
    }
}
