/*
 * A module that adds to the base Module fields the ID of an analysis data object and an ordered
 * list of UI definitions. getXMLElement writes a "module" element holding the type tag, the base
 * sub-elements, the analysis object ID and then one child per UI. readXMLElements reads these back
 * in the same order from one cursor. Reading appends to the existing UI list, so reading into an
 * instance that already has UIs adds to them.
 */
package com.nortaro.xfa.core.workflow;

import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AnalysisModule extends Module implements IAnalysisModule {
	private final static String ANALYSIS_OBJECT_ID_TAG = "analysis-object-id";
	public final static String TYPE = "analysis-module";

	protected String analysisObjectID; // the data object
	protected List<AnalysisModuleUI> analysisModuleUIs = new ArrayList<AnalysisModuleUI>(); // the definitions of the data views

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof AnalysisModule))
			return false;
		if (!super.equals(obj))
			return false;
		AnalysisModule other = (AnalysisModule) obj;
		// List equality depends on order, so two modules with the same UIs in a different order
		// are not equal.
		if (analysisModuleUIs == null) {
			if (other.analysisModuleUIs != null)
				return false;
		} else if (!analysisModuleUIs.equals(other.analysisModuleUIs))
			return false;
		if (analysisObjectID == null) {
			if (other.analysisObjectID != null)
				return false;
		} else if (!analysisObjectID.equals(other.analysisObjectID))
			return false;
		return true;
	}
	
	public String getAnalysisObjectID() {
		return this.analysisObjectID;
	}
	
	public void setAnalysisObjectID(String id) {
		this.analysisObjectID = id;
	}
	
	public void setAnalysisModuleUIs(List<AnalysisModuleUI> uis) {
		this.analysisModuleUIs = uis;
	}
	
	public List<AnalysisModuleUI> getAnalysisModuleUIs() {
		return this.analysisModuleUIs;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.xfa.core.workflow.IModule#getXMLElement(org.w3c.dom.Document)
	 */
	@Override
	public Element getXMLElement(Document doc) {
		Element e = doc.createElement("module");
		XmlUtil.addChildTextElement(doc, e, "type", TYPE);
		// The base fields come before the analysis object ID, which is the order readXMLElements
		// reads them in.
		super.getSubElements(doc, e);
		XmlUtil.addChildTextElement(doc, e, ANALYSIS_OBJECT_ID_TAG, this.analysisObjectID);
		for(AnalysisModuleUI ui : this.analysisModuleUIs) {
			e.appendChild(ui.getXMLElement(doc));
		}
		return e;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.xfa.core.workflow.IModule#readXMLElements(com.nortaro.xfa.library.util.IElementCursor)
	 */
	@Override
	public void readXMLElements(IElementCursor c) {
		super.readXMLElements(c);
		setAnalysisObjectID(c.getString(ANALYSIS_OBJECT_ID_TAG));
		// This counts "module-ui" tags inside the enclosing "module" element. The same cursor is
		// then handed to each new UI in turn, so each pass reads one UI's fields.
		int size = c.getTagCount(AnalysisModuleUI.MODULE_UI_TAG, "module");
		for(int i = 0; i < size; i++) {
			AnalysisModuleUI ui = new AnalysisModuleUI();
			ui.readXMLElements(c);
			this.analysisModuleUIs.add(ui);
		}
	}

}
