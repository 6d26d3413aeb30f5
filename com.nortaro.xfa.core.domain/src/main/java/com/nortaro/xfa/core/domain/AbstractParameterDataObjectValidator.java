/*
 * Provides a validator that keeps a reference to one parameter data object, set by either
 * constructor or by the setter, and answers every validate and validateRange call with a null
 * status; subclasses override the checks they need.
 */
package com.nortaro.xfa.core.domain;

import org.eclipse.core.runtime.IStatus;

public class AbstractParameterDataObjectValidator implements IParameterDataObjectValidator {
	/**
	 * Stays null until a constructor argument or setParameterDataObject supplies it.
	 */
	protected IParameterDataObject parameterDataObject = null;

	public AbstractParameterDataObjectValidator() {
	}

	public AbstractParameterDataObjectValidator(IParameterDataObject parameterDataObject) {
		this.parameterDataObject = parameterDataObject;
	}

	public void setParameterDataObject(IParameterDataObject parameterDataObject) {
		this.parameterDataObject = parameterDataObject;
	}

	public IParameterDataObject getParameterDataObject() {
		return parameterDataObject;
	}

	public IStatus validate(String fieldName, Object value) {
		return null;
	}

	public IStatus validate(String fieldName, int value) {
		return null;
	}

	public IStatus validate(String fieldName, double value) {
		return null;
	}

	public IStatus validate() {
		return null;
	}

	public IStatus validateRange(String fieldName, String dataType, double min, double max) {
		return null;
	}
}
