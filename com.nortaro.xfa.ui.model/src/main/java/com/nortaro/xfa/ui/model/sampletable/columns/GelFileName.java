/*
 * Read-only column that shows the gel file name from the sample's data collection info. The cell
 * is empty when either is missing, and edits are ignored.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

public class GelFileName extends TableDataColumn {
	String value;

	public Object getValue(Object rowID) {
		ISample sample = (ISample) rowID;
		if (sample.getDataCollectionInfo() == null)
			return "";
		value = sample.getDataCollectionInfo().getGelFileName();
		if (value == null)
			return "";
		return value;
	}

	public void setValue(Object rowID, Object value) throws Exception {
		// ignore
	}
}
