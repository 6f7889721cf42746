package com.evveza.corelib.interfaces;

/**
 * Fingerprint data receiver call back it is used in capturing the fingerPrint
 * while capturing 
 * we need to implement This interface and return the fingerPrint data 
 */
public interface FingerPrintDataReceiver {

	/**
	 * Receives the reader's response as a string once a fingerprint capture finishes.
	 */
	@SuppressWarnings("unused")
	/**
	 * Receive data return from finger print reader
	 * Implement this method in the class that implements this Interface 
	 * 
	 */
	public void onFingerPrintDataReceived(String pResponseData);
}
