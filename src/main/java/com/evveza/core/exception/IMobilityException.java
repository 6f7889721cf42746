package com.evveza.core.exception;

/**
 * Failure of the mobility calculator front end (IMobilityAayuConnector.callAayu).
 */
public class IMobilityException extends Exception {

	private static final long serialVersionUID = 1L;

	public IMobilityException(String message) {
		super(message);
	}
}
