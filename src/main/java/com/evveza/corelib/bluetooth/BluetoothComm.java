package com.evveza.corelib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Serial (SPP) link to a paired device by its MAC address. createConn blocks until the socket is
 * open and publishes its streams in the static mosOut / misIn, which the printer and terminal
 * classes write to and read from; closeConn closes the socket and clears them.
 */
public class BluetoothComm {

    private static final String TAG = "BluetoothComm";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static OutputStream mosOut = null;
    public static InputStream misIn = null;

    private final String mMac;
    private BluetoothSocket mSocket = null;

    public BluetoothComm(String mac) {
        mMac = mac;
    }

    public boolean createConn() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            adapter.cancelDiscovery();
            BluetoothDevice device = adapter.getRemoteDevice(mMac);
            mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            mSocket.connect();
            mosOut = mSocket.getOutputStream();
            misIn = mSocket.getInputStream();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "connect to " + mMac + " failed", e);
            closeConn();
            return false;
        }
    }

    public boolean closeConn() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "close failed", e);
        }
        mSocket = null;
        mosOut = null;
        misIn = null;
        return true;
    }
}
