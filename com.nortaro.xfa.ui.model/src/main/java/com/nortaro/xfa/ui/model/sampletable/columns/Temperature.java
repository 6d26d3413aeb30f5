/*
 * Read-only column showing the data collection temperature as a whole number. A missing data
 * collection record, or a reading of 0 or below, leaves the cell empty.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

public class Temperature extends TableDataColumn {
	String value;
	public Object getValue(Object obj) {
		ISample sample= (ISample)obj;
		if (sample.getDataCollectionInfo() == null)
			return "";

		int temp = sample.getDataCollectionInfo().getTemperature();
		if (temp <= 0)
			return "";

		value = Integer.toString(temp);
		if (value == null)
			return "";
		return value;
	}

	public void setValue(Object obj, Object value)
			throws Exception {
		// NA
	}

}
