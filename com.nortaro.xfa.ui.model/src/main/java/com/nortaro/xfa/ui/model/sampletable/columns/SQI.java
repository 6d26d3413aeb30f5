/*
 * Read-only column showing the size match quality from the sample's analysis result quality
 * metrics. It reports a width of 40 and the column tooltip Sizing Quality Invalidated; setValue
 * ignores edits.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

public class SQI extends TableDataColumn {
	String value;
	public int getWidth()
	{
		return 40;
	}
	
	public String getColumnToolTip()
	{
		return "Sizing Quality Invalidated";
	}

	public Object getValue(Object obj) {
		ISample sample= (ISample)obj;
		
		// A missing analysis result or metrics object gives an empty cell instead of a null
		// dereference.
		if (sample.getAnalysisResult() == null || sample.getAnalysisResult().getSampleQualityMetrics() == null)
			return "";

		value = String.valueOf(sample.getAnalysisResult().getSampleQualityMetrics().getSizeMatchQuality());
		if (value == null)
			return "";

		return value;
	}

	public void setValue(Object obj, Object value)
			throws Exception {
		// NA
	}

}
