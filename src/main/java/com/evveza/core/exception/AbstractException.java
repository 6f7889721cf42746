package com.evveza.core.exception;

/**
 * Base of the application's checked exceptions. A failure carries either a cause, a message with
 * a reference, or a list of references with a cause.
 */
public abstract class AbstractException extends Exception {

	private static final long serialVersionUID = 1L;

	private String[] reference = null;

	protected AbstractException(Exception e) {
		super(e);
	}

	protected AbstractException(String message, String reference) {
		super(message);
		this.reference = new String[] { reference };
	}

	protected AbstractException(String[] reference, Exception e) {
		super(e);
		this.reference = reference;
	}
}
