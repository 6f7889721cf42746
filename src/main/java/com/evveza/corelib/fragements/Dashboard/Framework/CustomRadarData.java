/*
 * RadarData built from x labels, then filled with each CustomRadarDataSet in list order; an empty
 * list gives data with no sets.
 */
package com.evveza.corelib.fragements.Dashboard.Framework;

import com.github.mikephil.charting.data.RadarData;

import java.util.List;

public class CustomRadarData extends RadarData {

    public CustomRadarData(List<String> xVals, List<CustomRadarDataSet> dataSets) {
        super(xVals);
        for (CustomRadarDataSet dataSet : dataSets) {
            addDataSet(dataSet);
        }
    }

}
