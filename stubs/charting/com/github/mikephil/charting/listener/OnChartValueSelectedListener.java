/*
 * Stand-in for com.github.mikephil.charting.listener.OnChartValueSelectedListener (2.x-era
 * chart API): told when a tap selects an entry, or selects nothing.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
