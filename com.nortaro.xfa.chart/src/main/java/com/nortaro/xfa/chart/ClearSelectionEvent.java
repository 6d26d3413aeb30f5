/*
 * Adds no fields or behavior to ChartEvent; only the type itself marks it.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.core.ChartEvent;

public class ClearSelectionEvent extends ChartEvent
{
	public ClearSelectionEvent() 
	{
	}
}
