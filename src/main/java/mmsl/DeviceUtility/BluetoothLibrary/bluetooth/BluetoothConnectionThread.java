package mmsl.DeviceUtility.BluetoothLibrary.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Message;

/**
 * Opens the socket off the main thread, then hands it (or null on failure) to the connection
 * through the given message.
 */
public abstract class BluetoothConnectionThread extends Thread {

    protected BluetoothSocket mSocket;
    private final Message mMessage;

    protected BluetoothConnectionThread(Message message) {
        mMessage = message;
    }

    protected abstract void getSocket();

    @Override
    public void run() {
        getSocket();
        mMessage.obj = mSocket;
        mMessage.sendToTarget();
    }
}
