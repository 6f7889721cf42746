/*
 * Sends print jobs through BluetoothService's static socket, gated on BluetoothService.btState.
 * Each command body is built as hex text, framed with a CRC32 by PrinterUtil.getCRC32Checksum,
 * converted to bytes and written. saveImage with IMAGE_DOWNLOAD transfers a bitmap. print with
 * IMAGE_PRINT sends only a fixed byte sequence with no image data, while print with
 * BLUETOOTH_PRINT sends hex text supplied by the caller.
 */
package com.talvomex.printersdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralnoro.mpos.android.utils.AppUtils;
import com.ralnoro.mpos.android.utils.DataTypeConverter;
import com.ralnoro.mpos.android.utils.ImageConverter;
import com.ralnoro.mpos.android.utils.PrinterUtil;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.Socket;

public class PrintData {
	private String pendingText = "";
	private StringBuffer commandBuffer;
	private StringBuffer textBuffer;
	private StringBuffer logBuffer;
	static Socket socket;
	String header = "", footer = "";
	private int copies = 1;
	private static PrintData instance;
	private static OutputStream outputStream;
	private static DataOutputStream dataOutputStream;
	Context context;
	private byte[] imageBytes;
	String lastError = "";
	public static boolean connectionState = true;

	private PrintData() {

	}

	public static PrintData getInstance() {
		if (null == instance) {
			instance = new PrintData();
		}
		return instance;
	}

	/**
	 * When there is no connection, or for any other eventType, nothing is sent and nothing is
	 * reported back.
	 */
	public void saveImage(Bitmap image, int eventType) {
		switch (eventType) {
		case AppUtils.IMAGE_DOWNLOAD:
			if (BluetoothService.btState) {
				String imageText = buildImageCommand(image);
				String checksumText = PrinterUtil.getCRC32Checksum(eventType,
						imageText);
				BluetoothService.writeBluetoothSocket(DataTypeConverter
						.hexStringToByteArray(checksumText));
				break;
			}
			break;
		}
	}

	/**
	 * Four fixed bytes come before the converter's hex rendering of the bitmap, and the result is
	 * framed by the caller.
	 */
	private String buildImageCommand(Bitmap image) {
		String message = "";
		message = message + DataTypeConverter.byteToHexString((byte) 0x1b);
		message = message + DataTypeConverter.byteToHexString((byte) 0x40);
		message = message + DataTypeConverter.byteToHexString((byte) 0x1d);
		message = message + DataTypeConverter.byteToHexString((byte) 0x2a);

		ImageConverter converter = new ImageConverter();
		message = message + converter.saveImageBitmap(image);
		return message;
	}

	/**
	 * Two fixed bytes followed by six 0x0a bytes, all built as hex text.
	 */
	private String buildFeedCommand() {
		String message = "";
		message = message + DataTypeConverter.byteToHexString((byte) 0x1d);
		message = message + DataTypeConverter.byteToHexString((byte) 0x2f);
		message = message + DataTypeConverter.byteToHexString((byte) 0x0a);
		message = message + DataTypeConverter.byteToHexString((byte) 0x0a);
		message = message + DataTypeConverter.byteToHexString((byte) 0x0a);
		message = message + DataTypeConverter.byteToHexString((byte) 0x0a);
		message = message + DataTypeConverter.byteToHexString((byte) 0x0a);
		message = message + DataTypeConverter.byteToHexString((byte) 0x0a);
		return message;
	}

	/**
	 * buffer must already be hex text, because it is framed and then decoded by
	 * hexStringToByteArray. Returns the framed hex that was sent. BLUETOOTH_PRINT without a
	 * connection returns a message instead; IMAGE_PRINT without one, or any other eventType,
	 * returns an empty string.
	 */
	public String print(String buffer, int eventType) {
		String checksumText = "";
		switch (eventType) {
		case AppUtils.BLUETOOTH_PRINT:
			if (BluetoothService.btState) {
				checksumText = PrinterUtil.getCRC32Checksum(eventType, buffer);
				BluetoothService.writeBluetoothSocket(DataTypeConverter
						.hexStringToByteArray(checksumText));
			} else {
				return "Please connent to printer";
			}
			
			break;   

		case AppUtils.IMAGE_PRINT:
			if (BluetoothService.btState) {
				checksumText = PrinterUtil.getCRC32Checksum(eventType,
						buildFeedCommand());
				BluetoothService.writeBluetoothSocket(DataTypeConverter
						.hexStringToByteArray(checksumText));
			}
			break;
		}
		return checksumText;
	}

}
