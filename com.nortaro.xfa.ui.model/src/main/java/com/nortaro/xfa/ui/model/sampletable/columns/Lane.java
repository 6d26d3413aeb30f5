/*
 * Read-only column that shows the sample's lane location, converted to text with String.valueOf,
 * and ignores edits.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

public class Lane extends TableDataColumn {
	String value;

	public Object getValue(Object rowID) {
		ISample sample = (ISample) rowID;
		value = String.valueOf(sample.getLaneLoc());
		if (value == null)
			return "";
		return value;
	}

	public void setValue(Object rowID, Object value) throws Exception {
		// ignore
	}
}
