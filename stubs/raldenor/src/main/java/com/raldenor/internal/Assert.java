/*
 * Stand-in for a class of the outside com.raldenor widget library, which is not available.
 * Written from its callers in this program; only the members they use.
 */
package com.raldenor.internal;

/**
 * Argument checks.
 */
public class Assert {

	/**
	 * Throws an IllegalArgumentException with the message when the object is null.
	 */
	public static void isNotNull(Object object, String message) {
		if (object == null)
			throw new IllegalArgumentException(message);
	}
}
