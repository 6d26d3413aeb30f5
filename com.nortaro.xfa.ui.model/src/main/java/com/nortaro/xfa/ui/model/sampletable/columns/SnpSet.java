/*
 * Read-only column showing the snp set name from the sample's analysis parameters. A missing
 * parameter object or a null name shows as an empty string.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

public class SnpSet extends TableDataColumn {
	String value;
	public Object getValue(Object obj) {
		ISample sample= (ISample)obj;
		
		if (sample.getAnalysisParameter() == null)
			return "";

		value = sample.getAnalysisParameter().getSnpSetName();
		if (value == null)
			return "";

		return value;
	}

	public void setValue(Object obj, Object value)
			throws Exception {
		// NA
	}

}
