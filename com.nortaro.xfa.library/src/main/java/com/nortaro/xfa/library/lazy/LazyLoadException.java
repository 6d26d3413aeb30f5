/*
 * Checked exception for failures while loading data on demand, with the usual message and cause
 * constructors.
 */
package com.nortaro.xfa.library.lazy;

public class LazyLoadException extends Exception {

	private static final long serialVersionUID = 5550676365830959532L;

	public LazyLoadException() {
		super();
	}

	public LazyLoadException(String message, Throwable cause) {
		super(message, cause);
	}

	public LazyLoadException(String message) {
		super(message);
	}

	public LazyLoadException(Throwable cause) {
		super(cause);
	}
}
