/*
 * Editable column of width 40 bound to the sample's first user-defined field. getValue shows the
 * field, with null shown as empty, and setValue casts the edit to String and stores it.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

public class UserComments1 extends TableDataColumn {
	String value;
	public int getWidth()
	{
		return 40;
	}
	
	public Object getValue(Object obj) {
		ISample sample= (ISample)obj;
		value = sample.getUserDefinedColumn1();
		if (value == null)
			return "";
		return value;
	}

	public void setValue(Object obj, Object value)
			throws Exception {
		ISample sample= (ISample)obj;
		sample.setUserDefinedColumn1((String)value);
	}

}
