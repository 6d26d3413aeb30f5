/*
 * Numeric column holding a sample's status severity, which getToolTip turns into text. A sample
 * with no status reports 3, the value whose tooltip says the problem can't be fixed. Severities
 * other than 0 to 3 get an empty tooltip.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.ISampleStatus;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

public class Status extends TableDataColumn {
	public Class getColumnClass() {
		return Number.class;
	}

	public Object getValue(Object obj) {
		ISample sample= (ISample)obj;
		
		ISampleStatus status = sample.getStatus();
		if (status == null)
			return new Integer(3);
				
		int severity = status.getSeverity();
		return new Integer(severity);
	}
	
	public String getToolTip(Object obj)
	{
		// The value comes through getValue, so the default of 3 for a missing status also applies
		// to the tooltip.
		Integer value = (Integer)this.getValue(obj);
		
		String tooltip = "";
		if (value.intValue() == 3)
		{
			tooltip = "This problem can't be fixed.\n" +
						"See the problems view for details.";
		}
		else if (value.intValue() == 0)
		{
			tooltip = "This problem can be fixed.\n" +
						"See the problems view for details.";
		}
		else if (value.intValue() == 1)
		{
			tooltip = "Ready for analysis.";
		}
		else if (value.intValue() == 2)
		{
			tooltip = "Analyzed.";
		}
		
		return tooltip;
	}
	

	public void setValue(Object obj, Object value)
			throws Exception {
		// NA
	}

}
