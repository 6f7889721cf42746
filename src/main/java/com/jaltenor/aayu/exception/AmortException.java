package com.jaltenor.aayu.exception;

/**
 * Failure of the amortisation engine. Input that the engine refuses is reported as the nested
 * ValidationException.
 */
public class AmortException extends Exception {

	private static final long serialVersionUID = 1L;

	public AmortException(String message) {
		super(message);
	}

	public static class ValidationException extends AmortException {

		private static final long serialVersionUID = 1L;

		public ValidationException(String message) {
			super(message);
		}
	}
}
