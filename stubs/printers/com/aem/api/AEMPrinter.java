/*
 * Stand-in for the AEM Scrybe printer SDK's printer class (vendor library, not served), returned
 * by AEMScrybeDevice.getAemPrinter(). Text goes out as its bytes; an image as an ESC/POS raster
 * (GS v 0), scaled down to at most widthBytes * 8 dots, one bit a dot, a set bit for a dark dot.
 */
package com.aem.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;
import java.io.OutputStream;

public class AEMPrinter {

    private final OutputStream out;

    AEMPrinter(OutputStream out) {
        this.out = out;
    }

    public void print(String text) throws IOException {
        out.write(text.getBytes("US-ASCII"));
        out.flush();
    }

    public void printImage(Bitmap image, Context context, int widthBytes) throws IOException {
        Bitmap bitmap = image;
        if (image.getWidth() > widthBytes * 8) {
            int height = image.getHeight() * widthBytes * 8 / image.getWidth();
            bitmap = Bitmap.createScaledBitmap(image, widthBytes * 8, Math.max(1, height), false);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int bytesPerRow = (w + 7) / 8;
        byte[] command = new byte[8 + bytesPerRow * h];
        command[0] = 0x1D;
        command[1] = 0x76;
        command[2] = 0x30;
        command[3] = 0;
        command[4] = (byte) bytesPerRow;
        command[5] = (byte) (bytesPerRow >> 8);
        command[6] = (byte) h;
        command[7] = (byte) (h >> 8);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int pixel = bitmap.getPixel(x, y);
                int gray = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) > 127 && gray < 128) {
                    command[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        out.write(command);
        out.flush();
    }
}
