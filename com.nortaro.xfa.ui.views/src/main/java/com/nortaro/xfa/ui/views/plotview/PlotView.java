/*
 * Shows sample plots in two chart layouters stacked in a vertical sash: a control layouter created
 * first and a main layouter created second, sharing one scroll icon. Each layouter gets a
 * LayouterChartListener that replays its scroll, selection and region events on the other, so the
 * two stay in step. The view registers as an async observer of the navigator and plot view models,
 * and asyncUpdate picks a reload, recolor, relabel, selection or redraw path from the observable
 * and its change type. The setting-processor callbacks apply each change to both layouters.
 * createContents must run before any update, because every field is set there.
 */
package com.nortaro.xfa.ui.views.plotview;

import com.nortaro.xfa.chart.ChartMessageEvent;
import com.nortaro.xfa.chart.PeakEditEvent;
import com.nortaro.xfa.chart.XYChart;
import com.nortaro.xfa.chart.XYChartLayouter;
import com.nortaro.xfa.chart.XYChartProxy;
import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.geom.DoubleRectangle;
import com.nortaro.xfa.chart.common.model.ChartSeriesData;
import com.nortaro.xfa.chart.core.Chart;
import com.nortaro.xfa.chart.core.ChartContainer;
import com.nortaro.xfa.chart.core.ChartEvent;
import com.nortaro.xfa.chart.core.ChartLayouter;
import com.nortaro.xfa.chart.core.ChartListener;
import com.nortaro.xfa.chart.core.SelectionEventListener;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.settings.PlotLabelSetting;
import com.nortaro.xfa.printing.views.plotview.actions.PrintPlotViewAction;
import com.nortaro.xfa.ui.model.TypedObservable;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.navigator.NavigatorModel;
import com.nortaro.xfa.ui.model.plot.IPlotSettingProcessor;
import com.nortaro.xfa.ui.model.plot.PlotLayout;
import com.nortaro.xfa.ui.model.plot.PlotProcessor;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;
import com.nortaro.xfa.ui.views.LabelledView;
import com.nortaro.xfa.ui.views.ViewPlugin;
import com.nortaro.xfa.ui.views.plotview.actions.EditPeakOperation;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.actions.ActionFactory;

public class PlotView extends LabelledView implements IPlotSettingProcessor, KeyListener {
	
	/**
	 * Main layouter; peak editing and the peak-editing context menu act only on this one.
	 */
	ChartLayouter layouter;
	/**
	 * Second layouter, kept in step with the main one through the paired listeners.
	 */
	ChartLayouter controlLayouter;
	
	PlotContainer plotContainer;
	PlotViewModel plotViewModel;
	/**
	 * Listener added to the main layouter; it replays that layouter's events on controlLayouter.
	 */
	LayouterChartListener listener;
	/**
	 * Listener added to controlLayouter; it replays that layouter's events on the main layouter.
	 */
	LayouterChartListener controlListener;
	/**
	 * Created on first call to getPrintAction and reused after that.
	 */
	PrintPlotViewAction printAction; 
	
	public PlotView(Composite parent) {
		super(parent);
	}
	
	@Override
	public void createContents(Composite parent) {
		createPlotView(parent);
	}

	/**
	 * plotViewModel is assigned in createPlotView, so calling this before createContents, or after
	 * a failed setup, throws a NullPointerException.
	 */
	public PlotProcessor getPlotProcessor() {
		return plotViewModel.getPlotProcessor();
	}

	/**
	 * Builds the widget tree, cross-wires the two layouters and subscribes to both models; an
	 * exception at any step is printed, and the fields after that step stay null.
	 */
	private void createPlotView(Composite parent) {
		try {
			// One SWT image is created here and passed to both layouters rather than loaded twice.
			Image scrollImage = ViewPlugin
			.getImageDescriptor(
			"plotviewIcons/scrollControl(16).png")
			.createImage();
			// Zero margins and spacing let the sash take the whole parent area with no border.
			GridLayout parentLayout =new GridLayout(1,true);
			parentLayout.marginWidth = 0;
			parentLayout.marginHeight = 0;
			parentLayout.verticalSpacing = 0;
			parentLayout.horizontalSpacing = 0;
			parent.setLayout(parentLayout);
			parent.setLayoutData(
			new GridData(SWT.FILL,SWT.FILL,true,true));
			
			
			// With SWT.VERTICAL the sash stacks its children top to bottom in creation order, so
			// controlLayouter, created first, sits above layouter.
			final SashForm sashForm = new SashForm(parent,SWT.VERTICAL);
			parent.setLayout(parentLayout);
			sashForm.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
			sashForm.setBackground(sashForm.getDisplay().getSystemColor(SWT.COLOR_WHITE));
			GridLayout sashFormLayout = new GridLayout(1, true);
			sashFormLayout.marginWidth = 0;
			sashFormLayout.marginHeight = 0;
			sashFormLayout.verticalSpacing = 0;
			sashFormLayout.horizontalSpacing = 0;
			sashForm.setLayout(sashFormLayout);
			sashForm.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
			
			// Add the layout into the plot view
			controlLayouter = new XYChartLayouter(sashForm);
			controlLayouter.setToolTipText("Show Scroll Bar");
			controlLayouter.setScrollImage(scrollImage);
			// Add the layout into the plot view
			layouter = new XYChartLayouter(sashForm);
			layouter.setToolTipText("Show Scroll Bar");
			layouter.setScrollImage(scrollImage);
			
			// Cross-wiring: each listener holds the opposite layouter, so an event raised on one
			// is replayed on the other.
			listener = new LayouterChartListener(controlLayouter);
			layouter.addChartListener(listener);
			// Registers this view as incoming-event listener on both layouters; the view also
			// implements KeyListener for the Ctrl+7 shortcut in keyReleased.
			layouter.addIncomingEventListener(this);
			controlListener = new LayouterChartListener(layouter);
			controlLayouter.addChartListener(controlListener);
			controlLayouter.addIncomingEventListener(this);			
			plotContainer = new PlotContainer(layouter, controlLayouter);
			// Models are fetched from the shared manager by class name, and the casts assume the
			// registered instance has that type.
			NavigatorModel navigatorModel = 
			(NavigatorModel)UIModelMgr.getInstance().getModel(
			NavigatorModel.class.getName());
			// add this view to model's observer list
			navigatorModel.addAsyncObserver(this);
			plotViewModel = (PlotViewModel)UIModelMgr.getInstance().getModel(
			PlotViewModel.class.getName());
			// add this view to model's observer list
			plotViewModel.addAsyncObserver(this);
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Branches are checked in order and most return early; only a HashMap payload reaches the
	 * selection block at the end. A non-empty List from the navigator also falls through to that
	 * block, where it matches nothing.
	 */
	@Override
	public void asyncUpdate(Observable obs, Object obj){
		try {
			// A project with no samples shows a message; a project that has samples returns
			// without changing the view.
			if (obj instanceof IProject && obs instanceof NavigatorModel) {
				if (((IProject)obj).getSampleCount() <= 0) {
					setMessage("No samples have been added to project.");
					showMessage();
				} 
				return;
			} else if (obj instanceof List && obs instanceof NavigatorModel) {
				// if obj is empty, then means all samples have been hidden.
				if (((List)obj).size() <= 0) {
					setMessage("All Samples are hidden.");
					showMessage();
					return;
				} 
			} else if (obs instanceof PlotViewModel && ((PlotViewModel)obs).getModelChangeType() == PlotViewModel.RELOAD_DATA){
				showContent();
				reloadSeriesData(layouter);
				reloadSeriesData(controlLayouter);
				scaleXAxis(((PlotViewModel)obs).getScaleXAxisMode());
				getPlotContainer().redraw();
				return;
			} else if (obs instanceof PlotViewModel && ((PlotViewModel)obs).getModelChangeType() == PlotViewModel.DYE_CHANGED){
				showContent();
				dyeChanged(layouter);
				dyeChanged(controlLayouter);	
				getPlotContainer().redraw();
				return;
			} else if (obs instanceof PlotViewModel && ((PlotViewModel)obs).getModelChangeType() == PlotViewModel.SERIES_DATA_CHANGED){
				showContent();
				updateSeriesData(layouter);
				updateSeriesData(controlLayouter);
				getPlotContainer().redraw();
				return;
			} else if (obs instanceof PlotViewModel && ((PlotViewModel)obs).getModelChangeType() == PlotViewModel.LABEL_CHANGED){
				showContent();
				updateLabelData(layouter);
				updateLabelData(controlLayouter);
				getPlotContainer().redraw();
				return;
			} else if (obs instanceof PlotViewModel && ((PlotViewModel)obs).getModelChangeType() == PlotViewModel.REFRESH_PLOTS){
				showContent();
				getPlotContainer().redraw();
				return;
			} else if (obj instanceof List && obs instanceof PlotViewModel) {
				// if obj is empty set message on plot view and return.
				if (((PlotViewModel)obs).getChangeType() == TypedObservable.SELECTION
						&& ((List)obj).size() == 0){
					getPlotContainer().setPlotData(new ArrayList<>(),new PlotLayout());
					setMessage("No samples have been selected in Sample Table.");
					showMessage();
					return;
				} else if (((PlotViewModel)obs).getChangeType() == TypedObservable.MODEL){
					if (((List)obj).size() == 0){
						getPlotContainer().setPlotData(new ArrayList<>(),new PlotLayout());
						setMessage("No samples have been selected in Sample Table.");
						showMessage();
						return;
					}
					showContent();
					// A list of peaks means only peak state changed, so a redraw is enough and the
					// plot data is kept.
					if ( ((List)obj).get(0) instanceof IPeak){
						getPlotContainer().redraw();
						return;
					}
					// if obj isn't empty display the newly selected samples.
					PlotLayout plotLayout = ((PlotViewModel)obs).getPlotContainerDimension();
					List selectedSamples = (List)obj;
					// New plot data is installed first; then this view is handed to the model as
					// its setting processor, so later setting changes reach the charts just built.
					getPlotContainer().setPlotData(selectedSamples,plotLayout);
					plotViewModel.setViewSettingProcessor(this);
				}
			}
			// The map is passed as is to selectPeaks; an empty map clears the peak selection on
			// both layouters.
			if (obj instanceof HashMap && ((PlotViewModel)obs).getChangeType() == TypedObservable.SELECTION) {
				showContent();
				if (((HashMap)obj).size() == 0) {
					clearSelection();					
				} else {
					setSelection((HashMap)obj);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Clears peak selection by selecting with an empty map on both layouters.
	 */
	private void clearSelection() {
		((XYChartLayouter)layouter).selectPeaks(new HashMap<String, List<String>>());
		((XYChartLayouter)controlLayouter).selectPeaks(new HashMap<String, List<String>>());
	}
	
	private void setSelection(HashMap hm) {
		((XYChartLayouter)layouter).selectPeaks(hm);
		((XYChartLayouter)controlLayouter).selectPeaks(hm);
	}
	
	public PlotContainer getPlotContainer(){
		return plotContainer;
	}
	
   	/**
   	 * The container is disposed first; the view then leaves both models' observer lists so no
   	 * async update reaches the layouters, which are disposed last.
   	 */
   	public void dispose() {
		plotContainer.dispose();
		NavigatorModel navigatorModel = 
			(NavigatorModel)UIModelMgr.getInstance().getModel(
			NavigatorModel.class.getName());
		plotViewModel.deleteObserver(this);
		navigatorModel.deleteObserver(this);
		layouter.dispose();
		controlLayouter.dispose();
	}
	
	/**
	 * Modes: 1 scales each chart to its own y max, 2 scales all charts to the common max, 3 zooms
	 * to value, and 4 zooms to the selected peak's height. Any other mode does nothing, and mode 4
	 * does nothing when no peak is selected (-1).
	 */
	public void scaleYAxis(int yAxisScaleMode, int value, ChartLayouter layouter) {
		if (yAxisScaleMode == 1) {
			scaleYIndividual(layouter);
		} else if (yAxisScaleMode == 2) {
			scaleYToMax(layouter);
		} else if (yAxisScaleMode == 3) {
			zoomYTo(value, layouter); 	
		} else if (yAxisScaleMode == 4){
			double val =getSelectedPeakHeight(layouter);
			if (val > 0){
				zoomYTo (val, layouter);
			}
		}
	}
	/**
	 * Searches open charts in Hashtable enumeration order. For each chart it reads the series list
	 * in the first data element, and for each series the selectables in additional data slot 0. It
	 * stops at the first selected one and returns its y max, or -1.0 if none is selected. With
	 * several selected peaks on different charts, the one returned depends on enumeration order.
	 */
	private double getSelectedPeakHeight(ChartLayouter layouter) {
		Chart c;
		Hashtable charts =  layouter.getChartProxies();
		ISelectable selectedObject = null;
		Enumeration keys = charts.keys();
		
		while (keys.hasMoreElements() && selectedObject == null) {
			XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
			c = xrp.getChart();
			if (c == null)
				continue;
			Iterator i = ((List)((List<ChartSeriesData>) xrp.getData()).get(0).getSeriesData()).iterator();
			while (i.hasNext() && selectedObject == null) {
				IPlotDataSeries rds = (IPlotDataSeries)i.next();
				Iterator j = ((List)rds.getAdditionalData(0)).iterator();
				while (j.hasNext()) {
					// A selected object stays set when the inner loop breaks, and the outer loop
					// conditions then stop too; an unselected one is reset to null so the search
					// goes on.
					selectedObject = (ISelectable)j.next();
					if (selectedObject.isSelected()) {
						break;
					}
					selectedObject = null;
				}
			}

		}
		if (selectedObject != null)
			return selectedObject.getObjectYMax();
		
		return -1.0;
	}

	/**
	 * Mode 1 gives each chart its own data x max. Mode 2 gives every chart the largest x max:
	 * maxima of 350 and 500 set both charts to 500. Other modes are ignored.
	 */
	public void scaleXAxis(int scaleXToSelectedMode, ChartLayouter layouter) {
		if (scaleXToSelectedMode == 1) {
			Hashtable charts =  layouter.getChartProxies();
			Enumeration keys = charts.keys();
			while (keys.hasMoreElements()) {
				XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
				double val = xrp.getDataMax_X();
				xrp.setChartXMax(val);
			}
		} else if (scaleXToSelectedMode == 2) {
			Hashtable charts =  layouter.getChartProxies();
			Enumeration keys = charts.keys();
			// Starts at 0.0, so the common max is never below zero even when every chart's data
			// max is negative.
			double xMax = 0.0;
			while (keys.hasMoreElements()) {
				XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
				double val = xrp.getDataMax_X();
				if (xMax < val) {
					xMax = val;
				}
			}
			keys = charts.keys();
			while (keys.hasMoreElements()) {
				XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
				xrp.setXMax(xMax);
			}
		}
	}

	/**
	 * Mode 1 shows the full x range and hides the scroll icon. Mode 2 shows [x, y] on each chart
	 * whose saved range covers it and then restores the scroll sliders. Other modes do nothing.
	 */
	public void updateXaxisViewMode(boolean scaleToFit, int xAxisViewMode, double x, double y, ChartLayouter layouter) {
		if (xAxisViewMode == 1) {
			Hashtable charts =  layouter.getChartProxies();
			Enumeration keys = charts.keys();
			while (keys.hasMoreElements()) {
				XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
				XYChart c = (XYChart)xrp.getChart();
				if (c != null) {
					// Chart opened. Zoom out.
					c.zoomOutOnX();	
				} else {
				   // Chart is not opened. Change shown range to common range. 
					if (xrp.getHorizontalRange() == null) {
						xrp.setHorizontalRange(xrp.getSettingsXRange());
					}
					xrp.setHorizontalDisplayRange(xrp.getHorizontalRange());
				}
				if (scaleToFit) {
					xrp.resetVerticalDisplayRange();
					if (c != null) {
						c.displayYFullView();
					}
				}
			}
			setDisplayRangeForVisibleCharts(true, layouter);
		} else if (xAxisViewMode == 2) {
			// An empty or inverted window such as x=300, y=300 is ignored.
			if (x >= y)
				return;
			Hashtable charts =  layouter.getChartProxies();
			Enumeration keys = charts.keys();
			while (keys.hasMoreElements()) {
				XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
				// With a saved range of (50, 400), a request for (20, 300) is skipped because 50 >
				// 20, while (100, 300) is applied.
				if (xrp.getHorizontalRange() != null && (xrp.getHorizontalRange().y < y
				    || xrp.getHorizontalRange().x > x)) {
				    // The saved range does not cover the new range. Leave this chart as it is.
				} else {
					if (xrp.getHorizontalRange() == null) {
						xrp.setHorizontalRange(xrp.getSettingsXRange());
					}
					xrp.setHorizontalDisplayRange(new Double2DPoint(x, y));
				}
			}
			setDisplayRangeForVisibleCharts(false, layouter);
		}
	}
	
	/**
	 * Labels turn vertical only for LABEL_VERTICAL; every other value gives horizontal labels.
	 */
	public void updateLabelArrangement(int labelArrangement, ChartLayouter layouter) {
		Hashtable charts =  layouter.getChartProxies();
		Enumeration keys = charts.keys();
		while (keys.hasMoreElements()) {
			XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
			if (labelArrangement == PlotLabelSetting.LABEL_VERTICAL) {
				xrp.setVerticalLabels(true);
			} else {
				xrp.setVerticalLabels(false);
			}
		}		
	}
	
	/**
	 * Only open charts that have a label part get the first element of the proxy's data; their
	 * fixed label bounds are set to null.
	 */
	public void updateLabelData(ChartLayouter layouter) {
		Hashtable charts = layouter.getChartProxies();
		Chart c;
		Enumeration keys = charts.keys();
		while (keys.hasMoreElements()) {
			XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
			c = xrp.getChart();
			if (c == null) {
				continue;
			}
			if (((XYChart)c).getLabelChartPart() != null) {
				((XYChart) c).getLabelChartPart().getDataProvider().setData(((List) xrp.getData()).get(0));
				((XYChart) c).getLabelChartPart().setFixedBounds(null);
			}
		}
	}
	
	/**
	 * Unloads each proxy's data and drops both the saved range and the display range, because the
	 * second call reads the range just set to null. The x and y maxima are zeroed before
	 * processData recomputes them. Open charts also get the new data, their settings reapplied and
	 * the container action's series refreshed.
	 */
	public void reloadSeriesData(ChartLayouter layouter) {
		Hashtable charts =  layouter.getChartProxies();
		Chart c;
		Enumeration keys = charts.keys();
		while (keys.hasMoreElements()) {
			XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
			xrp.unloadData();
			// reset the displayed range
			xrp.setHorizontalRange(null);
			xrp.setHorizontalDisplayRange(xrp.getHorizontalRange());
			c = xrp.getChart();
			if (c != null) {
				((XYChart)c).setData((List)xrp.getData());
				xrp.setChartXMax(0);
				xrp.setChartYMax(0);
				xrp.processData(xrp.getPlotData());
				xrp.applySettings((XYChart)c);
				xrp.getChartContainerAction().setData(xrp.getPlotData().getSeries());
			} else {
				xrp.setChartXMax(0);
				xrp.setChartYMax(0);
				xrp.processData(xrp.getPlotData());
			}
		}
	}
	
	/**
	 * Like reloadSeriesData, but it keeps each chart's horizontal display range and x max. The
	 * display range is read before processData and put back afterwards, so a recolor does not move
	 * the visible window.
	 */
	public void dyeChanged(ChartLayouter layouter) {
		Hashtable charts =  layouter.getChartProxies();
		Chart c;
		Enumeration keys = charts.keys();
		while (keys.hasMoreElements()) {
			XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
			xrp.unloadData();
			c = xrp.getChart();
			Double2DPoint range = null;
			if (c != null) {
				((XYChart)c).setData((List)xrp.getData());
				range = xrp.getHorizontalDisplayRange();
				// Just to reset chart y-max but need to pass some valid value to it
				xrp.setChartYMax(0);	
				xrp.processData(xrp.getPlotData());
				xrp.applySettings((XYChart)c);
				xrp.getChartContainerAction().setData(xrp.getPlotData().getSeries());
				xrp.setHorizontalDisplayRange(range);
			} else {
				range = xrp.getHorizontalDisplayRange();
				// Just to reset chart Y-max but need to pass some valid value to it
				xrp.setChartYMax(0);
				xrp.processData(xrp.getPlotData());
				if (range != null) {
					// A closed chart needs a saved range before its display range is restored, so
					// the range is filled from settings if missing.
					if (xrp.getHorizontalRange() == null) {
						xrp.setHorizontalRange(xrp.getSettingsXRange());
					}
					xrp.setHorizontalDisplayRange(range);
				}
			}
		}
		// Pushes the restored ranges back into each container's slider and scroll position.
		setDisplayRangeForVisibleCharts(false, layouter);
	}
	
	/**
	 * Charts that are closed or have no label part are skipped; for the rest, the area and label
	 * parts both get the first data element.
	 */
	public void updateSeriesData(ChartLayouter layouter) {
		Hashtable charts =  layouter.getChartProxies();
		Chart c;
		Enumeration keys = charts.keys();
		while (keys.hasMoreElements()) {
			XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
			c = xrp.getChart();
			if (c == null) {
				continue;
			}
			if (((XYChart)c).getLabelChartPart() != null) {
				((XYChart) c).getAreaChartPart().getDataProvider().setData(((List) xrp.getData()).get(0));
				((XYChart) c).getLabelChartPart().getDataProvider().setData(((List) xrp.getData()).get(0));
				((XYChart) c).getLabelChartPart().setFixedBounds(null);
			}
		}
	}
	
	public void updateLabelMode(boolean showLabel, ChartLayouter layouter) {
		Hashtable charts =  layouter.getChartProxies();
		Enumeration keys = charts.keys();
		while (keys.hasMoreElements()) {
			XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
			xrp.setRetainLabels(showLabel);
		}
	}
	
	/**
	 * Each chart takes its own y data max, and only open charts reposition their axis.
	 */
	public void scaleYIndividual(ChartLayouter layouter) {
		Hashtable charts =  layouter.getChartProxies();
		 Enumeration keys = charts.keys();
		 while (keys.hasMoreElements()) {
			 XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
			 Chart c = xrp.getChart();
			 double val = xrp.getDataMax_Y(true);
			 xrp.setChartYMax(val);
			 if (c != null) {
				 xrp.configAxisPosition();
			 }
		 }
	}
	
	public void scaleYToMax(ChartLayouter layouter) {
		plotContainer.scaleYToMax(layouter);
	}
	
	/**
	 * Sets FIRST_Y_AXIS to show 0 to scale on every chart, so scale 2000 gives the range (0,
	 * 2000); open charts apply it at once. Zero or negative scales are ignored.
	 */
	public void zoomYTo(double scale, ChartLayouter layouter) {	
		if (scale <= 0) {
			return;
		}
		Double2DPoint range = new Double2DPoint(0, scale);
		Hashtable charts =  layouter.getChartProxies();
		Enumeration keys = charts.keys();
		while (keys.hasMoreElements()) {
			XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
			xrp.setVerticalDisplayRange("FIRST_Y_AXIS", range);
			Chart c = xrp.getChart();
			if (c != null ) {
				xrp.applyVerticalRange(range);
			}
		}
	}

	/**
	 * For every container the horizontal slider is hidden first. When showFullScroll is false, the
	 * scroll icon is shown, the slider gets the proxy's range and display range, and the layouter
	 * records that display range, so the last container's range is the one kept. When it is true,
	 * the icon is hidden. Each chart then scrolls to its proxy's range and display range.
	 */
	public void setDisplayRangeForVisibleCharts(boolean showFullScroll, ChartLayouter layouter) {
		// The double cast through the raw List turns the layouter's list into ChartContainer
		// elements without a compile-time check.
		List<ChartContainer> charts = (List<ChartContainer>) (List) layouter.getChartContainerList();
		Iterator<ChartContainer> it = charts.iterator();
		while(it.hasNext()) {
			ChartContainer ccA = it.next();
			ccA.getChart().setHorizontalSliderVisible(false);
			if (!showFullScroll) {
				ccA.showScrollImage();
		 		ccA.getChart().getHorizontalSlider().setRange(ccA.getProxy().getHorizontalRange());
		 		ccA.getChart().getHorizontalSlider().setDisplayRange(ccA.getProxy().getHorizontalDisplayRange());
		 		layouter.setLastDisplayRange(ccA.getProxy().getHorizontalDisplayRange());
			} else {
				ccA.hideScrollImage();
			}
	 		ccA.getChart().scrollHorizontal(ccA.getProxy().getHorizontalRange(),
	 									     ccA.getProxy().getHorizontalDisplayRange());				
		}
	}
	
	public void setViewPart(PlotViewPart part) {
		plotContainer.setViewPart(part);	
	}
	
	@Override
	public void scaleYAxis(int yAxisScaleMode, int value) {
		scaleYAxis(yAxisScaleMode, value, layouter);
		scaleYAxis(yAxisScaleMode, value, controlLayouter);
	}

	@Override
	public void scaleXAxis(int scaleXToSelectedMode) {
		scaleXAxis(scaleXToSelectedMode, layouter);
		scaleXAxis(scaleXToSelectedMode, controlLayouter);		
	}

	@Override
	public void updateXaxisViewMode(boolean scaleToFit, int xAxisViewMode, double x, double y) {
		updateXaxisViewMode(scaleToFit, xAxisViewMode, x, y, layouter);
		updateXaxisViewMode(scaleToFit, xAxisViewMode, x, y, controlLayouter);
	}

	@Override
	public void updateLabelArrangement(int labelArrangement) {
		updateLabelArrangement(labelArrangement, layouter);
		updateLabelArrangement(labelArrangement, controlLayouter);
	}

	@Override
	public void updatePeakPositionIndicator(boolean showPeakPositionIndicator) {
		updatePeakPositionIndicator(showPeakPositionIndicator, layouter);
		updatePeakPositionIndicator(showPeakPositionIndicator, controlLayouter);
	}
	
	public void showSizeMatchLabel(boolean showCenterLabel) {
		showSizeMatchLabel(showCenterLabel, layouter);
		showSizeMatchLabel(showCenterLabel, controlLayouter);
	}
	private void updatePeakPositionIndicator(
			boolean showPeakPositionIndicator, ChartLayouter layouter) {
		Hashtable charts =  layouter.getChartProxies();
		 Enumeration keys = charts.keys();
		 while (keys.hasMoreElements()) {
			 XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
			 xrp.setShowPeakPosition(showPeakPositionIndicator);	
		 }
	}
	
	public void showSizeMatchLabel(boolean showCenterLabel, ChartLayouter layouter) {
		Hashtable charts =  layouter.getChartProxies();
		 Enumeration keys = charts.keys();
		 while (keys.hasMoreElements()) {
			 XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
			 xrp.setShowCenterLabel(showCenterLabel);	
		 }
	}
	
	@Override
	public void allowPeakEditing(boolean showMoveableBar, boolean dirty) {
		setPeakEditing(showMoveableBar, layouter, dirty);
		if(showMoveableBar) {
			plotContainer.getViewPart().setActivePopupContext("com.nortaro.xfa.ui.views.plotview.peakEditingContextMenu");
		} else {
			plotContainer.getViewPart().setActivePopupContext("com.nortaro.xfa.ui.views.plotview.sizeEditingContextMenu");
		}
	}
	
	/**
	 * Iterates this.layouter, not the layouter argument, so the control layouter's proxies never
	 * change editing state.
	 */
	private void setPeakEditing(boolean showMoveableBar, ChartLayouter layouter, boolean dirty) {
		Hashtable charts =  this.layouter.getChartProxies();
		 Enumeration keys = charts.keys();
		 while (keys.hasMoreElements()) {
			 XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
			 xrp.setPeakEditing(showMoveableBar, dirty);
		 }
	}
	
	/**
	 * Only open charts are touched, and each chart container action must be a CustomColorTable or
	 * the cast throws.
	 */
	private void showLegend(boolean showLegend, ChartLayouter layouter) {
		Hashtable charts =  layouter.getChartProxies();
		Enumeration keys = charts.keys();
		while (keys.hasMoreElements()) {
			XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
			Chart c = xrp.getChart();
			if (c == null) {
				continue;
			}
			if (showLegend) {
				((CustomColorTable)xrp.getChartContainerAction()).showTableComposite();
			} else {
				((CustomColorTable)xrp.getChartContainerAction()).hideTableComposite();
			}
		}
	}
	
	public void showLegend(boolean showLegend) {
		showLegend(showLegend, layouter);
		showLegend(showLegend, controlLayouter);
	}
	
	@Override
	public void showOffScale(boolean showOffScale) {
		showOffScale(showOffScale, layouter);
		showOffScale(showOffScale, controlLayouter);
	}
	
	private void showOffScale(boolean showOffScale, ChartLayouter layouter) {
	 Hashtable charts =  layouter.getChartProxies();
	 Enumeration keys = charts.keys();
	 while (keys.hasMoreElements()) {
		 XYChartProxy xrp = (XYChartProxy)charts.get(keys.nextElement());
		 xrp.setShowOffScale(showOffScale);		 
	 }
	}
	
	@Override
	public void setShowLabel(boolean showLabel) {}

	@Override
	public void setRetainLabel(boolean retainedLabel) {
		updateLabelMode(retainedLabel, layouter);
		updateLabelMode(retainedLabel, controlLayouter);
	}
	
	/**
	 * The action is created once, but the container and processor are set again on every call, so
	 * printing uses the current ones.
	 */
	public PrintPlotViewAction getPrintAction() {
		if(printAction == null) {
			printAction = new PrintPlotViewAction(ActionFactory.PRINT.getId());
		}
		printAction.setPlotContainer(plotContainer);
		printAction.setProcessor(getPlotProcessor());
		return printAction;
	}
	
	public void synchronize() {
		plotViewModel.synchronize();
	}

	public PlotViewModel getPlotViewModel(){
		return plotViewModel;
	}



	/**
	 * Replays chart events on the layouter it holds, the peer of the one it listens to. The peer's
	 * notifications are switched off during each replay and back on afterwards.
	 */
	class LayouterChartListener implements ChartListener, SelectionEventListener {		
		private ChartLayouter layouter;
		public LayouterChartListener(ChartLayouter layouter) {
			this.layouter = layouter;
		}
		
		public void scrollHorizontal(Chart chart, Double2DPoint range, Double2DPoint displayRange) {
			layouter.setNotify(false);
			layouter.scrollHorizontal(chart, range, displayRange);
			layouter.setNotify(true);
	    }
	
		public void initHorizontalScroll(boolean rightScroll, final Chart chart, final Double2DPoint range,
		 final Double2DPoint wantedDisplayRange) {
			layouter.setNotify(false);
			layouter.initHorizontalScroll(rightScroll, chart, range, wantedDisplayRange);
			layouter.setNotify(true);
		}
		
		public void scrollVertical(Chart chart, String yAxisID, Double2DPoint range, Double2DPoint wantedDisplayRange) {
			layouter.setNotify(false);
			layouter.scrollVertical(chart, yAxisID, range, wantedDisplayRange);
			layouter.setNotify(true);
		}
		
		public void selectRegion(final Chart chart, final DoubleRectangle rect) {
			layouter.setNotify(false);
			layouter.selectRegion(chart, rect);
			layouter.setNotify(true);	
		}
		/**
		 * Status-line messages and peak edits are not replayed on the peer layouter. Message
		 * events go to the view part's status line, and peak edits run as undoable
		 * EditPeakOperation instances through the view part.
		 */
		public void handleEvent(Chart chart,  ChartEvent event){
			if (event instanceof ChartMessageEvent){
				plotContainer.getViewPart().getViewSite().getActionBars().
				getStatusLineManager().setMessage(((ChartMessageEvent)event).getMessage());
			}
			
			if (event instanceof PeakEditEvent){
				PeakEditEvent peakEvent = (PeakEditEvent)event;
				getPlotContainer().getViewPart().executeUndoableOperation(new EditPeakOperation(
						peakEvent.getPeak(), peakEvent.getFlag(), peakEvent.getValue()));
			}
		}
		
		public void selectAll() {
			layouter.setNotify(false);
			layouter.selectAll();
			layouter.setNotify(true);			
		}
		
		public void deselectAll() {
			layouter.setNotify(false);
			layouter.deselectAll();
			layouter.setNotify(true);	
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Ctrl with '7', or with '&' (shift-7 on US keyboards), switches both layouters to the
		// full x view with scale to fit; x and y are unused in mode 1.
		if ((e.stateMask & SWT.CTRL) != 0  &&(e.character == '7' || e.character == '&')){
			updateXaxisViewMode(true, 1, 0, 0);		
			
		}
		
	}
}
