/*
 * Read-only column that shows the instrument serial number from the sample's data collection info.
 * It is blank when the info or the serial number is missing, and edits are ignored.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

public class InstrumentId extends TableDataColumn {
	String value;

	public Object getValue(Object rowID) {
		ISample sample = (ISample) rowID;
		if (sample.getDataCollectionInfo() == null)
			return "";
		value = sample.getDataCollectionInfo().getInstrumentSerialNo();
		if (value == null)
			return "";
		return value;
	}

	public void setValue(Object rowID, Object value) throws Exception {
		// ignore
	}
}
