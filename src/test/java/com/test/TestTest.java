/*
 * Captures System.out while com.test.Test.main runs with no arguments, restores it in finally, and
 * checks that the trimmed output is 10.
 */
package com.test;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The program prints the loan years of a 10-year loan.
 */
public class TestTest {

	@Test
	public void printsLoanYears() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			// The class is named in full because Test here refers to the imported JUnit
			// annotation.
			com.test.Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("10", buffer.toString().trim());
	}
}
