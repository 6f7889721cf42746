package com.evveza.corelib.PrintHelpers;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.evveza.corelib.bluetooth.BluetoothComm;

/**
 * Phi BP-201 driver over the shared BluetoothComm stream: text and new lines as the raw-text
 * driver sends them, the logo as an ESC/POS raster (GS v 0), one bit a dot, a set bit dark.
 * ReceiptsManager starts the Phi PrintService beside it. Errors are only logged, as in the other
 * drivers.
 */
public class PhiPrinter extends ScriptPrintUtils {

    @Override
    public void printImageOnPrinter(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int bytesPerRow = (width + 7) / 8;
            byte[] command = new byte[8 + bytesPerRow * height];
            command[0] = 0x1D;
            command[1] = 0x76;
            command[2] = 0x30;
            command[3] = 0;
            command[4] = (byte) bytesPerRow;
            command[5] = (byte) (bytesPerRow >> 8);
            command[6] = (byte) height;
            command[7] = (byte) (height >> 8);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int pixel = bitmap.getPixel(x, y);
                    int gray = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                    if (Color.alpha(pixel) > 127 && gray < 128) {
                        command[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                    }
                }
            }
            BluetoothComm.mosOut.write(command);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
