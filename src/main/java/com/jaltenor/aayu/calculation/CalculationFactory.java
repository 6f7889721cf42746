package com.jaltenor.aayu.calculation;

import com.jaltenor.aayu.AmortCalculation;

/**
 * Makes the engine's calculations by name. Only "Amort" is known; any other name gives null.
 */
public class CalculationFactory {

	public static ICalculation createCalculator(String name) {
		if ("Amort".equals(name)) {
			return new AmortCalculation();
		}
		return null;
	}
}
