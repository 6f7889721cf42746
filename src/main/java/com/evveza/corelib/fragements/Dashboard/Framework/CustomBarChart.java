/*
 * BarChart subclass whose three constructors match the View constructors, so it can be created in
 * code or from an XML layout. Each override only delegates to BarChart, so data, touch, drag,
 * scale, description and visibility behave as in the base chart.
 */
package com.evveza.corelib.fragements.Dashboard.Framework;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

public class CustomBarChart extends BarChart {

    public CustomBarChart(Context context) {
        super(context);
    }

    /**
     * Used when the chart is inflated from an XML layout; attrs carries the tag's attributes.
     */
    public CustomBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setData(BarData data) {
        super.setData(data);
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
        super.setTouchEnabled(enabled);
    }

    @Override
    public void setDragEnabled(boolean enabled) {
        super.setDragEnabled(enabled);
    }

    @Override
    public void setScaleEnabled(boolean enabled) {
        super.setScaleEnabled(enabled);
    }

    @Override
    public void setDescription(String text) {
        super.setDescription(text);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

}
