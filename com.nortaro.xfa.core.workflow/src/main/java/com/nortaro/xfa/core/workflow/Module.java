package com.nortaro.xfa.core.workflow;

import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A plain workflow step with a name and an id. It is written with type "module", the value
 * ModuleFactory maps back to this class; subclasses append their own elements after the ones
 * written by getSubElements and read them back after readXMLElements.
 */
public class Module implements IModule {
	private static final String NAME_TAG = "name";
	private static final String ID_TAG = "id";
	public final static String TYPE = "module";

	protected String name;
	protected String moduleID;

	public Module() {
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModuleID() {
		return this.moduleID;
	}

	public void setModuleID(String moduleID) {
		this.moduleID = moduleID;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Module))
			return false;
		Module other = (Module) obj;
		if (name == null ? other.name != null : !name.equals(other.name))
			return false;
		if (moduleID == null ? other.moduleID != null : !moduleID.equals(other.moduleID))
			return false;
		return true;
	}

	public Element getXMLElement(Document doc) {
		Element e = doc.createElement("module");
		XmlUtil.addChildTextElement(doc, e, "type", TYPE);
		getSubElements(doc, e);
		return e;
	}

	/**
	 * Appends the name and id elements, in the order readXMLElements reads them.
	 */
	protected void getSubElements(Document doc, Element e) {
		XmlUtil.addChildTextElement(doc, e, NAME_TAG, this.name);
		XmlUtil.addChildTextElement(doc, e, ID_TAG, this.moduleID);
	}

	/**
	 * Reads the name and id; the type element has already been read by the caller.
	 */
	public void readXMLElements(IElementCursor c) {
		this.name = c.getString(NAME_TAG);
		this.moduleID = c.getString(ID_TAG);
	}
}
