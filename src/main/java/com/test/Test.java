/*
 * Builds an Amortization from three numbers and prints its getLoanYears result.
 */
package com.test;

public class Test {

	public static void main(String args[]) {
		Amortization ao = new Amortization(100000, 10, 10);
		System.out.println(ao.getLoanYears());
	}
}
