/*
 * Table column that shows when a row's sample was run, typed as Date so the table can sort and
 * render it as a date; edits have no effect.
 */
package com.nortaro.xfa.ui.model.sizingtable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableRowObject;

import java.util.Date;

public class RunDate extends TableDataColumn
{
	String value;

	@Override
	public Class getColumnClass() {
		return Date.class;
	}

	@Override
	public Object getValue(Object rowObject)
	{
		ISample sample = ((SizingTableRowObject)rowObject).getSample();
		// Rows whose sample lacks collection info or a run date yield null.
		if (sample.getDataCollectionInfo() == null
				|| sample.getDataCollectionInfo().getRunDate() == null)
			return null;
		// The cell gets a plain java.util.Date built from the run date's millisecond time.
		Date date = new Date(sample.getDataCollectionInfo().getRunDate().getTime());
		if (date == null) {
			return null;
		}
		else {
			return date;
		}
	}

	@Override
	public void setValue(Object rowObject, Object newValue)
		throws Exception {}
}
