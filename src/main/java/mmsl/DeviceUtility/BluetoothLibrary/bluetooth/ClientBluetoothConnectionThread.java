/*
 * Opens an outgoing RFCOMM connection to one Bluetooth device and leaves the result in the
 * inherited mSocket field, which ends up either connected or null. getSocket first looks up the
 * insecure channel-1 socket factory by reflection, then prefers a socket bound to SERVICE_UUID,
 * and falls back to the reflected channel-1 socket only when that returns null. It then loops over
 * connect attempts, replacing the socket after each failure.
 */
package mmsl.DeviceUtility.BluetoothLibrary.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Message;

import java.io.IOException;
import java.lang.reflect.Method;

public class ClientBluetoothConnectionThread extends BluetoothConnectionThread {

    protected final BluetoothDevice mDevice;

    public ClientBluetoothConnectionThread(final BluetoothDevice device, final Message currentMessage) {
        super(currentMessage);

        mDevice = device;
    }

    @Override
    protected void getSocket() {
        try {
            // Any failure here, including a missing reflected method, sets mSocket to null and
            // skips every connect attempt.
            Method m1 = mDevice.getClass().getMethod("createInsecureRfcommSocket", int.class);

            // To manually connect over RFCOMM channel 1:
            mSocket = (BluetoothSocket) m1.invoke(mDevice, 1);
            if (mSocket != null) {
                mSocket.close();
            }
            mSocket = mDevice.createRfcommSocketToServiceRecord(BluetoothConnection.SERVICE_UUID);

            // retry with "insecure" method
            if (mSocket == null) {
                mSocket = (BluetoothSocket) m1.invoke(mDevice, 1);
            }
        } catch (final Exception e) {
            mSocket = null;
            return;
        }

        // Try to connect, retrying up to 5 times after the first failure
        int tries = 0;
        boolean isSocketConnected = false;
        while (tries++ <= 5) {
            try {
                // A null socket, left when recreation failed, ends the loop at once instead of
                // using the remaining tries.
                if (mSocket != null) {
                    mSocket.connect();
                    isSocketConnected = true;

                }
                break;
            } catch (final IOException e) {
                // retry with a fresh socket: one whose connect failed cannot connect again
                try {
                    mSocket.close();
                } catch (final IOException closeException) {
                    // ignore
                }
                try {
                    mSocket = mDevice.createRfcommSocketToServiceRecord(BluetoothConnection.SERVICE_UUID);
                } catch (final IOException createException) {
                    mSocket = null;
                }
            }
        }

        // Clearing the socket on failure makes null the sole signal of a failed connection.
        if (!isSocketConnected) {
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (final IOException e) {
                    // ignore
                }
            }
            mSocket = null;
        }
    }
}
