/*
 * Defines an analysis parameter editor: identified by an editor id and an analysis id and bound to
 * a parameter data object, it builds its widgets, saves or reverts values, reports changes and
 * gives a preferred size.
 */
package com.nortaro.xfa.core.analysis;

import com.nortaro.xfa.core.domain.IParameterDataObject;

import org.eclipse.swt.widgets.Composite;

public interface IParameterEditor {
	
	public void setParameterDataObject( IParameterDataObject dataObject );
    public String getID();
    public void setID( String id );
    public String getAnalysisID();
    public void setAnalysisID( String id );
    public Composite getUI();
	public Composite getUI( Composite composite );
	public void save();
	public boolean isModified();
	public IParameterDataObject getParameterObject();
	public int getHeight();
	public int getWidth();
	public void revertToDefaults();
}
