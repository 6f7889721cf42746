/*
 * Callback that receives the Bluetooth connection outcome as a flag plus a short status text.
 */
package com.talvomex.listner;

public interface IBleConnection {

	//BLUETOOTH CONNECTION	
	public void processBleconnection(Boolean state, String response);
}
