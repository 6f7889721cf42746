package com.evveza.corelib.interfaces;

/**
 * @category Interface
 * 
 */
public interface ProgressListener {

	/**
	 * To implement this function in the class that implements this interface.
	 * This will increase the progress percentage. Accepts text and shows the
	 * relative text beside progress bar.
	 * 
	 * @param text
	 */
	public void increaseProgress(String text);
}
