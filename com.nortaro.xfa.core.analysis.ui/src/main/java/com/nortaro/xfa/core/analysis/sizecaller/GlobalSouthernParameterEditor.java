/*
 * Editor for a GlobalSouthernParameter that keeps the cast data object. When asked for its UI, it
 * remembers the parent composite and hands back whatever mainPanel holds, creating no widgets in
 * this class.
 */
package com.nortaro.xfa.core.analysis.sizecaller;

import com.nortaro.xfa.core.analysis.AbstractParameterEditor;
import com.nortaro.xfa.core.domain.IParameterDataObject;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class GlobalSouthernParameterEditor extends AbstractParameterEditor {

	 Composite mainPanel;
	 Composite rangePanel;
	 Composite smoothingPanel;
	 Composite helpPanel;
	 Display display;
	 Shell shell;
	 Composite m_Parent;
	 GlobalSouthernParameter m_Parameter;

	@Override
	public void setParameterDataObject(IParameterDataObject dataObject) {
		m_Parameter = (GlobalSouthernParameter) dataObject;
	}

	@Override
	public Composite getUI(Composite parent) {
	        m_Parent = parent;

	        return mainPanel;
	}

}
