/*
 * Read-only column showing the name of the run the sample belongs to, with a null name shown as an
 * empty string; setValue ignores edits.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

public class RunName extends TableDataColumn {
	String value;
	
	public Object getValue(Object obj) {
		ISample sample= (ISample)obj;
		value = sample.getRun().getName();
		if (value == null)
			return "";
		return value;
	}

	public void setValue(Object obj, Object value)
			throws Exception {
		// N/A
	}

}
