/*
 * Validator that DPParameter creates bound to itself. It reports an OK status for any bound
 * parameter object and null when none is bound.
 */
package com.nortaro.xfa.core.analysis.sizematcher;

import com.nortaro.xfa.core.domain.AbstractParameterDataObjectValidator;
import com.nortaro.xfa.core.domain.IParameterDataObject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DPParameterValidator extends AbstractParameterDataObjectValidator {

	private static final String pluginId = "com.nortaro.xfa.core.analysis.sizematcher.dpsizematcher";

	public DPParameterValidator() {
		super();
	}

	public DPParameterValidator(IParameterDataObject pdo) {
		super(pdo);
	}

	public IStatus validate() {
		if (parameterDataObject == null)
			return null;

		// No field values are checked, and the status message is empty.
		IStatus result = new Status(IStatus.OK, pluginId, IStatus.OK, "", null);

		return result;
	}
}
