package com.evveza.corelib.interfaces;

/**
 * Progress callback that NotificationHandler.saveNotifications hands on to the connector.
 */
@SuppressWarnings("all")
public interface DownloadProgressListener {

	/**
	 * To implement this function in the class that implements this interface.
	 * To get Downloading image progress
	 * 
	 */
	public void increaseProgress();
}
