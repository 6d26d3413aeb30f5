package com.nortaro.xfa.core.analysis.baseliner;

import com.nortaro.xfa.core.domain.AbstractParameterDataObjectValidator;
import com.nortaro.xfa.core.domain.IParameterDataObject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Checks TopBot baseliner parameters. Only the window size property is recognised.
 */
public class TopBotParameterValidator extends AbstractParameterDataObjectValidator {

	/**
	 * Plug-in ID
	 */
	private static final String pluginId = "com.nortaro.xfa.core.analysis.baseliner.topbot"; //$NON-NLS-1$

	/**
	 * Constructor
	 * 
	 * 
	 */
	public TopBotParameterValidator() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * 
	 * @param topBotParameter
	 */
	public TopBotParameterValidator(IParameterDataObject topBotParameter) {
		super(topBotParameter);
	}

	/**
	 * Validation method for given IDataObject property
	 * 
	 * @param propertyName
	 *            the id for the property to be validated
	 * @param value
	 *            the value for the property to be validated
	 * @return a standard object denoting the result of the validation
	 */
	public IStatus validate(String propertyName, int value) {
		IStatus status = null;
		// A window size is valid only when positive and odd: 5 passes, 4 gives the even-value
		// error, and 0 and -3 get their own errors. In Java -3 % 2 is -1, so negative odd values
		// fail the first test and reach the negative branch.
		if (propertyName.equals("com.nortaro.xfa.core.analysis.baseliner.topbot.windowsize")) { //$NON-NLS-1$
			if (value > 0 && value % 2 > 0)
				status = new Status(IStatus.OK, pluginId, 0, "", null); //$NON-NLS-1$
			else
				if (value < 0)
					status = new Status(IStatus.ERROR, pluginId, 0, "Negative value is not allowed.", null); //$NON-NLS-1$
				else
					if (value == 0)
						status = new Status(IStatus.ERROR, pluginId, 0, "Zero value is not allowed.", null); //$NON-NLS-1$
					else
						if (value % 2 == 0)
							status = new Status(IStatus.ERROR, pluginId, 0, "Even value is not allowed.", //$NON-NLS-1$
									null);
		}

		// Any property name other than the window size arrives here with status still null and is
		// reported as an invalid argument.
		if (status == null)
			status = new Status(IStatus.ERROR, pluginId, 0, "Invalid argument supplied.", null); //$NON-NLS-1$

		return status;
	}

	/**
	 * Validation method for the window size property
	 * 
	 * @return a standard object denoting the result of the validation, or null
	 *         if there is no parameter object
	 */
	public IStatus validate() {
		if (parameterDataObject == null)
			return null;
		// The held parameter object must be a TopBotParameter, or this cast throws.
		return validate("com.nortaro.xfa.core.analysis.baseliner.topbot.windowsize", //$NON-NLS-1$
				((TopBotParameter) parameterDataObject).getWindowSize());
	}
}
