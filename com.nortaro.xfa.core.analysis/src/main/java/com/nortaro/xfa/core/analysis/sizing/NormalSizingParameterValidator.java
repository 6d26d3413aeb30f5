package com.nortaro.xfa.core.analysis.sizing;

import com.nortaro.xfa.core.domain.AbstractParameterDataObjectValidator;
import com.nortaro.xfa.core.domain.IParameterDataObject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * <p>
 * This is the validator for NormalSizingParameter.
 * </p>
 * 
 */
public class NormalSizingParameterValidator extends AbstractParameterDataObjectValidator {

    private static final String ERROR_ANALYSIS_START_STOP = "Analysis start point must not be greater than stop point";
    private static final String ERROR_SIZECALL_START_STOP = "Size calling start size must not be greater than stop size";

    private static final String pluginId = "com.nortaro.xfa.core.analysis.normalsizinganalyzer";

    /**
     * Default constructor.
     */
    public NormalSizingParameterValidator() {
        super();
    }

    /**
     * Constructor.
     * 
     * @param parameterDO
     *            the NormalSizingParameter Object to be validated
     */
    public NormalSizingParameterValidator(IParameterDataObject parameterDO) {
        super(parameterDO);
    }

    /**
     * Validates an int property (analysis start or stop point).
     */
    public IStatus validate(String propertyName, int value) {
        // check start point and end point, negative value is not allowed
        if (propertyName.equals(NormalSizingParameter.P_START_POINT)
                || propertyName.equals(NormalSizingParameter.P_STOP_POINT)) {
            // Zero is accepted. Any property name other than the two point names yields the
            // "Invalid argument supplied." error, and a null name throws.
            if (value >= 0) {
                return new Status(IStatus.OK, pluginId, 0, " ", null);
            } else if (value < 0) {
                return new Status(IStatus.ERROR, pluginId, 0, "Negative value is not allowed.", null);
            }
        }
        // unknown property
        return new Status(IStatus.ERROR, pluginId, 0, "Invalid argument supplied.", null);
    }

    /**
     * Validates a double property (size call start or stop size).
     */
    public IStatus validate(String propertyName, double value) {

        // check start size and stop size, negative value is not allowed
        if (propertyName.equals(NormalSizingParameter.P_START_SIZE)
                || propertyName.equals(NormalSizingParameter.P_STOP_SIZE)) {
            // NaN fails both comparisons, so it falls through to the "Invalid argument supplied."
            // error.
            if (value >= 0) {
                return new Status(IStatus.OK, pluginId, 0, " ", null);
            } else if (value < 0) {
                return new Status(IStatus.ERROR, pluginId, 0, "Negative value is not allowed.", null);
            }
        }

        // unknown property
        return new Status(IStatus.ERROR, pluginId, 0, "Invalid argument supplied.", null);
    }

    /**
     * Validates all properties of the parameter data object.
     */
    public IStatus validate() {
        // With no object attached, the result is null, not a Status, and callers must allow for
        // that.
        if (parameterDataObject == null) {
            return null;
        }

        IStatus result = null;
        // This cast throws if the attached object is not a NormalSizingParameter.
        NormalSizingParameter normalParams = (NormalSizingParameter) parameterDataObject;
        // The checks run in a fixed order and return the first failure only.
        result = validate(NormalSizingParameter.P_START_POINT, normalParams.getAnalysisStartPt());
        if (result.getSeverity() != IStatus.OK) {
            return result;
        }

        result = validate(NormalSizingParameter.P_STOP_POINT, normalParams.getAnalysisStopPt());
        if (result.getSeverity() != IStatus.OK) {
            return result;
        }

        result = validate(NormalSizingParameter.P_START_SIZE, normalParams.getSizeCallStartSize());
        if (result.getSeverity() != IStatus.OK) {
            return result;
        }

        result = validate(NormalSizingParameter.P_STOP_SIZE, normalParams.getSizeCallStopSize());
        if (result.getSeverity() != IStatus.OK) {
            return result;
        }

        // relation check, start point and start size should not exceed stop point and stop size respectively.
        if (normalParams.getAnalysisStartPt() > normalParams.getAnalysisStopPt()) {
            return new Status(IStatus.ERROR, pluginId, 0, ERROR_ANALYSIS_START_STOP, null);
        }

        if (normalParams.getSizeCallStartSize() > normalParams.getSizeCallStopSize()) {
            return new Status(IStatus.ERROR, pluginId, 0, ERROR_SIZECALL_START_STOP, null);
        }

        // This overall OK carries a null message, while the single-property OK carries " ".
        return new Status(IStatus.OK, pluginId, 0, null, null);

    }

}
