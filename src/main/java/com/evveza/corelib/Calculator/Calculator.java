/*
 * Declares ten operations that each take their operands as a String array and return the result as
 * a String, which LOSCalculator implements by parsing the entries as BigDecimal.
 */
package com.evveza.corelib.Calculator;

public interface Calculator {

    public String add(String strArray[]);

    public String subtract(String strArray[]);

    public String multiply(String strArray[]);

    public String divide(String strArray[]);

    public String percentage(String strArray[]);

    public String average(String strArray[]);

    public String minimum(String strArray[]);

    public String maximum(String strArray[]);

    public String exponent(String strArray[]);

    public String subtractabs(String strArray[]);
}
