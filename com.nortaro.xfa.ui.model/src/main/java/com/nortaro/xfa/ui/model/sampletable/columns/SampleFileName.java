/*
 * Read-only column showing the sample's file name, with a null name shown as an empty string so
 * the cell never holds null; setValue ignores edits.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

// sample file for the sample.
public class SampleFileName extends TableDataColumn {
	String value;
	public Object getValue(Object obj) {
		ISample sample= (ISample)obj;
		value = sample.getFileName();
		if (value == null)
			return "";
		return value;
	}

	public void setValue(Object obj, Object value)
			throws Exception {
		// NA
	}

}
