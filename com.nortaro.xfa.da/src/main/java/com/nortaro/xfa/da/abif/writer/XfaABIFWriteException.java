/*
 * Checked exception that wraps the cause of a failure while writing results.
 */
package com.nortaro.xfa.da.abif.writer;

public class XfaABIFWriteException extends Exception {
	private static final long serialVersionUID = -5296152897320539838L;

	public XfaABIFWriteException(Throwable cause) {
		super(cause);
	}
}
