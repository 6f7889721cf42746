package com.evveza.core.exception;

/** 
 * This is custom exeception class which will be thrown when there
 * is any error occurred.
 * @param errorCode (string) error code
 * @param errorMsg (string) Error message
 */

public class MobileAppException extends Exception {

	private String errorCode = null;
	private String errorMsg = null;

	/**
	 * getMessage() stays null; read the message through getErrorMessage().
	 */
	public MobileAppException(String code, String msg) {
		this.errorCode = code;
		this.errorMsg = msg;
	}

	public String getErrorMessage() {
		return errorMsg;
	}

	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * Either part prints as "null" when it was passed as null.
	 */
	public String getCodeMessage() {
		return errorCode + " : " + errorMsg;
	}
}
