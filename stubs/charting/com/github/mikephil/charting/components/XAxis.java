/*
 * Stand-in for com.github.mikephil.charting.components.XAxis (2.x-era chart API): the axis of
 * the x labels.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
