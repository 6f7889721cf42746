package com.evveza.corelib.interfaces;

/**
 * Receives the downloaded image bytes together with the resource id they belong to.
 */
@SuppressWarnings("all")
public interface ImageDownloadListener {

	/**
	 * To implement this function in the class that implements this interface.
	 * To view Downloaded image progress
	 * 
	 */
	public void onImageDownload(byte[] b, String resId);
}
