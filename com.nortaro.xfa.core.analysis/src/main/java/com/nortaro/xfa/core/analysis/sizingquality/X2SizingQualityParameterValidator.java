/*
 * Checks X2SizingQualityParameter values with per-field rules keyed by that class's public name
 * constants. SQ thresholds must lie in 0 to 1, and linear fragment limits must be non-negative.
 * validate() on the bound object checks both SQ values, then their order, then both linear limits,
 * then their order, and returns the first error found or OK.
 */
package com.nortaro.xfa.core.analysis.sizingquality;

import com.nortaro.xfa.core.domain.AbstractParameterDataObjectValidator;
import com.nortaro.xfa.core.domain.IParameterDataObject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class X2SizingQualityParameterValidator extends AbstractParameterDataObjectValidator {
	
	private static final String ERROR_MIN_MAX_SQ = "SQ PASS threshold must be larger than or equal to FAIL threshold.";
	private static final String ERROR_MIN_MAX_LINEAR_FRAGMENT = "LINEAR FRAGMENT End must be larger than Start.";
	
	private static final String pluginId = "com.nortaro.xfa.core.analysis.sizingquality.x2quality";
	
	
	public X2SizingQualityParameterValidator(IParameterDataObject parameterDataObject) {
		super(parameterDataObject);
	}
	
	public X2SizingQualityParameterValidator()
	{
	}
	
	/**
	 * Each bound is checked on its own first. Order is checked only for the two known min field
	 * names, and equal bounds are rejected only for the linear fragment. Any other name passes whatever the order.
	 */
	public IStatus validateRange(String vMinFieldName, String vMaxFieldName, double vMin, double vMax) {
		IStatus status = validate(vMinFieldName, vMin);
		if(status.getSeverity() != IStatus.OK) {
			return status;
		}
		
		status = validate(vMaxFieldName, vMax);
		if(status.getSeverity() != IStatus.OK) {
			return status;
		}
		
		if(vMin >= vMax) {
			if(vMinFieldName.equals(X2SizingQualityParameter.P_MIN_LINEAR_FRAGMENT)) {
				return new Status(IStatus.ERROR, pluginId, 0, ERROR_MIN_MAX_LINEAR_FRAGMENT, null);
			}
			if(vMinFieldName.equals(X2SizingQualityParameter.P_MIN) && vMin > vMax) {
				return new Status(IStatus.ERROR, pluginId, 0, ERROR_MIN_MAX_SQ, null);
			}
		}
		
		return new Status(IStatus.OK, pluginId, 0, "", null);
	}

	/**
	 * A NaN value fails every comparison and falls through to the final "Invalid argument
	 * supplied." error, as does any unrecognized field name.
	 */
	public IStatus validate(String fieldName, double val) {
		// SQ thresholds must lie within [0, 1]
		if (fieldName.equals(X2SizingQualityParameter.P_MIN)||
			fieldName.equals(X2SizingQualityParameter.P_MAX)) {
			if(val >=0 && val<=1.0) {
				return new Status(IStatus.OK, pluginId, 0, "", null);
			} else if(val < 0) {
				return new Status(IStatus.ERROR, pluginId, 0, "Negative value is not allowed.", null);
			} else if(val > 1) {
				return new Status(IStatus.ERROR, pluginId, 0, "Value larger than one(1) is not allowed.", null);
			} 	
		}
		// linear fragment limits must not be negative
		else if (fieldName.equals(X2SizingQualityParameter.P_MAX_LINEAR_FRAGMENT) ||
				 fieldName.equals(X2SizingQualityParameter.P_MIN_LINEAR_FRAGMENT)) {
			if(val >=0) {
				return new Status(IStatus.OK, pluginId, 0, "", null);
			} else if(val < 0) {
				return new Status(IStatus.ERROR, pluginId, 0, "Negative value is not allowed.", null);
			} 
		}
		
		return new Status(IStatus.ERROR, pluginId, 0, "Invalid argument supplied.", null);
	}
	
	public IStatus validate() {
		// Returns null, not a Status, when no object is bound, so callers must allow for that.
		if (parameterDataObject == null)
			return null;
		
		IStatus status = null;
		// The cast throws ClassCastException if the bound object is of another type.
		X2SizingQualityParameter param = (X2SizingQualityParameter) parameterDataObject;
		
		status = validate(X2SizingQualityParameter.P_MIN, param.getSqMinValue());
		if(status.getSeverity() != IStatus.OK) 
			return status;
		
		status = validate(X2SizingQualityParameter.P_MAX, param.getSqMaxValue());
		if(status.getSeverity() != IStatus.OK) 
			return status;
		
		// Equal SQ thresholds pass, e.g. 0.5 and 0.5, while equal linear limits below fail, e.g.
		// 800 and 800.
		if(param.getSqMinValue() > param.getSqMaxValue()) {
			return new Status(IStatus.ERROR, pluginId, 0, 
					ERROR_MIN_MAX_SQ, null);
		}
		
		status = validate(X2SizingQualityParameter.P_MAX_LINEAR_FRAGMENT, param.getMaxLinearFragment());
		if(status.getSeverity() != IStatus.OK) 
			return status;
		
		status = validate(X2SizingQualityParameter.P_MIN_LINEAR_FRAGMENT, param.getMinLinearFragment());
		if(status.getSeverity() != IStatus.OK) 
			return status;
		
		if(param.getMinLinearFragment() >= param.getMaxLinearFragment()) {
			return new Status(IStatus.ERROR, pluginId, 0, 
					ERROR_MIN_MAX_LINEAR_FRAGMENT, null);
		}
		
		return new Status(IStatus.OK, pluginId, 0, "", null);
	}
}
