/*
 * Stand-in for com.github.mikephil.charting.components.YAxis (2.x-era chart API): an axis of
 * values.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
