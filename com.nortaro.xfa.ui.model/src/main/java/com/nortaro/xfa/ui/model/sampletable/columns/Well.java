/*
 * Read-only column showing the sample's well ID, with a null ID shown as an empty string; edits
 * are ignored.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

public class Well extends TableDataColumn {
	String value;
	public Object getValue(Object obj) {
		ISample sample= (ISample)obj;
		value = sample.getWellID();
		if (value == null)
			return "";
		
		return value;
	}

	public void setValue(Object obj, Object value)
			throws Exception {
		// NA
	}

}
