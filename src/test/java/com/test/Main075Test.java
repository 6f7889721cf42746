/*
 * Feeds "100000 10000 3" to Main075 on standard input. It then checks for three monthly rows of
 * 10000, no fourth row, the loan amount of 100000 and a total repayable of 30000.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Main075Test {

    @Test
    public void printsOneRowAMonthAndTheTotal() throws Exception {
        String out = ProgramOutput.of("100000 10000 3\n", new ProgramOutput.Main() {
            public void run() {
                Main075.main(new String[0]);
            }
        });
        for (int month = 1; month <= 3; month++) {
            assertTrue(out, out.contains(month + " \t 10000.000000"));
        }
        assertEquals(out, -1, out.indexOf("4 \t "));
        assertTrue(out, out.contains("For Loan Amt = 100000.000000"));
        assertTrue(out, out.contains("Total Loan Amt Repayable = 30000.000000"));
    }
}
