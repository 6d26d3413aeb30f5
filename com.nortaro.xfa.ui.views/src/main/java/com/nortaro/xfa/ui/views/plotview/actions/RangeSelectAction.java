/*
 * Acts as a view action delegate that switches range selection on and off for the plot view's
 * active chart. The action's checked state is set to match the chart's flag whenever init or
 * selectionChanged runs. Without an active chart, run does nothing and the checked state is left
 * alone.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.chart.XYChart;
import com.nortaro.xfa.ui.views.plotview.PlotViewPart;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class RangeSelectAction implements IViewActionDelegate {
	public static final String ID = "com.nortaro.xfa.ui.views.plotview.actions.RangeSelectAction";	
	PlotViewPart part;
	IAction action;
	
	@Override
	public void init(IViewPart view) {
		part = (PlotViewPart)view;
		changeState();
	}
		
	private void changeState() {
		XYChart chart = part.getActiveChart();
		// Without a chart, the checked state is left unchanged.
		if (chart == null)
			return;
		// Until selectionChanged supplies the action, there is nothing to update.
		if (action != null) {			
			if (chart.isAllowRangeSelect())
				action.setChecked(true);
			else {
				action.setChecked(false);
			}
		}
		
	}

	@Override
	public void run(IAction action) {
		XYChart chart = part.getActiveChart();
				
		if (chart == null) 
			return;
	
		// run flips only the chart flag; the checked state is synced on the next changeState.
		if (chart.isAllowRangeSelect()) {
			chart.setAllowRangeSelect(false);
		} else {
			chart.setAllowRangeSelect(true);
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Records the action and refreshes its checked state.
		this.action = action;
		changeState();
	}	
}
