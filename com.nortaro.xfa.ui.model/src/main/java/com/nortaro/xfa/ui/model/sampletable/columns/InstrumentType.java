/*
 * Read-only column that shows the sample's own instrument type, read from the sample with no data
 * collection info involved. A null type shows as blank, and edits are dropped.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

public class InstrumentType extends TableDataColumn {
	String value;

	public Object getValue(Object rowID) {
		ISample sample = (ISample) rowID;
		value = sample.getInstrumentType();
		if (value == null)
			return "";
		return value;
	}

	public void setValue(Object rowID, Object value) throws Exception {
		// ignore
	}
}
