/*
 * Rounds doubles by formatting them to a fixed number of decimals and parsing the text back.
 * format pads with zeros to exactly precision places using Locale.ROOT symbols, e.g. 2 gives
 * "2.00". Values below 1 print without a leading zero, as ".50", which Double.valueOf still
 * parses.
 */
package com.evveza.core.idfc.interfaces;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Utils {

	public static final int UNDEFINED = -1;
	public static final int PRECISION = 2;

	public static double round(double number, int precision) {
		String rounded = Utils.format(number, precision);
		try {
			return Double.valueOf(rounded).doubleValue();
		} catch (Exception ex) {
			return Double.valueOf(rounded.replace(",", ".")).doubleValue();
		}
	}

	public static String format(double number, int precision) {

		StringBuilder format = new StringBuilder("########.");
		for (int i = 0; i < precision; i++) {
			format.append("0");
		}

		DecimalFormat decimalFormat = new DecimalFormat(format.toString(), DecimalFormatSymbols.getInstance(Locale.ROOT));
		decimalFormat.setMaximumFractionDigits(precision);
		return decimalFormat.format(number);
	}
}
