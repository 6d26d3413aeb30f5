package com.nortaro.xfa.core.domain;

/**
 * Checked exception for failures while reading, writing or converting data objects (files, XML,
 * byte streams). The cause is kept, so callers can get the original error back with getCause.
 */
public class DataAccessException extends Exception {

	private static final long serialVersionUID = 3172644907416129536L;

	public DataAccessException() {
		super();
	}

	public DataAccessException(String message) {
		super(message);
	}

	public DataAccessException(Throwable cause) {
		super(cause);
	}

	public DataAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
