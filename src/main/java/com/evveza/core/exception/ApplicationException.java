/*
 * Routes every constructor into AbstractException: a bare message is wrapped in a new Exception,
 * and the public SQL constructor puts its single reference string into a one-element array
 * alongside the cause.
 */
package com.evveza.core.exception;

import java.sql.SQLException;

public class ApplicationException extends AbstractException {

	private static final long serialVersionUID = 1L;

	protected ApplicationException(Exception e) {
		super(e);
	}

	protected ApplicationException(String message, String reference) {
		super(message, reference);
	}

	protected ApplicationException(String message) {
		super(new Exception(message));
	}

	protected ApplicationException(String[] reference, Exception e) {
		super(reference, e);
	}

	public ApplicationException(String string, SQLException e) {
		super(new String[] { string }, e);
	}
}
