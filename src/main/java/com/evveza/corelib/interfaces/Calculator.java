/*
 * Declares six arithmetic operations that each take their operands as an array of strings and
 * return the result as a string.
 */
package com.evveza.corelib.interfaces;

@SuppressWarnings("all")
public interface Calculator {
    
    public String add(String[] valuesAdd);
    public String subtract(String[] valuesSubtract);
    public String multiply(String[] valuesMultiply);
    public String divide(String[] valuesDivide);
    public String average(String[] valuesAverage);
    public String percentage(String[] valuesPercentage);
}
