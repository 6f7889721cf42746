/*
 * ScatterData built from x labels and one CustomScatterDataSet passed straight to the base
 * constructor.
 */
package com.evveza.corelib.fragements.Dashboard.Framework;

import com.github.mikephil.charting.data.ScatterData;

import java.util.List;

public class CustomScatterData extends ScatterData {

    public CustomScatterData(List<String> xVals, CustomScatterDataSet dataSet) {
        super(xVals, dataSet);
    }

}
