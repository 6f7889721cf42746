/*
 * Calls each LOSCalculator function on string operands and compares the returned text. It covers
 * plain two-place results, the fractions that average and percentage keep, and what one reused
 * calculator returns when an operand is empty, null or a zero divisor.
 */
package com.evveza.corelib.Calculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The screen-expression functions, worked by hand; results are floored to two places.
 */
public class LOSCalculatorTest {

	/**
	 * Varargs helper that turns a list of operands into the String array that each function takes.
	 */
	private static String[] of(String... values) {
		return values;
	}

	@Test
	public void functionsGiveTwoPlaceResults() {
		// 1.234 + 2.345 = 3.579, which is floored to 3.57 rather than rounded to 3.58.
		assertEquals("3.57", new LOSCalculator(2).add(of("1.234", "2.345")));
		assertEquals("7.50", new LOSCalculator(0).subtract(of("10", "2.5")));
		assertEquals("1.56", new LOSCalculator(2).multiply(of("1.25", "1.25")));
		assertEquals("0.67", new LOSCalculator(2).divide(of("2", "3")));
		assertEquals("25.00", new LOSCalculator(2).percentage(of("1", "4")));
		assertEquals("5.00", new LOSCalculator(2).average(of("4", "6")));
		assertEquals("3.00", new LOSCalculator(2).minimum(of("3", "5")));
		assertEquals("5.00", new LOSCalculator(2).maximum(of("3", "5")));
		assertEquals("2.25", new LOSCalculator(2).exponent(of("1.5", "2")));
		assertEquals("3.00", new LOSCalculator(2).subtractabs(of("2", "5")));
	}

	@Test
	public void averageAndPercentageKeepTheirFractions() {
		// (10.5 + 11) / 2, the empty entry not counted
		assertEquals("10.75", new LOSCalculator(2).average(of("10.5", "11", "")));
		// 1 / 3 x 100 = 33.333
		assertEquals("33.33", new LOSCalculator(2).percentage(of("1", "3")));
	}

	@Test
	public void missingOperandOrZeroDivisorKeepsThePreviousResult() {
		LOSCalculator calculator = new LOSCalculator(2);
		// The same instance is reused. An empty first operand gives "0", and after the
		// multiplication yields 8.00, a null operand returns that 8.00 again.
		assertEquals("0", calculator.subtract(of("", "2")));
		assertEquals("8.00", calculator.multiply(of("2", "4")));
		assertEquals("8.00", calculator.multiply(of("2", null)));
		assertEquals("0", calculator.divide(of("2", "0")));
	}
}
