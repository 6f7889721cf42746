/*
 * Captures a fingerprint template from an external reader over Bluetooth streams and passes the
 * hex-encoded minutiae to a receiver. read checks the connection through GlobalPool. When
 * connected, it runs a CaptureFingerAsyn task; otherwise it opens the Bluetooth connection
 * activity. The task shows a progress dialog and captures on a background thread, storing the
 * return code and data in the outer object's fields. Back on the main thread, it dismisses the
 * dialog, delivers the data on success, and posts a message that the handler shows as an alert for
 * known codes.
 */
package com.evveza.corelib.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evveza.corelib.activity.BluetoothConnectionOriginateActivity;
import com.evveza.corelib.bluetooth.BluetoothComm;
import com.evveza.corelib.interfaces.FingerPrintDataReceiver;
import com.evdetra.api.FPS;
import com.evdetra.api.FpsConfig;
import com.evdetra.api.HexString;

import java.io.InputStream;
import java.io.OutputStream;

public class FingerPrintDataReader implements FingerPrintDataReceiver {

	/**
	 * The receiver that actually gets captured data; it is handed to each capture task.
	 */
	FingerPrintDataReceiver fingerPrintDataReceiver;

	public FingerPrintDataReader(Context context, FingerPrintDataReceiver fingerPrintDataReceiver) {
		this.context = context;
		this.fingerPrintDataReceiver = fingerPrintDataReceiver;
		init();
	}

	/**
	 * Takes whatever streams BluetoothComm holds statically at construction time. If building FPS
	 * throws, the error is only printed and fps stays null; a later capture then throws
	 * NullPointerException, which doInBackground reports as DEVICE_NOTCONNECTED.
	 */
	private void init() {
		try {
			outputStream = BluetoothComm.mosOut;
			inputstream = BluetoothComm.misIn;

			fps = new FPS(GlobalPool.setupInstance, outputStream, inputstream);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Context context;
	private int iRetVal;
	/**
	 * A code of this class's own, set when the capture throws NullPointerException, and mapped to
	 * "Device not connected" below.
	 */
	public static final int DEVICE_NOTCONNECTED = -100;
	/**
	 * Static, so shared across instances. Each progressDialog call overwrites it, and
	 * onPostExecute dismisses whichever dialog it points to at that moment.
	 */
	public static ProgressDialog dlgCustom;
	public static ProgressDialog dlgpd;
	FpsConfig fpsconfig = new FpsConfig();
	boolean verifyfinger = false;
	public int count = 0;
	private static final int MESSAGE_BOX = 1;

	private FPS fps;

	private byte[] bufvalue = new byte[0];
	private String fingerData;
	private byte[] image = new byte[0];
	private byte[] image1 = new byte[0];
	InputStream inputstream;

	OutputStream outputStream;

	public void read() {
		if (isFPSDeviceConnected()) {
			// An AsyncTask runs only once, so each read creates a new task.
			new CaptureFingerAsyn(fingerPrintDataReceiver).execute(0);
		} else {
			Intent intent = new Intent(context,
					BluetoothConnectionOriginateActivity.class);
			context.startActivity(intent);
		}
	}

	private boolean isFPSDeviceConnected() {
		return GlobalPool.isDeviceConnected();
	}

	public void ShowDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Example FPS");
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public static void progressDialog(Context context, String msg) {
		dlgCustom = new ProgressDialog(context);
		dlgCustom.setMessage(msg);
		dlgCustom.setIndeterminate(true);
		dlgCustom.setCancelable(false);
		dlgCustom.show();
	}

	private void Horigontalprogress(Context context, String msg) {
		dlgpd = new ProgressDialog(context);
		dlgpd.setMessage(msg);
		dlgpd.setCancelable(false);
		dlgpd.setIndeterminate(true);
		dlgpd.setProgressNumberFormat(null);
		dlgpd.setProgressPercentFormat(null);
		dlgpd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		dlgpd.show();
	}

	/**
	 * Left empty: captured data goes to the receiver given at construction, not to this object.
	 */
	@Override
	public void onFingerPrintDataReceived(String fingerData) {

	}

	public class CaptureFingerAsyn extends AsyncTask<Integer, Integer, Integer> {

		FingerPrintDataReceiver interfaceFPSDataReceiver;

		public CaptureFingerAsyn(FingerPrintDataReceiver interfaceFPSDataReceiver) {
			this.interfaceFPSDataReceiver = interfaceFPSDataReceiver;
		}


		@Override
		protected void onPreExecute() {
			progressDialog(context, "Place your finger on FPS ...");
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... bCard) {
			try {

				bufvalue = new byte[3500];
				fpsconfig = new FpsConfig(0, (byte) 15);
				// The buffer allocated above is replaced by whatever array the capture returns.
				bufvalue = fps.bFpsCaptureTemplate(fpsconfig);
				iRetVal = fps.iGetReturnCode();
				// A failed capture has no minutiae; its code is what onPostExecute reports.
				if (iRetVal != FPS.SUCCESS) {
					return iRetVal;
				}
				// Minutiae are fetched only after a successful capture, then stored as a hex
				// string in the outer field that onPostExecute delivers.
				byte[] fingerData = fps.bGetMinutiaeData();
				FingerPrintDataReader.this.fingerData = HexString.bufferToHex(fingerData);
				Log.d("Capture", "Finger data captured");

			} catch (NullPointerException e) {
				iRetVal = DEVICE_NOTCONNECTED;
				return iRetVal;
			}
			return iRetVal;
		}

		@Override
		protected void onPostExecute(Integer iRetVal) {
			// dlgCustom was set by this task's onPreExecute. The checks below read the outer
			// iRetVal field, which holds the same value as the parameter because doInBackground
			// returns that field.
			dlgCustom.dismiss();
			// The receiver gets the data only when the capture succeeded.
			if (FingerPrintDataReader.this.iRetVal == FPS.SUCCESS) {
				interfaceFPSDataReceiver.onFingerPrintDataReceived(fingerData);
			}
			// Codes with no branch here show no alert. Only the branch that reports capture
			// success sets verifyfinger.
			if (FingerPrintDataReader.this.iRetVal == DEVICE_NOTCONNECTED) {
				handler.obtainMessage(MESSAGE_BOX, "Device not connected").sendToTarget();
			} else if (FingerPrintDataReader.this.iRetVal == -5) {
				verifyfinger = true;
				handler.obtainMessage(MESSAGE_BOX, "Capture finger success").sendToTarget();
			} else if (FingerPrintDataReader.this.iRetVal == -52) {
				handler.obtainMessage(MESSAGE_BOX, "Peripheral is inactive").sendToTarget();
			} else if (FingerPrintDataReader.this.iRetVal == -2) {
				handler.obtainMessage(MESSAGE_BOX, "Capture finger time out").sendToTarget();
			} else if (FingerPrintDataReader.this.iRetVal == -1) {
				handler.obtainMessage(MESSAGE_BOX, "Capture finger failed").sendToTarget();
			} else if (FingerPrintDataReader.this.iRetVal == -3) {
				handler.obtainMessage(MESSAGE_BOX, "Parameter error").sendToTarget();
			} else if (FingerPrintDataReader.this.iRetVal == -53) {
				handler.obtainMessage(MESSAGE_BOX, "Connected  device is not license authenticated.").sendToTarget();
			} else if (FingerPrintDataReader.this.iRetVal == -50) {
				handler.obtainMessage(MESSAGE_BOX, "Library not valid").sendToTarget();
			}
			super.onPostExecute(iRetVal);
		}
	}

	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper, so the reader
	 * must be created on a thread that has one (the main thread) for alerts to show.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MESSAGE_BOX:
				String grpmessage = (String) msg.obj;
				ShowDialog(grpmessage);
				break;

			}

		}
	};

}
