/*
 * Common contract for the Bluetooth printer adapters: connect to a device, send text, images or
 * line feeds, then disconnect; context handling is left to each implementation.
 */
package com.evveza.corelib.PrintHelpers;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;

public interface BluetoothPrinter {

    void connectToPrinter(BluetoothDevice bluetoothDevice);

    void printTextOnPrinter(String text);

    void disconnectFromPrinter();

    void printImageOnPrinter(Bitmap bitmap);

    void setApplicationContext(Context context);

    void printNewLine();
}
