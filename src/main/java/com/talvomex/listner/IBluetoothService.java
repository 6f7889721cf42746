/*
 * Callback pair for text decoded from the Bluetooth link and bytes to write to it.
 */
package com.talvomex.listner;

public interface IBluetoothService {

	public void onBluetoothDataRecieved(String response);
	public byte[] onBluetoothDataWrite();
}
