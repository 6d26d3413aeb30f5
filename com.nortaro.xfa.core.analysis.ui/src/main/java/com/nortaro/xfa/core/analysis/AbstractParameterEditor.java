/*
 * Provides a base IParameterEditor whose setters store the editor id, the analysis id and the
 * parameter data object in protected fields for subclasses. Its UI, save, revert and size methods
 * do nothing or return null, false or 0, so a subclass overrides only what it needs.
 */
package com.nortaro.xfa.core.analysis;

import com.nortaro.xfa.core.domain.IParameterDataObject;

import org.eclipse.swt.widgets.Composite;

public class AbstractParameterEditor implements IParameterEditor {
    protected String id;
    protected String analysisid;
    
    protected IParameterDataObject parameterDataObject; 
    protected int height;
	protected int width;
	
	public AbstractParameterEditor () {		
	}
	
	public void setParameterDataObject ( IParameterDataObject dataObject ) {
	    this.parameterDataObject = dataObject;
	}
	
	public IParameterDataObject getParameterObject() {
	    return parameterDataObject;
	}

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getAnalysisID() {
        return analysisid;
    }

    public void setAnalysisID(String id) {
        this.analysisid = id;
    }

    /**
     * Both getUI forms return null, so a caller gets no widgets unless a subclass overrides them.
     */
    public Composite getUI() {
        return null;
    }
    
	public Composite getUI( Composite composite ) {
		return null;
	}
	
	public void save() {
		
	}
	
	public void revertToDefaults() {
		
	}
	
	public boolean isModified() {
		return false;
	}
	
	public int getHeight() {
	    return 0;
	}
	
	public int getWidth() {
	    return 0;
	}
	
}
