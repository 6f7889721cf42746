/*
 * PieData built from labels with one CustomPieDataSet added after them. The formatter, text size
 * and text colour overrides only delegate to PieData, which applies them to its data sets.
 */
package com.evveza.corelib.fragements.Dashboard.Framework;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public class CustomPieData extends PieData {

    public CustomPieData(List<String> vals, CustomPieDataSet dataSet) {
        super(vals);
        addDataSet(dataSet);
    }

    @Override
    public void setValueFormatter(ValueFormatter formatter) {
        super.setValueFormatter(formatter);
    }

    @Override
    public void setValueTextSize(float size) {
        super.setValueTextSize(size);
    }

    @Override
    public void setValueTextColor(int color) {
        super.setValueTextColor(color);
    }

}
