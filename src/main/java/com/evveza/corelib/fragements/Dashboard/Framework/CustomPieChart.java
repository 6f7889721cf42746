/*
 * PieChart view that can be created in code or from XML. Its overrides expose percent values, the
 * centre hole, rotation, slice text, highlighting and redraw under this type without changing
 * PieChart's behaviour.
 */
package com.evveza.corelib.fragements.Dashboard.Framework;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.utils.Highlight;

/**
 * PieChart subclass. Every override calls super.
 */
public class CustomPieChart extends PieChart {

    public CustomPieChart(Context context) {
        super(context);
    }

    public CustomPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setUsePercentValues(boolean enabled) {
        super.setUsePercentValues(enabled);
    }

    @Override
    public void setDescription(String text) {
        super.setDescription(text);
    }

    @Override
    public void setDrawHoleEnabled(boolean enabled) {
        super.setDrawHoleEnabled(enabled);
    }

    @Override
    public void setHoleColorTransparent(boolean enabled) {
        super.setHoleColorTransparent(enabled);
    }

    /**
     * The radius is a percent of the pie's radius, so 50 makes the hole half as wide as the pie.
     */
    @Override
    public void setHoleRadius(float percent) {
        super.setHoleRadius(percent);
    }

    @Override
    public void setTransparentCircleRadius(float percent) {
        super.setTransparentCircleRadius(percent);
    }

    /**
     * The angle is in degrees and sets the rotation offset at which the pie is drawn.
     */
    @Override
    public void setRotationAngle(float angle) {
        super.setRotationAngle(angle);
    }

    @Override
    public void setRotationEnabled(boolean enabled) {
        super.setRotationEnabled(enabled);
    }

    @Override
    public void setDrawSliceText(boolean enabled) {
        super.setDrawSliceText(enabled);
    }

    /**
     * Highlights the given values, or clears highlighting when highs is null.
     */
    @Override
    public void highlightValues(Highlight[] highs) {
        super.highlightValues(highs);
    }

    /**
     * View.invalidate schedules a redraw; call it after changing data or settings so the chart
     * shows them.
     */
    @Override
    public void invalidate() {
        super.invalidate();
    }

}
