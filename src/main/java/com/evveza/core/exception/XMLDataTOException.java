/*
 * Groups XML tag-handling failures as nested subclasses, each using one protected constructor of
 * this class; all but AddTagFailure pass only a message, which becomes a new Exception handed up
 * to ApplicationException.
 */
package com.evveza.core.exception;

public class XMLDataTOException extends ApplicationException {

	private static final long serialVersionUID = 1L;

	protected XMLDataTOException(Exception e) {
		super(e);
	}

	protected XMLDataTOException(String message) {
		// Wrapping here goes through the parent's exception constructor rather than its message
		// constructor, which wraps the same way.
		super(new Exception(message));
	}

	protected XMLDataTOException(String[] reference, Exception e) {
		super(reference, e);
	}

	public static class AddTagFailure extends XMLDataTOException {

		private static final long serialVersionUID = 1L;

		public AddTagFailure(String reference, Exception e) {
			super(e);
		}

	}

	public static class TagNameNotFound extends XMLDataTOException {

		private static final long serialVersionUID = 1L;

		public TagNameNotFound(String message) {
			super(message);
		}
	}

	public static class TagValuesMismatch extends XMLDataTOException {

		private static final long serialVersionUID = 1L;

		public TagValuesMismatch(String message) {
			super(message);
		}
	}

	public static class TagValuesNotFound extends XMLDataTOException {

		private static final long serialVersionUID = 1L;

		public TagValuesNotFound(String message) {
			super(message);
		}
	}

	public static class XMLFragmentNotSpecified extends XMLDataTOException {

		private static final long serialVersionUID = 1L;

		public XMLFragmentNotSpecified(String message) {
			super(message);
		}
	}

}
