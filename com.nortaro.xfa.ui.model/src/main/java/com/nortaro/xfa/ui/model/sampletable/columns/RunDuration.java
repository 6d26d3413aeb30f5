/*
 * Shows how long a sample's run took, as text like 1h2m5s, in a read-only column. getValue first
 * looks in valueMap for the sample and, on a miss, computes the text with getDuration from the run
 * start and stop dates; setValue ignores edits.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

import java.util.HashMap;
import java.util.Map;

// time for run of the sample.
public class RunDuration extends TableDataColumn {

	/**
	 * Holds the computed text for each sample; a null result is never stored, so it is tried again
	 * on the next call.
	 */
	Map<ISample, String> valueMap = new HashMap<ISample, String>();
	String value;
	
	private String getDuration(ISample sample)
	{
		ISampleDataCollectionInfo dataInfo = sample.getDataCollectionInfo();
		if (dataInfo == null)
			return null;
		
		if (dataInfo.getRunDateStop() == null || dataInfo.getRunDate() == null)
			return null;
		
		// The gap in milliseconds is cut to whole seconds and then split: 3725000 ms gives 3725 s,
		// 1 h, 2 m and 5 s, which becomes 1h2m5s. A gap under one second gives an empty string.
		long millSecs = dataInfo.getRunDateStop().getTime() - dataInfo.getRunDate().getTime();
		long seconds = millSecs/ 1000;
		int hours = (int)(seconds / 3600);
		int mins = (int)((seconds-(hours*3600))/60);
		int secs = (int)(seconds -(hours*3600)- (mins *60));
	
		StringBuffer duration = new StringBuffer();
		
		if (seconds != 0)
		{
			duration.append(mins + "m" + secs + "s");
			if (hours != 0)
				duration.insert(0, hours + "h");
		}

		return duration.toString();
	}
	public Object getValue(Object obj) {
		
		ISample sample= (ISample)obj;
		
		// check to see if previously created.  If not, create it and add to valueMap.
		value = valueMap.get(sample);
		if (value == null)
		{
			value = getDuration(sample);
			if (value != null)
				valueMap.put(sample, value);
		}
		
		
		if (value == null)
			return "";

		return value;
	}

	public void setValue(Object obj, Object value)
			throws Exception {
		// NA
	}

}
