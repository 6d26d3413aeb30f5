/*
 * Validator for local Southern parameters, which carry no settings, so validate only checks that a
 * parameter object is present.
 */
package com.nortaro.xfa.core.analysis.sizecaller;

import com.nortaro.xfa.core.domain.AbstractParameterDataObjectValidator;
import com.nortaro.xfa.core.domain.IParameterDataObject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class LocalSouthernParameterValidator extends AbstractParameterDataObjectValidator {

	private static final String pluginId = "com.nortaro.xfa.core.analysis.sizecaller.southern";

	
	
	public LocalSouthernParameterValidator(){
		super();
	}
	
	
	public LocalSouthernParameterValidator(IParameterDataObject parameter){
		super(parameter);
	}
	
	
	/**
	 * Gives null when parameterDataObject is null and an OK status with an empty message
	 * otherwise.
	 */
	public IStatus validate(){
		if ( parameterDataObject == null )
			return null;
		return new Status(IStatus.OK, pluginId, 0, "", null );
	}
	
	
}
