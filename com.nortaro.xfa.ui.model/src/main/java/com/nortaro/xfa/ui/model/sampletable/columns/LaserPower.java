/*
 * Read-only column that shows the laser value from the sample's data collection info, scaled down
 * for display, and ignores edits.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

public class LaserPower extends TableDataColumn {
	String value;

	public Object getValue(Object rowID) {
		ISample sample = (ISample) rowID;
		if (sample.getDataCollectionInfo() == null)
			return "";
		// Integer division by 1000 truncates: 20000 gives "20", 20999 also gives "20", and
		// anything under 1000 becomes 0 and shows blank.
		int i = sample.getDataCollectionInfo().getLaser() / 1000;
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
