package com.nortaro.xfa.da;

/**
 * Checked exception. AnalysisMethodReader wraps every ABIF and other read failure in it.
 */
public class ReadException extends Exception {
  
	/**
	 * Keep this fixed so serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = 6667635100683910789L;

	/**
	 * Create a new instance with no message or cause set.
	 */
	public ReadException() {
	}

	/**
	 * Create a new instance with the given message and cause.
	 * 
	 * @param msg Message for the instance.
	 * @param cause Cause for the instance.
	 */
	public ReadException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

	/**
	 * Create a new instance with the given message and no cause.
	 * 
	 * @param message Message for the instance.
	 */
	public ReadException(final String message) {
        super(message);
    }
	
	/**
	 * Create a new instance with the given cause. Message is built from the cause exception or null
	 * if no cause is set.
	 * 
	 * @param cause Cause of the exception.
	 */
	public ReadException(final Throwable cause) {
        super(cause);
    }

}
