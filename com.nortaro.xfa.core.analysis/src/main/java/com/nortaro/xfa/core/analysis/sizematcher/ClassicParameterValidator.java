package com.nortaro.xfa.core.analysis.sizematcher;

import com.nortaro.xfa.core.domain.AbstractParameterDataObjectValidator;
import com.nortaro.xfa.core.domain.IParameterDataObject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This class is the validator for the <code>ClassicParameter</code>
 * class.
 */
public class ClassicParameterValidator extends AbstractParameterDataObjectValidator 
{
	
	/**
	 * The plug-in ID of this plug-in.
	 */
	private static final String pluginId = "com.nortaro.xfa.core.analysis.sizematcher.classicsizematcher";

	public ClassicParameterValidator() {
	}

	/**
	 * Constructor that creates an object that can validate the data of an
	 * instance of the <code>ClassicParameter</code> class.
	 * 
	 * @param data
	 *            The instance of <code>ClassicParameter</code> to validate.
	 */
	public ClassicParameterValidator(final IParameterDataObject data) {
		super(data);
	}

	/**
	 * Perform validation for the data object supplied to this sample
	 * size matcher interface.  The implementation of what validation
	 * to do for the specific validator is included here.  
	 * 
	 * @return An instance of <code>IStatus</code> to indicate if the data is
	 *         valid or not, or <code>null</code> if no data object is set.
	 */
	public IStatus validate() {
		
		// null means there is nothing to validate, which callers must tell apart from OK.
		if (this.parameterDataObject == null) {
			return null;
		}
		
		// No fields are checked. Any set data object yields OK with code 0 and an empty message.
		return new Status(IStatus.OK, pluginId, 0, "", null);

	}

}
