/*
 * BarEntry subclass that forwards each constructor to BarEntry: a float array gives one stacked
 * entry at xIndex, a single float a plain one, optionally with a label or data object.
 */
package com.evveza.corelib.fragements.Dashboard.Framework;

import com.github.mikephil.charting.data.BarEntry;

public class CustomBarEntry extends BarEntry {

    public CustomBarEntry(float[] vals, int xIndex) {
        super(vals, xIndex);
    }

    public CustomBarEntry(float val, int xIndex, Object data) {
        super(val, xIndex, data);
    }

    public CustomBarEntry(float[] vals, int xIndex, String label) {
        super(vals, xIndex, label);
    }

    public CustomBarEntry(float val, int xIndex) {
        super(val, xIndex);
    }

}
