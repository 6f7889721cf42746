/*
 * Runs TestClass.main with no arguments and empty standard input through ProgramOutput, and checks
 * that the trimmed output is exactly 56304.0.
 */
package com.jaltenor.aayucore.wrapper;

import static org.junit.Assert.assertEquals;

import com.test.ProgramOutput;

import org.junit.Test;

public class TestClassTest {

    @Test
    public void printsTheAmountRoundedToWholeUnits() throws Exception {
        String out = ProgramOutput.of("", new ProgramOutput.Main() {
            public void run() {
                TestClass.main(new String[0]);
            }
        });
        assertEquals("56304.0", out.trim());
    }
}
