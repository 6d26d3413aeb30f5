/*
 * Read-only column that shows the sample's off-scale quality metric as text, and ignores edits.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

public class OffScale extends TableDataColumn {
	String value;

	public Object getValue(Object rowID) {
		ISample sample = (ISample) rowID;
		// Both checks must come first because the metric is reached through two getters. A missing
		// analysis result or missing quality metrics gives an empty cell.
		if (sample.getAnalysisResult() == null || sample.getAnalysisResult().getSampleQualityMetrics() == null)
			return "";
		value = String.valueOf(sample.getAnalysisResult().getSampleQualityMetrics().getOffscaleQuality());
		if (value == null)
			return "";
		return value;
	}

	public void setValue(Object rowID, Object value) throws Exception {
		// ignore
	}
}
