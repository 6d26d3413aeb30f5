package com.nortaro.xfa.core.analysis.smoother;

import com.nortaro.xfa.core.domain.AbstractParameterDataObjectValidator;
import com.nortaro.xfa.core.domain.IParameterDataObject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Parameter validator for binomial smoother.
 */
public class BinomialParameterValidator extends
		AbstractParameterDataObjectValidator {

	private static final String pluginId = "com.nortaro.xfa.core.analysis.smoother.BinomialSmoother";

	/**
	 * Default class constructor.
	 */
	public BinomialParameterValidator() {
		super();
	}

	/**
	 * Class constructor taking a parameterDataObject.
	 * 
	 * @param dataObject
	 */
	public BinomialParameterValidator(IParameterDataObject dataObject) {
		super(dataObject);
	}

	/**
	 * Only P_SMOOTH with a count of zero (no smoothing) or above is valid. Negative counts and any
	 * other id give ERROR status, and a null id throws.
	 */
	public IStatus validate(String id, int smoothValue) {
		IStatus returnStatus;

		if (id.equals(BinomialParameter.P_SMOOTH)) {
			if (smoothValue > 0) {
				returnStatus = new Status(Status.OK, pluginId, Status.OK, null,
						null);
			} else if (smoothValue < 0) {
				returnStatus = new Status(Status.ERROR, pluginId, Status.OK,
						"Negative value is not allowed.", null);
			} else if (smoothValue == 0) {
				returnStatus = new Status(Status.OK, pluginId, Status.OK, null,
						null);
			} else {
				returnStatus = new Status(Status.ERROR, pluginId, Status.OK,
						"Invalid argument supplied.", null);
			}
		} else {
			returnStatus = new Status(Status.ERROR, pluginId, Status.OK,
					"Invalid argument supplied.", null);
		}

		return returnStatus;
	}

	public IStatus validate() {

		// Returns null rather than a status when no object is bound, so callers must check for
		// null.
		if (parameterDataObject == null) {
			return null;
		}

		// The bound object must be a BinomialParameter or the cast fails.
		return validate(BinomialParameter.P_SMOOTH,
				((BinomialParameter) parameterDataObject).getSmoothValue());
	}
}
