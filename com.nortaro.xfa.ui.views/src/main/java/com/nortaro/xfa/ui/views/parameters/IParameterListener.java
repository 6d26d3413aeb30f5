/*
 * Callback taking a change type string and the affected object; the constants give the new, edit
 * and delete types.
 */
package com.nortaro.xfa.ui.views.parameters;

public interface IParameterListener {

	public static final String TYPE_NEW = "NEW";
	public static final String TYPE_EDIT = "EDIT";
	public static final String TYPE_DELETE = "DELETE";
	
	void updateParams(String type, Object dataObject);
}
