/*
 * RadarDataSet built on an empty list and filled by adding each CustomEntry through addEntry in
 * order; a null yVals throws NullPointerException.
 */
package com.evveza.corelib.fragements.Dashboard.Framework;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarDataSet;

import java.util.ArrayList;
import java.util.List;

public class CustomRadarDataSet extends RadarDataSet {

    public CustomRadarDataSet(List<CustomEntry> yVals, String label) {

        super(new ArrayList<Entry>(), label);

        for (CustomEntry entry : yVals) {
            addEntry(entry);
        }

    }

}
