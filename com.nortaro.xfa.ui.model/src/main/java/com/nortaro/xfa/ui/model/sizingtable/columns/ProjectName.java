/*
 * Table column that shows the name of the project owning a row's sample run, found through the
 * sample and its run; a missing name shows blank and edits have no effect.
 */
package com.nortaro.xfa.ui.model.sizingtable.columns;

import com.nortaro.xfa.extendedtable.model.TableDataColumn;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableRowObject;

public class ProjectName extends TableDataColumn
{
	String value;

	@Override
	public Object getValue(Object rowObject)
	{
		value = ((SizingTableRowObject)rowObject).getSample().getRun().getProject().getName();
		if (value == null)
		{
			return "";
		}
		else
		{
			return value;
		}
	}

	@Override
	public void setValue(Object rowObject, Object newValue)
		throws Exception {}
}
