package com.nortaro.xfa.library.util;

/**
 * Wrapper used to supply singleton instances.
 * 
 */
public interface ISingletonWrapper {

	/**
	 * Used by ObjectFactory when a contribution sets singleton="true". The returned object is
	 * handed out instead of the wrapper.
	 */
	public Object getSingletonInstance();
}
