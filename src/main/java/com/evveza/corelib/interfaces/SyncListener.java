package com.evveza.corelib.interfaces;

/**
 * A single callback with no arguments, so listeners receive no result or status.
 */
public interface SyncListener {

	/**
	 * To implement this function in the class that implements this interface.
	 * Called on completion of sync.
	 * 
	 */
	public void OnSyncComplete();
}
