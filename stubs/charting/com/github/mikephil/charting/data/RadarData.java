/*
 * Stand-in for com.github.mikephil.charting.data.RadarData (2.x-era chart API).
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarData extends ChartData<RadarDataSet> {

    public RadarData(List<String> xVals) {
        super(xVals);
    }
}
