/*
 * Stand-in for the AEM Scrybe printer SDK's device class (vendor library, not served). Written
 * from the calls in com.evveza.corelib.PrintHelpers.AemScrybePrinter: it finds the paired printer
 * by its Bluetooth name, opens a serial (SPP) socket to it and hands the socket's output stream to
 * AEMPrinter, which writes plain ESC/POS bytes.
 */
package com.aem.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

public class AEMScrybeDevice {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket socket;
    private AEMPrinter printer;

    public AEMScrybeDevice(Object callback) {
    }

    public boolean connectToPrinter(String printerName) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (printerName != null && printerName.equals(device.getName())) {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                printer = new AEMPrinter(socket.getOutputStream());
                return true;
            }
        }
        throw new IOException("printer " + printerName + " is not paired");
    }

    public AEMPrinter getAemPrinter() {
        return printer;
    }

    public void disConnectPrinter() throws IOException {
        printer = null;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
