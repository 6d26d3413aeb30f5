/*
 * Read-only column that shows the panel name from the sample's analysis parameter. The cell is
 * empty when there is no parameter or no name, and edits are dropped.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

public class Panel extends TableDataColumn {
	String value;

	public Object getValue(Object rowID) {
		ISample sample = (ISample) rowID;
		if (sample.getAnalysisParameter() == null)
			return "";
		value = sample.getAnalysisParameter().getPanelName();
		if (value == null)
			return "";
		return value;
	}

	public void setValue(Object rowID, Object value) throws Exception {
		// ignore
	}
}
