/*
 * Table column that shows how long a row's sample run took, from its start and stop dates, as text
 * like 1h2m5s. Each formatted result is cached per sample in valueMap to skip recomputing on
 * redraws. Samples with no duration are not cached, so they are retried on every call and show
 * blank.
 */
package com.nortaro.xfa.ui.model.sizingtable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableRowObject;

import java.util.HashMap;
import java.util.Map;

public class RunDuration extends TableDataColumn
{
	/**
	 * Keyed by ISample equality and hashing; nothing removes entries.
	 */
	Map<ISample, String> valueMap = new HashMap<ISample, String>();
	String value;

	// Formats the time between run start and stop as "[Nh]NmNs"
	private String getDuration(ISample sample)
	{
		ISampleDataCollectionInfo dci = sample.getDataCollectionInfo();
		if (dci == null)
			return null;
		if ((dci.getRunDateStop() != null) && (dci.getRunDate() != null)) {
			long diffSeconds = (dci.getRunDateStop().getTime() - dci
					.getRunDate().getTime()) / 1000;
			int hours = (int) (diffSeconds / 3600);
			// For 3725 seconds: hours 1, minutes 2, seconds 5, giving 1h2m5s.
			int minutes = (int) ((diffSeconds - hours * 3600) / 60);
			int seconds = (int) (diffSeconds - hours * 3600 - minutes * 60);

			StringBuffer sb = new StringBuffer();
			// Under one second of difference gives an empty string, which is cached and shows
			// blank.
			if (diffSeconds != 0) {
				sb.append(minutes + "m" + seconds + "s");
				if (hours != 0)
					sb.insert(0, hours + "h");
			}
			return sb.toString();
		} else {
			return null;
		}
	}

	@Override
	public Object getValue(Object rowObject)
	{
		ISample sample = ((SizingTableRowObject)rowObject).getSample();
		value = valueMap.get(sample);
		if (value == null)
		{
			value = getDuration(sample);
			if (value != null) {
				valueMap.put(sample, value);
			}
		}
		if (value == null) {
			return "";
		}
		else {
			return value;
		}
	}

	@Override
	public void setValue(Object rowObject, Object newValue)
		throws Exception {}
}
