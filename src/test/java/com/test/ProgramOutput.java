/*
 * Replaces System.in with the given text as UTF-8 bytes and System.out with an autoflushing
 * buffer, then runs the callback. Both streams are restored in finally even when the callback
 * throws, and the captured bytes are decoded as UTF-8.
 */
package com.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Runs a program's main with the given standard input and returns what it printed. */
public final class ProgramOutput {

    /**
     * Lets callers pass code that throws checked exceptions, such as the anonymous classes that
     * call a program's main.
     */
    public interface Main {
        void run() throws Exception;
    }

    private ProgramOutput() {
    }

    public static String of(String stdin, Main main) throws Exception {
        InputStream oldIn = System.in;
        PrintStream oldOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(stdin.getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            main.run();
        } finally {
            System.setIn(oldIn);
            System.setOut(oldOut);
        }
        return out.toString("UTF-8");
    }
}
