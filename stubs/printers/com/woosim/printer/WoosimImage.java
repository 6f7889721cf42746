/*
 * Stand-in for the Woosim printer SDK's image encoder (vendor jar, not served). printBitmap
 * returns page-mode ESC/POS bytes: ESC W sets the print area (x, y, w, h, 2 bytes each, low byte
 * first), then GS v 0 carries the bitmap clipped to that area, one bit a dot, a set bit dark.
 */
package com.woosim.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

public class WoosimImage {

    public static byte[] printBitmap(int x, int y, int width, int height, Bitmap bitmap) {
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        int bytesPerRow = (w + 7) / 8;
        byte[] command = new byte[10 + 8 + bytesPerRow * h];
        command[0] = 0x1B;
        command[1] = 0x57;
        putShort(command, 2, x);
        putShort(command, 4, y);
        putShort(command, 6, width);
        putShort(command, 8, height);
        command[10] = 0x1D;
        command[11] = 0x76;
        command[12] = 0x30;
        command[13] = 0;
        putShort(command, 14, bytesPerRow);
        putShort(command, 16, h);
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int pixel = bitmap.getPixel(col, row);
                int gray = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) > 127 && gray < 128) {
                    command[18 + row * bytesPerRow + col / 8] |= (byte) (0x80 >> (col % 8));
                }
            }
        }
        return command;
    }

    private static void putShort(byte[] buffer, int at, int value) {
        buffer[at] = (byte) value;
        buffer[at + 1] = (byte) (value >> 8);
    }
}
