/*
 * Sends plain text to a Bluetooth printer over a BluetoothComm connection opened from the device's
 * address; image printing and context setup do nothing here.
 */
package com.evveza.corelib.PrintHelpers;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;

import com.evveza.corelib.bluetooth.BluetoothComm;

public class ScriptPrintUtils implements BluetoothPrinter {
    public BluetoothComm mBTcomm = null;

    @Override
    public void connectToPrinter(BluetoothDevice bluetoothDevice) {
        try {
            mBTcomm = new         BluetoothComm(bluetoothDevice.getAddress());
            mBTcomm.createConn();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void printTextOnPrinter(String text) {
        try {
            // Writes to the static stream BluetoothComm.mosOut, not through mBTcomm, using the
            // platform default charset; any failure, including that stream being null, is caught
            // and only printed.
            BluetoothComm.mosOut.write(text.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void disconnectFromPrinter() {
        try {
            // The null check lets disconnect be called before connect without error.
            if (mBTcomm != null) {
                mBTcomm.closeConn();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void printNewLine() {
        printTextOnPrinter("\n");
    }

    @Override
    public void printImageOnPrinter(Bitmap bitmap) {

    }

    @Override
    public void setApplicationContext(Context context) {

    }
}
