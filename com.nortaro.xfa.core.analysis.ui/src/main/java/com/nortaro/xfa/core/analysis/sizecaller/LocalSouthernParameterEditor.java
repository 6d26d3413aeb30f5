/*
 * Editor for a LocalSouthernParameter whose getUI records the parent, calls createWidgets and then
 * setInitialData, and returns mainPanel. Both hooks are empty here, so a subclass overriding them
 * supplies the widgets and sets mainPanel.
 */
package com.nortaro.xfa.core.analysis.sizecaller;

import com.nortaro.xfa.core.analysis.AbstractParameterEditor;
import com.nortaro.xfa.core.domain.IParameterDataObject;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class LocalSouthernParameterEditor extends AbstractParameterEditor {

	Composite mainPanel;
	 Composite rangePanel;
	 Composite smoothingPanel;
	 Composite helpPanel;
	 Display display;
	 Shell shell;
	 Composite m_Parent;
	 LocalSouthernParameter m_Parameter;

	@Override
	public void setParameterDataObject(IParameterDataObject dataObject) {
		m_Parameter = (LocalSouthernParameter) dataObject;
	}

	@Override
	public Composite getUI(Composite parent) {
	        m_Parent = parent;
	        createWidgets();
	        setInitialData();

	        return mainPanel;
	}
	
    protected void createWidgets() {
    	
    }
    protected void setInitialData() {
    	
    }

}
