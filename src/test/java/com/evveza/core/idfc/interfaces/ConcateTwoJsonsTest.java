/*
 * Runs ConcateTwoJsons.main through ProgramOutput.of, captures what it prints, and checks that the
 * output is a JSON array of exactly two rows.
 */
package com.evveza.core.idfc.interfaces;

import static org.junit.Assert.assertEquals;

import com.test.ProgramOutput;

import org.json.JSONArray;
import org.junit.Test;

public class ConcateTwoJsonsTest {

    @Test
    public void printsBothRowsInOrder() throws Exception {
        String out = ProgramOutput.of("", new ProgramOutput.Main() {
            public void run() throws Exception {
                ConcateTwoJsons.main(new String[0]);
            }
        });
        JSONArray rows = new JSONArray(out.trim());
        assertEquals(2, rows.length());
        // Rows are identified by their EMI strings, so this also checks that the first input's row
        // comes before the second's.
        assertEquals("88497.0", rows.getJSONObject(0).getString("EMI"));
        assertEquals("88499.0", rows.getJSONObject(1).getString("EMI"));
        assertEquals("1-339", rows.getJSONObject(1).getString("SRNO"));
    }
}
