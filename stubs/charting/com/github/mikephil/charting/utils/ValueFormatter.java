/*
 * Stand-in for com.github.mikephil.charting.utils.ValueFormatter (2.x-era chart API): turns a
 * value into the text drawn for it.
 */
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
