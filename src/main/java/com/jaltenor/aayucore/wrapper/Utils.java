/*
 * Rounds and formats doubles to a fixed number of decimals through DecimalFormat. round formats
 * first and parses the text back, so both methods share one rounding rule, half-even by default.
 */
package com.jaltenor.aayucore.wrapper;

import java.text.DecimalFormat;

public class Utils {
	
	public static final int UNDEFINED = -1;
	
	public static final int PRECISION = 2;

	/**
	 * Rounds-off the decimal place to given precision.
	 */
	public static double round(double value, int precision) {
		String strValue = format(value, precision);
		try {
			return Double.valueOf(strValue);
		} catch (Exception e) {
			// DecimalFormat uses the default locale's symbols, so the separator may be a comma,
			// which Double.valueOf rejects.
			return Double.valueOf(strValue.replace(",", "."));
		}
	}
	
	/**
	 * Formats the given double value to the specified precision
	 */
	public static String format(double value, int precision) {
		
		// With precision 2 the pattern becomes ########.00, so 3.14159 gives 3.14, and 0.5 gives
		// .50 with no leading zero.
		String precisionValue = "########.";
		StringBuilder builder = new StringBuilder(precisionValue);
		for (int i = 0; i < precision; i++) {
			builder.append("0");
		}

		DecimalFormat decimalFormat = new DecimalFormat(builder.toString());
		decimalFormat.setMaximumFractionDigits(precision);
		return decimalFormat.format(value);
	}
}
