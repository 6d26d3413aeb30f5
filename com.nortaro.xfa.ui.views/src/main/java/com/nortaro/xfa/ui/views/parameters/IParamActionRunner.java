package com.nortaro.xfa.ui.views.parameters;

import com.nortaro.xfa.core.domain.INamedDataObject;

import org.eclipse.swt.widgets.Shell;

public interface IParamActionRunner {
	/**
	 * A null result means nothing was created, and ParametersManager then adds no row.
	 */
	INamedDataObject newParam(Shell parent);
	/**
	 * Returning null, or the same instance, means the table row is not replaced.
	 */
	INamedDataObject editParam(Shell parent, Object currentDataObject);
	/**
	 * @param dataObject the objects selected for delete, passed as a List
	 */
	Object deleteParam(Shell parent, Object dataObject);
}
