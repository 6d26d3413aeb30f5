/*
 * Table column that shows the name of the run a row's sample belongs to, with a blank cell when
 * the name is missing; edits have no effect.
 */
package com.nortaro.xfa.ui.model.sizingtable.columns;

import com.nortaro.xfa.extendedtable.model.TableDataColumn;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableRowObject;

public class RunName extends TableDataColumn
{
	String value;

	@Override
	public Object getValue(Object rowObject)
	{
		value = ((SizingTableRowObject)rowObject).getSample().getRun().getName();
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
