package mmsl.DeviceUtility.BluetoothLibrary;

/**
 * Events of a BluetoothConnection, delivered on the main thread.
 */
public interface ConnectionCallback {

    void onCommandReceived(ConnectionCommand command);

    void onConnectionFailed();

    void onConnectComplete();

    void onDataSendComplete(int identifier);

    void onWSQCOMLETE(int identifier);
}
