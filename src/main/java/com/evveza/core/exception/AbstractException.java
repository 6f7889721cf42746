package com.evveza.core.exception;

/**
 * Base of the application's checked exceptions. A failure carries a cause, a message with a
 * reference, or references with a cause; the references go into the message.
 */
public abstract class AbstractException extends Exception {

	private static final long serialVersionUID = 1L;

	protected AbstractException(Exception e) {
		super(e);
	}

	protected AbstractException(String message, String reference) {
		super(message + " [" + reference + "]");
	}

	protected AbstractException(String[] reference, Exception e) {
		super(java.util.Arrays.toString(reference), e);
	}
}
