/*
 * Read-only column that turns the sample's integer scan point total into text; setValue ignores
 * edits.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

// total scan points of the sample; empty when not positive.
public class ScanPoints extends TableDataColumn {
	String value;
	public Object getValue(Object obj) {
		ISample sample= (ISample)obj;
		int scanPts = sample.getTotalScanPt();
		// A total of 0 or -1 gives an empty cell rather than a number.
		if (scanPts <= 0)
			return "";
		value = Integer.toString(scanPts);
		if (value == null)
			return "";
		return value;
	}

	public void setValue(Object obj, Object value)
			throws Exception {
		// NA
	}

}
