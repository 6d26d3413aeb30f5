/*
 * Validator for the least-squares parameters: a per-key check for the order setting, and a
 * whole-object check that only tests whether a parameter object is present.
 */
package com.nortaro.xfa.core.analysis.sizecaller;

import com.nortaro.xfa.core.domain.AbstractParameterDataObjectValidator;
import com.nortaro.xfa.core.domain.IParameterDataObject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class LSQParameterValidator extends AbstractParameterDataObjectValidator {

private static final String pluginId = "com.nortaro.xfa.core.analysis.sizecaller.lsq";
	
	public LSQParameterValidator(){
		super();
		
	}
	
	public LSQParameterValidator(IParameterDataObject parameter){
		super(parameter);
	}
	
	
	/**
	 * Only P_ORDER is accepted; values above zero pass, zero and negatives get separate error
	 * messages, and any other key is an error. A null key throws NullPointerException.
	 */
	public IStatus validate(String key, int value){
		if ( key.equals(LSQParameter.P_ORDER)){
			if(value>0)
					return new Status(IStatus.OK, pluginId, 0, "", null );
			else if(value<0)
				return new Status(IStatus.ERROR, pluginId, 0, "Negative value is not allowed.", null);
			else 
				return new Status(IStatus.ERROR, pluginId, 0, "Zero value is not allowed.", null);
		}
		return new Status(IStatus.ERROR, pluginId, 0, "Invalid argument supplied.", null);
	}
	
	public IStatus validate(){
		if ( parameterDataObject == null )
			return null;
		return new Status(IStatus.OK, pluginId, 0, "", null );
		
	}

}
