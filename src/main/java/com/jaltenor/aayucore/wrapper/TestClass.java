/*
 * Rounds a value to a set number of decimal places by scaling with a power of ten, then prints one
 * example.
 */
package com.jaltenor.aayucore.wrapper;

public class TestClass {

	public static void main(String a[]) {
		System.out.println(round(Double.parseDouble("56304.47"), 0));
	}
	
	public static double round(double value, int places) {
	    if (places < 0) throw new IllegalArgumentException();

	    // With places 0 the factor is 1, so 56304.47 rounds to 56304.0; a negative places value is
	    // rejected above.
	    long factor = (long) Math.pow(10, places);
	    value = value * factor;
	    long tmp = Math.round(value);
	    return (double) tmp / factor;
	}
}
