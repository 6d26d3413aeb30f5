package com.nortaro.xfa.library.abif;

/**
 * Common interface to handle debugging code.
 */
public interface ABIFdebug
{
	/** 
     * Trigger for internal debug code.
     * <br/>
     * Usage: <code> if ( ABIF_DEBUG ) statement; </code>
     */
    public static final boolean ABIF_DEBUG = true;		

	/** Trigger for debug code to print/throw conditions that may be 
	 * out of the ordinary. Usage: <code> if ( ABIF_WARNING ) statement; </code> 
	 */
	public static final boolean ABIF_WARNING = true;
		
	/**
	 * Trigger to ignore/allow the reading of empty data. 
	 */
	public static final boolean ABIF_NO_EMPTY_DATA_READ = false;

	/**
	 * Trigger to ignore/allow the writing of empty data. 
	 */
	public static final boolean ABIF_NO_EMPTY_DATA_WRITE = false;

	/** Debug method to throw an exception if the specified condition is met.
	 * @param condition information if exception is to be thrown
	 *                  true means throw it
	 *                  false means don't throw it
	 * @param source is the class calling this method
	 * @param methodName is the name of the method calling this method
	 * @param message is text to print out
	 */
	void throwDebug(boolean condition, Object source, String methodName, String message)
		throws ABIFdebugException;
}
