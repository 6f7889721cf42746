/*
 * Owns one socket and its two streams for the life of a connection. A connecting thread fills the
 * message from newSocketMessage, and the main-thread handler passes the socket to onSocket, which
 * opens the streams, sets the running flag and starts a reader loop. Each receiver in that loop
 * posts one reply back to the same handler, which forwards it to the callback only while the flag
 * is set.
 */
package mmsl.DeviceUtility.BluetoothLibrary.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import mmsl.DeviceUtility.BluetoothLibrary.CommandReceiveThread;
import mmsl.DeviceUtility.BluetoothLibrary.ConnectionCallback;
import mmsl.DeviceUtility.BluetoothLibrary.ConnectionCommand;
import mmsl.DeviceUtility.DeviceBluetoothCommunication;

/**
 * A serial link to the device. Once the socket is open its streams are taken, the callback hears
 * onConnectComplete, and a reader thread runs one CommandReceiveThread after another; each reply
 * reaches the callback on the main thread. A message with what 101 means the link dropped.
 */
public abstract class BluetoothConnection {

    public static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static final int MESSAGE_SOCKET = 1;
    private static final int MESSAGE_COMMAND = 2;
    private static final int MESSAGE_DISCONNECTED = 101;

    protected final ConnectionCallback mCallback;
    private BluetoothSocket mSocket;
    private InputStream mInput;
    private OutputStream mOutput;
    private volatile boolean mRunning = false;

    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_SOCKET) {
                onSocket((BluetoothSocket) msg.obj);
            } else if (msg.what == MESSAGE_DISCONNECTED) {
                // Checking mRunning makes the drop report fire once: stopConnection clears the
                // flag, so later 101 messages and any replies still queued are ignored.
                if (mRunning) {
                    stopConnection();
                    mCallback.onConnectionFailed();
                }
            } else if (msg.what == MESSAGE_COMMAND && msg.obj != null && mRunning) {
                ConnectionCommand command = (ConnectionCommand) msg.obj;
                mCallback.onCommandReceived(command);
                // taskFlag is a static shared with DeviceBluetoothCommunication, and it is reset
                // before onWSQCOMLETE so one set flag completes only the next reply; the byte
                // identifier widens with its sign, so 0x80 arrives as -128.
                if (DeviceBluetoothCommunication.taskFlag == 1) {
                    DeviceBluetoothCommunication.taskFlag = 0;
                    mCallback.onWSQCOMLETE(command.identifier);
                }
            }
        }
    };

    protected BluetoothConnection(ConnectionCallback callback) {
        mCallback = callback;
    }

    public abstract void startConnection();

    protected Message newSocketMessage() {
        return mHandler.obtainMessage(MESSAGE_SOCKET);
    }

    private void onSocket(BluetoothSocket socket) {
        if (socket == null) {
            mCallback.onConnectionFailed();
            return;
        }
        try {
            mSocket = socket;
            mInput = socket.getInputStream();
            mOutput = socket.getOutputStream();
        } catch (Exception e) {
            e.printStackTrace();
            mCallback.onConnectionFailed();
            return;
        }
        // The flag must be set before the reader starts, or the reader's while loop would exit at
        // once.
        mRunning = true;
        mCallback.onConnectComplete();
        Thread reader = new Thread() {
            @Override
            public void run() {
                while (mRunning) {
                    // Each receiver gets a fresh message, since an Android Message belongs to the
                    // queue once sent; join keeps a single read in flight at a time.
                    CommandReceiveThread receive = new CommandReceiveThread(mInput, mHandler.obtainMessage(MESSAGE_COMMAND));
                    receive.setDaemon(true);
                    receive.start();
                    try {
                        receive.join();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    public void stopConnection() {
        // Clearing the flag ends the reader loop once its current receiver returns; the three
        // closes share one try, so an exception from an earlier close leaves the later ones
        // unattempted.
        mRunning = false;
        try {
            if (mInput != null) {
                mInput.close();
            }
            if (mOutput != null) {
                mOutput.close();
            }
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes and reports completion on the caller's thread, not through the handler; before a
     * connection mOutput is null, and that exception, like a failed write, is only printed, with
     * no callback.
     */
    public void sendData(byte[] data, int identifier) {
        try {
            mOutput.write(data);
            mOutput.flush();
            mCallback.onDataSendComplete(identifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
