/*
 * Read-only column that shows the sample's run date from its data collection info as a Date, and
 * ignores edits.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

import java.util.Date;

public class RunDate extends TableDataColumn {
	String value;

	/**
	 * Declaring Date as the column class lets the table treat cells as dates rather than text.
	 */
	public Class getColumnClass() {
		return Date.class;
	}

	public Object getValue(Object rowID) {
		ISample sample = (ISample) rowID;
		if (sample.getDataCollectionInfo() == null)
			return null;

		// A new Date is built from the run date's milliseconds, so the cell holds its own
		// instance. Missing info or a missing run date gives null, unlike the empty string the
		// other columns return.
		Date value = sample.getDataCollectionInfo().getRunDate() == null ? null : new Date(sample.getDataCollectionInfo().getRunDate().getTime());

		if (value == null)
			return null;
		return value;
	}

	public void setValue(Object rowID, Object value) throws Exception {
		// ignore
	}
}
