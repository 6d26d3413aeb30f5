/*
 * Toolbar action delegate for a plot view that adds a peak over a range the user selected on the
 * active chart. selectionChanged keeps the action and, while the chart allows range selection, the
 * latest RangeSelectEvent. run checks that range against the existing peaks of every series on the
 * chart; if none overlaps, it hands an AddPeakOperation to the view's undoable operation history.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.chart.RangeSelectEvent;
import com.nortaro.xfa.chart.XYChart;
import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.model.ChartSeriesData;
import com.nortaro.xfa.ui.views.plotview.PlotViewPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class AddPeakAction implements IViewActionDelegate{
	public static final String ID = "com.nortaro.xfa.ui.views.plotview.actions.AddPeakAction";
	
	Shell shell;
	
	RangeSelectEvent selection;
	
	PlotViewPart part;
	
	IAction action;
	
	public void init(IViewPart view) {
		this.shell = view.getViewSite().getShell();
		this.part = (PlotViewPart) view;
		changeState();
	}
	
	
	/**
	 * Enables the action only when there is an active chart that allows range selection, and
	 * returns true only in that case. Until an action has been received, it changes nothing and
	 * returns false.
	 */
	private boolean changeState(){
		
		XYChart activeChart = this.part.getActiveChart();
		if(this.action != null) {
			if(activeChart == null) this.action.setEnabled(false);
			else if(activeChart.isAllowRangeSelect()){
				this.action.setEnabled(true);
				return true;
			} else {
				this.action.setEnabled(false);
			}				
		}	
		
		return false;
	}
	
	public void run(IAction action) {
		if(this.selection == null){
			MessageDialog.openError(shell, "Invalid operation", "No selection.");
			if(this.part.getActiveChart() != null) 
				this.part.getActiveChart().refresh();
			
			return;
		}
		
		
		XYChart chart = selection.getChart();
		
		// The chart proxy's data must be a list whose first element is a ChartSeriesData; any
		// other shape fails here with a cast or index exception.
		List<IPlotDataSeries> curSeriesData = (List<IPlotDataSeries>)((ChartSeriesData)((List)this.selection.getChartProxy().getData()).get(0)).getSeriesData();
		
		Double2DPoint p1 = new Double2DPoint();
		Double2DPoint p2 = new Double2DPoint();
		
		p1.x = this.selection.getStart();
		p2.x = this.selection.getEnd();
		
		List<ISelectable> eventHandlers = new ArrayList<ISelectable>();
		for(IPlotDataSeries curSeries:curSeriesData){
			// Slot 0 of a series' additional data holds its peaks; series without it are skipped.
			List<ISelectable> eventHandler = (List<ISelectable>)curSeries.getAdditionalData(0);
			if(eventHandler == null) continue;
			
			for(ISelectable e:eventHandler){
				Double2DPoint objectXDataRange = e.getObjectXDataRange();
				
				// A peak conflicts when it contains the start, or begins after the start but no
				// later than the end. For selection 10..20, peaks 5..12 and 15..25 conflict; peaks
				// 22..30 and 2..8 do not.
				if((objectXDataRange.x <= p1.x && p1.x <= objectXDataRange.y)
					|| (objectXDataRange.x > p1.x))
				{
					if(objectXDataRange.x <= p2.x ){
						eventHandlers.add(e);
					}
				}
			}
		}
		
		if(eventHandlers.size() > 0){
			MessageDialog.openError(shell, "Invalid operation", "Selection range should not contain any peaks.");
			return;
		}
		
		
		this.part.executeUndoableOperation(new AddPeakOperation(
				new Double2DPoint(selection.getStart(), selection.getEnd()),
				curSeriesData, chart
				)
		);
		
		
		
		// Range selection is switched off once the peak is added and its range is dropped, so the
		// next addition needs it enabled again and a new range.
		chart.setAllowRangeSelect(false);
		this.selection = null;
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		this.action = action;
	
		// When range selection is not allowed, the stored selection is left as it was.
		if(!changeState()){ return;}
		
		if(selection instanceof RangeSelectEvent){ 
			if( selection != null){
				this.selection = (RangeSelectEvent)selection;
			}
		}
	}
}
