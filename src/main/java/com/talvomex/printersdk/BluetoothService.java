/*
 * Opens a serial-profile RFCOMM link to a printer whose Bluetooth address arrives in the intent's
 * "MAC" extra, then keeps reading on the IntentService worker thread until the link fails or the
 * service is destroyed. Incoming bytes go to ParseResponse, and the decoded text goes to the
 * registered IBluetoothService callback; connect and disconnect outcomes go to the IBleConnection
 * callback. The socket, the btState flag and both callbacks are static, so writeBluetoothSocket
 * can send from other classes such as PrintData. registerCallbackResponse must run before an
 * intent is handled, because connecting and listening call the connection callback without a null
 * check.
 */
package com.talvomex.printersdk;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.ralnoro.mpos.android.utils.Utilities;
import com.talvomex.listner.IBleConnection;
import com.talvomex.listner.IBluetoothService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

import org.apache.http.util.ByteArrayBuffer;

public class BluetoothService extends IntentService {

	public BluetoothService() {
		// The name passed to super labels the IntentService worker thread that runs
		// onHandleIntent.
		super("BluetoothService");

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public void onCreate() {
		super.onCreate();

	}

	private static final String TAG = "BluetoothChatService";

	/**
	 * The well-known Serial Port Profile UUID, used to ask the remote device for its serial
	 * channel.
	 */
	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private BluetoothAdapter bluetoothAdapter = null;

	public static boolean isWrite = true;

	private static OutputStream outputStream = null;

	private InputStream inputStream = null;

	static BluetoothService instance;

	private static BluetoothSocket socket = null;

	ParseResponse parser = ParseResponse.getInstance();

	private byte[] readBuffer = null;

	static byte[] singleByteBuffer = new byte[1];
	static byte[] headerBuffer = new byte[2];
	static byte[] lengthBuffer = new byte[2];
	static byte[] tailBuffer = new byte[1];
	static ByteArrayBuffer receiveBuffer;
	/**
	 * Initial capacity for the receive accumulator; ByteArrayBuffer grows beyond it when more
	 * bytes are appended.
	 */
	private static final int bufferSize = 150000;
	static int retryCount = 0;

	/**
	 * Connection flag read by PrintData before every send. It turns true only after a successful
	 * connect or an ACL-connected broadcast, and false after any connect failure, read or write
	 * error, or link-loss broadcast.
	 */
	public static boolean btState = false;
	private BluetoothDevice remoteDevice;

	public static IBluetoothService iBluetoothService;
	public static IBleConnection response;

	/**
	 * Lazily creates a shared instance by plain construction, separate from the object the system
	 * starts for an intent; registerCallbackResponse writes static fields, so callbacks set
	 * through this instance still reach the running service.
	 */
	public static BluetoothService getInstance() {

		if (instance == null) {
			instance = new BluetoothService();
		}
		return instance;
	}

	@Override
	public void onDestroy() {
		// Setting infiniteLoop makes listenForData return on its next pass. Unregistering happens
		// only when a socket exists, because registration follows socket creation in
		// onHandleIntent; close errors are swallowed.
		super.onDestroy();
		Utilities.infiniteLoop = true;

		try {
			if (socket != null) {
				socket.close();
				btState = false;
				unregisterReceiver(receiver);
			}
		} catch (Exception e) {

		}

	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// The MAC extra is required; an empty address skips connecting and leaves btState false.
		String address = intent.getStringExtra("MAC");

		if (!address.equals("")) {

			try {
				remoteDevice = bluetoothAdapter.getRemoteDevice(address);
				socket = remoteDevice
						.createRfcommSocketToServiceRecord(SPP_UUID);


				// A single receiver is registered once for each action, so that it sees link, bond
				// and pairing broadcasts.
				IntentFilter filter = new IntentFilter(
						BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
				this.registerReceiver(receiver, filter);

				filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
				this.registerReceiver(receiver, filter);

				filter = new IntentFilter(
						BluetoothDevice.ACTION_ACL_DISCONNECTED);
				this.registerReceiver(receiver, filter);

				filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
				this.registerReceiver(receiver, filter);
				
				filter =	new IntentFilter("android.bluetooth.device.action.PAIRING_REQUEST");
				this.registerReceiver(receiver, filter);
				
				filter =	new IntentFilter("android.bluetooth.device.action.PAIRING_CANCEL");
				this.registerReceiver(receiver, filter);
				
				
				filter =	new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED");
				this.registerReceiver(receiver, filter);
				

			} catch (IOException e) {
				Log.e(TAG, "Socket Type:  create() failed", e);
				btState = false;
				return;
			}
			// connectSocket blocks until the link is up or fails. Only on success is the stop flag
			// cleared and the worker thread held in listenForData until the stream fails or
			// onDestroy sets the flag.
			connectSocket();
			if (btState) {
				Log.e(TAG, "listenBluetoothSocket start");
				Utilities.infiniteLoop = false;
				
				listenForData();
			}

		} else {
			btState = false;
		}
	}

	private void connectSocket() {
		Log.i(TAG, "BEGIN mConnectThread ");
		// Discovery is cancelled first because Android advises against connecting while a
		// discovery scan runs.
		bluetoothAdapter.cancelDiscovery();

		try {
			socket.connect();
			btState = true;
		} catch (IOException e) {
			try {
				socket.close();
				btState = false;
				// The failure callback fires only when the socket closes cleanly; a close error
				// just logs and clears btState.
				response.processBleconnection(false, "fail");
			} catch (IOException e1) {
				e1.printStackTrace();
				Log.e(TAG,
						"unable to close() socket during connection failure", e1);
				btState = false;
			}
			return;
		}
	}
	
	
	/**
	 * Polls without blocking. Each pass reads whatever available() reports, possibly zero bytes,
	 * and appends it. Once at least two bytes are buffered, everything buffered is parsed and
	 * cleared, so the parser gets what has arrived by then rather than a guaranteed whole frame.
	 */
	private void listenForData() {
		Log.i(TAG, "BEGIN mConnectedThread");

		response.processBleconnection(true, "sucess");
	
		receiveBuffer = new ByteArrayBuffer(bufferSize);
		while (true) {
			try {

				if (socket != null) {
					if(Utilities.infiniteLoop)
					{
						return;
					}
					inputStream = socket.getInputStream();
					
					readBuffer = new byte[inputStream.available()];
					inputStream.read(readBuffer);
					receiveBuffer.append(readBuffer, 0, readBuffer.length);
					if (receiveBuffer.length() > 1) {
						// This local String named response hides the static IBleConnection field
						// only inside this block; the catch below still reaches the static
						// callback.
						String response = parser
								.parseResponse(receiveBuffer);
						// The buffer is cleared even when no data callback is registered, and that
						// parsed result is then not delivered.
						receiveBuffer.clear();
						if (iBluetoothService != null) {
							iBluetoothService
									.onBluetoothDataRecieved(response);
							readBuffer = null;
						}

					}

				}
			} catch (IOException e) {
				// Any read error ends the session: the streams close, the connection callback gets
				// (false, "exception"), and the loop exits, which lets onHandleIntent return.
				Log.i(TAG, "disconnected");
				try {
					inputStream.close();
					socket.close();
					response.processBleconnection(false, "exception");
				} catch (IOException ee) {

				}
				btState = false;
				break;
			}
		}
	}

	/**
	 * Static so that PrintData can send without a service reference. Null data is ignored, and a
	 * write failure clears btState, so later print calls report that no printer is connected.
	 */
	public static void writeBluetoothSocket(byte[] data) {

		if (data != null) {
			try {
				outputStream = socket.getOutputStream();
				outputStream.write(data);
			} catch (IOException e) {
				Log.e(TAG, "temp sockets not created", e);
				btState = false;
			}
		}
	}

	/**
	 * Combines bytes as little-endian unsigned values, lifting negative bytes into 0..255 first:
	 * {0x34, 0x12} gives 0x34 + (0x12 << 8) = 52 + 4608 = 4660.
	 */
	private int bytesToInt(byte[] bytes) {
		int val = 0;
		for (int i = 0; i < bytes.length; i++) {
			int tmpVal = bytes[i] < 0 ? bytes[i] + 256 : bytes[i];
			tmpVal = tmpVal << 8 * i;
			val += tmpVal;
		}
		return val;
	}

	/**
	 * Big-endian, the reverse order of bytesToInt: 4660 becomes {0x00, 0x00, 0x12, 0x34}.
	 */
	public static final byte[] intToByteArray(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16),
				(byte) (value >>> 8), (byte) value };
	}



	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The same object is stored as both callbacks, so it must implement both IBleConnection and
	 * IBluetoothService, or the cast throws ClassCastException.
	 */
	public void registerCallbackResponse(IBleConnection response) {
		BluetoothService.response = response;
		BluetoothService.iBluetoothService = (IBluetoothService) response;

	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// The link-loss actions clear btState, but only ACL_DISCONNECTED also notifies the
			// connection callback; a connect broadcast sets btState true without any callback, and
			// bond changes are only logged.
			if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
				Log.i(TAG, "Bt Disconnecting ....");

				btState = false;
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				btState = false;
				Log.i(TAG, "Bt Disconnected ....");
				response.processBleconnection(false, "fail");
			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				btState = true;
				Log.i(TAG, "BT Connected...");

			} else if (intent.getAction().equals(
					"android.bluetooth.device.action.PAIRING_REQUEST")) {
				Log.i(TAG, "Bt pairing accepted...");
				// confirm pairing through the hidden BluetoothDevice API
				try {
					// remoteDevice is the device resolved by the latest onHandleIntent; reflection
					// failures are printed and pairing continues without confirmation.
					remoteDevice.getClass()
							.getMethod("setPairingConfirmation", boolean.class)
							.invoke(remoteDevice, true);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals(
					"android.bluetooth.device.action.PAIRING_CANCEL")) {
				// Pairing cancellation clears btState before cancelling pending user input on the
				// same device through reflection.
				btState = false;
				Log.i(TAG, "Bt pairing cncelled ....");
				try {
					remoteDevice.getClass()
							.getMethod("cancelPairingUserInput")
							.invoke(remoteDevice);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals(
					"android.bluetooth.device.action.ACL_DISCONNECTED")) {
				btState = false;
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
					.equals(action)) {
				Log.i(TAG, "Bt ACTION_BOND_STATE_CHANGED ....");

			}

		}
	};
}
