/*
 * Describes one view of an analysis module: an extension ID, a display name and a map from editor
 * ID to editor name. getXMLElement writes it as a "module-ui" element holding id and name,
 * followed by one "editor" element per map entry with its own id and name children.
 * readXMLElements reads the same layout back from a cursor.
 */
package com.nortaro.xfa.core.workflow;

import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AnalysisModuleUI {
	/**
	 * Package-visible so AnalysisModule can count these tags when reading.
	 */
	static final String MODULE_UI_TAG = "module-ui";
	private static final String ID_TAG = "id";
	private static final String NAME_TAG = "name";
	private static final String EDITOR_TAG = "editor";
	/**
	 * The editor child tags reuse the same "name" and "id" strings as the UI's own tags, but
	 * nested inside an "editor" element.
	 */
	private static final String EDITOR_NAME_TAG = "name";
	private static final String EDITOR_ID_TAG = "id";

	protected String id; // the extension ID for the UI
	protected String name; // the name of the view/UI
	protected Map<String, String> editorMap = new HashMap<String, String>(); // the definitions of the data editors

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof AnalysisModuleUI))
			return false;
		AnalysisModuleUI other = (AnalysisModuleUI) obj;
		// Map equality ignores entry order, so editors need only match as pairs.
		if (editorMap == null) {
			if (other.editorMap != null)
				return false;
		} else if (!editorMap.equals(other.editorMap))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getID() {
		return this.id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setEditorMap(Map<String, String> map) {
		this.editorMap = map;
	}

	public Map<String, String> getEditorMap() {
		return this.editorMap;
	}

	/**
	 * Returns null when no editor is mapped under the given ID.
	 */
	public String getEditorName(String id) {
		return this.editorMap.get(id);
	}

	public Element getXMLElement(Document doc) {
		Element e = doc.createElement(MODULE_UI_TAG);
		XmlUtil.addChildTextElement(doc, e, ID_TAG, this.id);
		XmlUtil.addChildTextElement(doc, e, NAME_TAG, this.name);
		// HashMap iteration order is unspecified, so the order of the written editor elements can
		// vary between runs.
		for(String key : this.editorMap.keySet()) {
			Element editorE = doc.createElement(EDITOR_TAG);
			e.appendChild(editorE);
			XmlUtil.addChildTextElement(doc, editorE, EDITOR_ID_TAG, key);
			XmlUtil.addChildTextElement(doc, editorE, EDITOR_NAME_TAG, this.editorMap.get(key));
		}
		return e;
	}

	public void readXMLElements(IElementCursor c) {
		this.id = c.getString(ID_TAG);
		// if the id is an empty string clear it out
		this.id = this.id.trim();
		this.id = this.id.length() > 0 ? this.id : null ;
		this.name = c.getString(NAME_TAG);
		// This counts "editor" tags inside this "module-ui". Each pass reads one id/name pair. If
		// an editor ID repeats, the later name replaces the earlier one.
		int size = c.getTagCount(EDITOR_TAG, MODULE_UI_TAG);
		for(int i = 0; i < size; i++) {
			String key = c.getString(EDITOR_ID_TAG);
			String value = c.getString(EDITOR_NAME_TAG);
			this.editorMap.put(key, value);
		}
	}



}
