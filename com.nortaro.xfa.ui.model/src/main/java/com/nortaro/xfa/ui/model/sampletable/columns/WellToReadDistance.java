/*
 * Read-only column showing the well-to-read or length-to-detector distance from the sample's data
 * collection record as integer text. A missing record, or a distance of 0 or below, leaves the
 * cell empty.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

public class WellToReadDistance extends TableDataColumn {
	String value;
	public Object getValue(Object obj) {
		ISample sample= (ISample)obj;
		if (sample.getDataCollectionInfo() == null)
			return "";
		
		int dist = sample.getDataCollectionInfo().getWellToReadOrLengthToDetectorDist();
		if (dist <= 0)
			return "";

		value = Integer.toString(dist);
		if (value == null)
			return "";
		return value;
	}

	public void setValue(Object obj, Object value)
			throws Exception {
		// NA
	}
}
