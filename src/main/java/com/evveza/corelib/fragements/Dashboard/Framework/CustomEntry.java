/*
 * Entry subclass that forwards to Entry; the line, pie, radar and scatter data sets here take
 * lists of it.
 */
package com.evveza.corelib.fragements.Dashboard.Framework;

import com.github.mikephil.charting.data.Entry;

public class CustomEntry extends Entry {

    public CustomEntry(float val, int xIndex, Object data) {
        super(val, xIndex, data);
    }

    public CustomEntry(float val, int xIndex) {
        super(val, xIndex);
    }

}
