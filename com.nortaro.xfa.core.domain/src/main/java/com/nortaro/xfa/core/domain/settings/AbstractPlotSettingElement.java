/*
 * Base for named plot-setting elements: it adds a string id whose setter marks the object dirty,
 * and it leaves reverting to defaults and XML conversion to subclasses. It also gives subclasses
 * one helper that turns a DOM document into text.
 */
package com.nortaro.xfa.core.domain.settings;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.NamedDataObject;
import com.nortaro.xfa.library.util.XmlUtil;

import org.w3c.dom.Document;

public abstract class AbstractPlotSettingElement extends NamedDataObject implements IPlotSettingElement {
	
	private static final long serialVersionUID = 8399934635278909155L;

	protected String id;
	
	public AbstractPlotSettingElement() {
		super();
	}

	public AbstractPlotSettingElement(long primaryKey) {
		super(primaryKey);
	}
	
	/**
	 * Clone.
	 * 
	 * @return the object
	 */
	@Override
	public Object clone(){
		return super.clone();
	}
	
	/**
	 * Returns the id.
	 * 
	 * @return String
	 */
	public String getID(){
		return id;
	}

	public void setID(String id){
		this.id = id;
		setDataDirty(true);
	}
	
	public abstract void revertToDefault();
	
	public abstract String getXML() throws DataAccessException;
	
	public abstract void setXML(String xml) throws DataAccessException;
	
	protected String writeDocumentToString(Document doc) throws DataAccessException {
		try {
			return XmlUtil.writeDocumentToString(doc);
		} catch (Exception e) {
			// Every failure from the XML writer is rethrown as the checked DataAccessException, so
			// callers of getXML deal with one exception type.
			throw new DataAccessException("Unable to create XML", e);
		}
	}
}
