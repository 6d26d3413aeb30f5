/*
 * Editor for a CubicSplineParameter: setParameterDataObject casts and stores the data object, and
 * getUI records the parent and returns the mainPanel field without building any widgets itself.
 */
package com.nortaro.xfa.core.analysis.sizecaller;

import com.nortaro.xfa.core.analysis.AbstractParameterEditor;
import com.nortaro.xfa.core.domain.IParameterDataObject;

import org.eclipse.swt.widgets.Composite;

public class CubicSplineParameterEditor extends AbstractParameterEditor {

	 Composite mainPanel;
	 Composite m_Parent;
	 CubicSplineParameter m_Parameter;


	
	@Override
	public void setParameterDataObject(IParameterDataObject dataObject) {
		m_Parameter = (CubicSplineParameter) dataObject;
	}

	@Override
	public Composite getUI(Composite parent) {
	        m_Parent = parent;

	        return mainPanel;
	}

}
