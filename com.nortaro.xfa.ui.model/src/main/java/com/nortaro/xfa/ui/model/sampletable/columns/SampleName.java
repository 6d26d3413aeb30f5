/*
 * Editable column for the sample name. getValue shows the name, with null shown as an empty
 * string, and setValue casts the edited value to String and stores it on the sample.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

public class SampleName extends TableDataColumn {
	String value;
	public Object getValue(Object obj) {
		ISample sample= (ISample)obj;
		value = sample.getSampleName();
		if (value == null)
			return "";
		return value;
	}

	public void setValue(Object obj, Object value)
			throws Exception {
		ISample sample= (ISample)obj;
		sample.setSampleName((String)value);
	}

}
