package mmsl.DeviceUtility.BluetoothLibrary.bluetooth;

import android.bluetooth.BluetoothDevice;

import mmsl.DeviceUtility.BluetoothLibrary.ConnectionCallback;

/**
 * The host side of the link: connects to the given device as a client.
 */
public class ClientBluetoothConnection extends BluetoothConnection {

    private final BluetoothDevice mDevice;

    public ClientBluetoothConnection(ConnectionCallback callback, boolean client, BluetoothDevice device) {
        super(callback);
        mDevice = device;
    }

    @Override
    public void startConnection() {
        new ClientBluetoothConnectionThread(mDevice, newSocketMessage()).start();
    }
}
