/*
 * The contract every workflow module meets: a name and a module ID, value equality, and XML
 * round-tripping. getXMLElement builds an element in a given document, and readXMLElements fills
 * the fields from a cursor.
 */
package com.nortaro.xfa.core.workflow;

import com.nortaro.xfa.library.util.IElementCursor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IModule {

	public abstract String getName();

	public abstract void setName(String name);

	public abstract String getModuleID();

	public abstract void setModuleID(String moduleID);

	public abstract boolean equals(Object obj);

	@SuppressWarnings("static-access")
	public abstract Element getXMLElement(Document doc);

	@SuppressWarnings("static-access")
	public abstract void readXMLElements(IElementCursor c);

}
