package com.evveza.corelib.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.evveza.corelib.PrintHelpers.BluetoothPrinter;
import com.evveza.corelib.utils.GlobalPool;
import com.evdetra.api.Setup;

/**
 * Prints on the Evolute/Prowess handheld: opens the BluetoothComm link, then the activated
 * terminal SDK (GlobalPool.setupInstance) puts the device's streams in printer mode, and text goes
 * out as its bytes. Without an activated SDK the device is not switched and nothing is printed.
 * No logo is sent to this printer.
 */
public class EvolutePridePrintUtils implements BluetoothPrinter {

    private static final String TAG = "EvolutePridePrintUtils";

    public BluetoothComm mBTcomm = null;
    private boolean printerMode = false;

    @Override
    public void connectToPrinter(BluetoothDevice bluetoothDevice) {
        try {
            mBTcomm = new BluetoothComm(bluetoothDevice.getAddress());
            printerMode = false;
            if (mBTcomm.createConn() && GlobalPool.setupInstance != null) {
                int ret = GlobalPool.setupInstance.iReInitializeStreams(BluetoothComm.mosOut, BluetoothComm.misIn);
                printerMode = ret == Setup.SUCCESS;
                Log.d(TAG, "printer mode: " + ret);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void printTextOnPrinter(String text) {
        if (!printerMode) {
            Log.d(TAG, "printer not ready");
            return;
        }
        try {
            BluetoothComm.mosOut.write(text.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void disconnectFromPrinter() {
        printerMode = false;
        if (mBTcomm != null) {
            mBTcomm.closeConn();
        }
    }

    @Override
    public void printImageOnPrinter(Bitmap bitmap) {

    }

    @Override
    public void setApplicationContext(Context context) {

    }

    @Override
    public void printNewLine() {
        printTextOnPrinter("\n");
    }
}
