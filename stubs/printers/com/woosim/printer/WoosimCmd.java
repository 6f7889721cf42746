/*
 * Stand-in for the Woosim printer SDK's command builder (vendor jar, not served). Written from the
 * calls in com.evveza.corelib.PrintHelpers.WoosimPrinter; each method returns the plain ESC/POS
 * bytes of its command, which the caller writes to the printer's Bluetooth stream.
 */
package com.woosim.printer;

public class WoosimCmd {

    /** ESC @: reset the printer. */
    public static byte[] initPrinter() {
        return new byte[]{0x1B, 0x40};
    }

    /** ESC E n (bold), ESC - n (underline), GS B n (reverse), GS ! n (character size 1..8). */
    public static byte[] setTextStyle(boolean bold, boolean underline, boolean reverse, int width, int height) {
        int size = ((clamp(width) - 1) << 4) | (clamp(height) - 1);
        return new byte[]{
                0x1B, 0x45, (byte) (bold ? 1 : 0),
                0x1B, 0x2D, (byte) (underline ? 1 : 0),
                0x1D, 0x42, (byte) (reverse ? 1 : 0),
                0x1D, 0x21, (byte) size};
    }

    /** LF: print the buffer and feed one line. */
    public static byte[] printData() {
        return new byte[]{0x0A};
    }

    /** ESC L: page mode. */
    public static byte[] setPageMode() {
        return new byte[]{0x1B, 0x4C};
    }

    /** FF: print the page and return to standard mode. */
    public static byte[] PM_setStdMode() {
        return new byte[]{0x0C};
    }

    private static int clamp(int size) {
        return Math.max(1, Math.min(8, size));
    }
}
