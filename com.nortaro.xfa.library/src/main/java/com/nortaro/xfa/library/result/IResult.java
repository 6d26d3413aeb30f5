/*
 * Pairs an Eclipse status with a typed value read through getValue.
 */
package com.nortaro.xfa.library.result;

import org.eclipse.core.runtime.IStatus;

public interface IResult<T> extends IStatus {

	public T getValue();
}
