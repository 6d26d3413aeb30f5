/*
 * Read-only column that shows the sample's container ID, with null shown as an empty string, and
 * ignores edits.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

public class PlateName extends TableDataColumn {
	String value;

	public Object getValue(Object rowID) {
		value = ((ISample) rowID).getContainerID();
		if (value == null)
			return "";
		return value;
	}

	public void setValue(Object rowID, Object value) throws Exception {
		// ignore
	}
}
