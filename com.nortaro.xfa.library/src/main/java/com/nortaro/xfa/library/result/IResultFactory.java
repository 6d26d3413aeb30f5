package com.nortaro.xfa.library.result;

import java.util.List;

import org.eclipse.core.runtime.IStatus;

/**
 * <p>
 * Factory to generate IResult instances.	
 * </p>
 */
public interface IResultFactory {

	/**
	 * Generate a result with an ok status and a particular value
	 * @param value particular value
	 * @return result instance
	 */
	public <T> IResult<T> getOKResult(T value);

	/**
	 * Generate a result with the warning status and a particular value
	 * @param value particular value
	 * @param msg message to associate with the status
	 * @param t exception to associate with the status
	 * @return result instance
	 */
	public <T> IResult<T> getWarnResult(T value, String msg, Throwable t);

	/**
	 * Generate a result with the warning status and a particular value
	 * @param value specified value
	 * @param msg message to associate with the status
	 * @return result instance
	 */
	public <T> IResult<T> getWarnResult(T value, String msg);

	/**
	 * Generate a result with a warning status.
	 * @param value the result value.
	 * @param code status code
	 * @param message the message.
	 * @param exception the exception to associate with the status
	 * @return the result instance.
	 */
	public <T> IResult<T> getWarnResult(T value, int code, String message, Throwable exception);


	/**
	 * Generate a result with an error status and no value.
	 * @param message the message.
	 * @param exception the exception to associate with the status
	 * @return the result instance.
	 */
	public <T> IResult<T> getErrorResult(String message, Throwable exception);

	/**
	 * Generate a result with the warning status and a particular value
	 * @param value specified value
	 * @param msg message to associate with the status
	 * @param list status list
	 * @return result instance
	 */
	public <T> IResult<T> getWarnResult(T value, String msg, List<? extends IStatus> list);

	/**
	 * Generate a result with the warning status and a particular value.
	 * @param code status code
	 * @param msg message to associate with the status
	 * @return result instance
	 */
	public <T> IResult<T> getWarnResult(int code, String msg);
}
