/*
 * Unchecked exception for lazy loading. AbstractCacheProxy.getData throws it when neither the
 * proxy, the cache nor the loader yields the object.
 */
package com.nortaro.xfa.library.lazy;

public class LazyLoadRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -7387871610129607792L;

	public LazyLoadRuntimeException() {
		super();
	}

	public LazyLoadRuntimeException(String message) {
		super(message);
	}

	public LazyLoadRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public LazyLoadRuntimeException(Throwable cause) {
		super(cause);
	}
}
