/*
 * Contract for checking a parameter data object: the object is bound through the setter, single
 * fields are checked by name with object, int or double values, the whole object with validate(),
 * and numeric bounds with validateRange, each answering with an Eclipse IStatus.
 */
package com.nortaro.xfa.core.domain;

import org.eclipse.core.runtime.IStatus;

public interface IParameterDataObjectValidator {
	
	/**
	 * Shared message texts that implementations can place in the statuses they return.
	 */
	public static final String ERROR_ZERO_VALUE = "Zero value is not allowed.";
	public static final String ERROR_POSITIVE_VALUE = "Positive value is not allowed.";
	public static final String ERROR_NEGATIVE_VALUE = "Negative value is not allowed.";
	public static final String ERROR_LARGER_THAN_ONE_VALUE = "Value larger than one(1) is not allowed.";
	public static final String ERROR_EVEN_VALUE = "Even value is not allowed.";	
	public static final String ERROR_PARAMETER_ARG = "Invalid argument supplied.";
	
	public void setParameterDataObject(IParameterDataObject parameterDataObject);
	
	public IParameterDataObject getParameterDataObject();
	
	public IStatus validate(String fieldName, Object value);
	
	public IStatus validate(String fieldName, int value);
	
	public IStatus validate(String fieldName, double value);
	
	public IStatus validate();
	
	public IStatus validateRange(String fieldName, String dataType, double min, double max);
}
