package com.evveza.corelib.interfaces;

import com.evveza.corelib.model.ReceiptItem;

/**
 * The interface to handle callbacks when print button is clicked from the modes of payments in receipt module
 *
 *
 */
public interface PrintCallbacks {
	/**
	 * Callback which is invoked when print button is clicked from the modes of payment views
	 *
	 * @param receiptItem the mode of payment on which print button was clicked
	 */
	public void onPrintClick(ReceiptItem receiptItem);
}
