/*
 * Read-only column that shows the sample's EP current as text, taken from its data collection
 * info, and ignores edits.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

public class EpCurrent extends TableDataColumn {
	String value;

	public Object getValue(Object rowID) {
		ISample sample = (ISample) rowID;
		if (sample.getDataCollectionInfo() == null)
			return "";
		int i = sample.getDataCollectionInfo().getEpCurrent();
		// Zero or negative readings show as a blank cell: 0 and -3 both give "", while 25 gives
		// "25".
		if (i <= 0)
			return "";
		value = Integer.toString(i);
		if (value == null)
			return "";
		return value;
	}

	public void setValue(Object rowID, Object value) throws Exception {
		// ignore
	}
}
