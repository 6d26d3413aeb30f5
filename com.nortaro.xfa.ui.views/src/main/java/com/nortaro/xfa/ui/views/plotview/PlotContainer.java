/*
 * Builds and manages the charts of a plot view, split between a layouter for normal plots and a
 * layouter for control plots. setPlotData disposes the previous charts, sizes both grids, sorts
 * the models by order and builds one XYChartProxy per model, storing each in a map keyed by its
 * position in its layouter. Selection changes from either layouter come back through
 * selectionChanged and are passed to registered listeners and to the view's plot model.
 * setViewPart must run before any chart is created or any selection flows, because chart creation,
 * context menus and setSelection all read the view part.
 */
package com.nortaro.xfa.ui.views.plotview;

import com.nortaro.xfa.chart.XYChart;
import com.nortaro.xfa.chart.XYChartLayouter;
import com.nortaro.xfa.chart.XYChartProxy;
import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.ISinglePlotModel;
import com.nortaro.xfa.chart.common.IViewService;
import com.nortaro.xfa.chart.core.Chart;
import com.nortaro.xfa.chart.core.ChartLayouter;
import com.nortaro.xfa.chart.core.ChartProxy;
import com.nortaro.xfa.chart.core.IChartPart;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.plot.PlotLayout;
import com.nortaro.xfa.ui.model.plot.SinglePlotModel;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class PlotContainer implements ISelectionChangedListener,ISelectionProvider,IViewService {

	/**
	 * Proxies in the normal layouter, keyed by their index in that layouter; replaced with a new
	 * map on each setPlotData.
	 */
	Hashtable<Integer,ChartProxy> plots = new Hashtable<Integer,ChartProxy>();
	/**
	 * Proxies in the control layouter, keyed the same way and counted from 0 on their own.
	 */
	Hashtable<Integer,ChartProxy> controlPlots = new Hashtable<Integer,ChartProxy>();
	ChartLayouter layouter;
	ChartLayouter controlLayouter;
	/**
	 * The caller's list, kept as given; setPlotData sorts it in place.
	 */
	List<SinglePlotModel> plotData;
	List<ISelectionChangedListener> selectionListeners = new ArrayList<ISelectionChangedListener>();
	private PlotViewPart viewPart; 
	
	/**
	 * Registers this container with both layouters so their selection events reach
	 * selectionChanged; dispose removes it again.
	 */
	public PlotContainer(ChartLayouter layouter,ChartLayouter controlLayouter){
		this.layouter = layouter;
		this.controlLayouter =controlLayouter; 
		layouter.addSelectionChangedListener(this);
		controlLayouter.addSelectionChangedListener(this);
	}
	
	/**
	 * When the layout does not put controls on top, every model counts as normal and goes to the
	 * normal layouter, control or not. For example, with 5 models of which 2 are control and
	 * controls on top, the control grid gets 2 cells and the normal grid 3.
	 */
	public synchronized void setPlotData(List<SinglePlotModel> plotData,PlotLayout layout){
		init();	
		
		int controlCount =0;
		int normalCount = 0;
		this.plotData = plotData;
		
		if(layout.isControlToTop()){
			for(SinglePlotModel model:plotData)
			{
				if(!model.isControl()){
					normalCount++;
				}else{
					controlCount++;
				}
					
			}
		}else{
			normalCount = plotData.size();
		}
		
		// Both grids are first set to zero charts, so a grid that ends up with no models is left
		// empty rather than keeping the previous count.
		controlLayouter.configureComposite(layout.getControlRow(), layout.getControlColumn(),0);
		layouter.configureComposite(layout.getNormalRow(), layout.getNormalColumn(),0);
		if(layout.isControlToTop()&&controlCount>0){
			controlLayouter.configureComposite(layout.getControlRow(), layout.getControlColumn(),controlCount);
		}
		
		if(normalCount>0){
			layouter.configureComposite(layout.getNormalRow(), layout.getNormalColumn(),normalCount);
		}
	
		int index = 0;
		int controlIndex = 0;

		// Sorts the caller's list in place by ascending order; Collections.sort is stable, so
		// models with equal order keep their input order. Chart indices follow this sorted order.
		Collections.sort(plotData, new Comparator<ISinglePlotModel>() {
			@Override
			public int compare(ISinglePlotModel arg0, ISinglePlotModel arg1) {
				return arg0.getOrder() - arg1.getOrder();
			}
		});
		
		// Clears the proxies the layouters hold before new ones are built, in addition to what
		// init cleared.
		layouter.clearProxies();
		controlLayouter.clearProxies();

		// Control models take controlIndex and the others take index, so each layouter's charts
		// are numbered 0, 1, 2 and so on with no gaps.
		for(SinglePlotModel pdata:plotData){

			if(layout.isControlToTop()&&pdata.isControl()){
				
				buildProxy(controlIndex,controlLayouter,pdata,controlPlots);
				controlIndex++;
			continue;}
			
			buildProxy(index,layouter,pdata,plots);
			index++;
		}
		
		
		layout();
	}
	
	/**
	 * Creates the proxy, sets the center label from the current plot preferences (off when no
	 * preference model is registered), attaches the model, has the layouter create the chart at
	 * that index, and records the proxy in the given map.
	 */
	private void buildProxy(int index,ChartLayouter layouter,ISinglePlotModel pdata, Hashtable<Integer,ChartProxy> _plots)
	{
		ChartProxy proxy = createChartProxy(index, layouter);
		XYChartProxy xyProxy = (XYChartProxy) proxy;
		PlotPreferenceModel model = (PlotPreferenceModel) UIModelMgr.getInstance().
				getModel(PlotPreferenceModel.class.getName());
		// display mode 1 shows the center label on every plot
		if(model!=null&&model.getCurrentDisplayMode()==PlotPreferenceModel.EDIT_SIZESTANDARD_MODE){
			xyProxy.setShowCenterLabel(true);
		}else{
			xyProxy.setShowCenterLabel(false);
		}
		xyProxy.setPlotData(pdata);
		
		layouter.createChart(index, proxy);
		
		_plots.put(new Integer(index), proxy);
	}
	
	/**
	 * The returned proxy's createChart builds the XYChart, makes it the view's active chart if
	 * none is active or the old one's canvas is disposed, and hooks paint and menu-detect
	 * listeners on its canvas.
	 */
	private ChartProxy createChartProxy(int index, ChartLayouter layouter){

		return new XYChartProxy(index,layouter,this) {

			@Override
			public Chart createChart(Object composite, Composite parent) {

				final XYChart xyChart = new XYChart(parent, composite);
				xyChart.setSeriesMins(this.getSeriesXMin(), this.getSeriesYMin());
				// The first chart shown is the active one until a pop-up picks another, so the
				// toolbar's Range Select has a chart on screen to act on.
				if (viewPart.getActiveChart() == null || viewPart.getActiveChart().getChartCanvas().isDisposed())
					viewPart.setActiveChart(xyChart);
				// Range select is also turned off away from the toolbar (by a peak edit, or on a new
				// chart), and the chart repaints then, so the toolbar's Range Select re-reads it.
				xyChart.getChartCanvas().addListener(SWT.Paint, new Listener() {
					public void handleEvent(Event event) {
						// The toolbar item is looked up by the id "Range Select"; if the toolbar
						// has no such item the repaint does nothing more.
						IContributionItem item = viewPart.getViewSite().getActionBars().getToolBarManager().find("Range Select");
						if (item != null)
							item.update();
					}
				});
				// GTK asks for the canvas's menu on the right press itself, before the chart hears of
				// that press, so the menu is attached on MenuDetect. A right click opens the context
				// menu only when the chart shows exactly one series and that series is not raw.
				xyChart.getChartCanvas().addListener(SWT.MenuDetect, new Listener() {
					public void handleEvent(Event event) {
						// The first element of the data provider is taken as the list of series
						// shown; a null or empty result leaves the canvas without a new menu.
						Object [] data = xyChart.getXyPlot().getDataProvider().getElements();
						if (data != null && data.length > 0){
							List seriesList = (List)data[0];
							if (seriesList.size() == 1){
								IPlotDataSeries series = (IPlotDataSeries)seriesList.get(0);
								if (!series.isRawSeries()){
									createContextMenu(xyChart);
								} 
							}
						}
					}
				});
				return xyChart; 
			}
		};
	}
	
	/**
	 * Builds a CustomColorTable for the proxy's plot data, links it to the proxy and returns it,
	 * so the same object can later be passed to performChartContainerAction.
	 */
	public Object createChartContainerAction(Object obj){
		ChartProxy proxy = (ChartProxy) obj;
		CustomColorTable colorTable = new CustomColorTable(proxy.getPlotData(),this);

		proxy.setChartContainerAction(colorTable);
        return colorTable;
	}
	
	/**
	 * The object must be the CustomColorTable from createChartContainerAction; the table is shown
	 * only when the model asks for a legend.
	 */
	public void performChartContainerAction(Object obj,ISinglePlotModel plotData){
		if(plotData.isShowLegend()){
			((CustomColorTable)obj).showTableComposite();
		}
	}
	
	/**
	 * Disposes the proxies of both layouters, then swaps in empty maps so no old proxy stays
	 * reachable through getPlots or getControlPlots.
	 */
	private void init(){
		init(plots,layouter);
		init(controlPlots,controlLayouter);
		plots = new Hashtable<Integer,ChartProxy>();
		controlPlots = new Hashtable<Integer,ChartProxy>();
	}
	
	/**
	 * Empties the layouter's container list, disposes every proxy in the map, then clears the
	 * layouter's own proxy table; a null map is skipped.
	 */
	private void init(Hashtable<Integer,ChartProxy> _plots,ChartLayouter layouter){
		if(_plots!=null){
			
			layouter.getChartContainerList().clear();
			Enumeration e = _plots.keys();
			for(;e.hasMoreElements();)
			{
				ChartProxy proxy = _plots.get(e.nextElement());
				proxy.dispose();
			}
			layouter.getChartProxies().clear();
		}
		
	}
	
	/**
	 * Makes the chart active, fetches the view's menu for its canvas and attaches it; only in the
	 * peak-editing popup context is a listener added to adjust items when the menu opens and to
	 * repaint when it closes.
	 */
	public void createContextMenu(final Chart chart){

		viewPart.setActiveChart((XYChart)chart);
		final Menu menu = viewPart.getMenu(chart.getChartCanvas());
		if (viewPart.getActivePopupContext().equals(
				"com.nortaro.xfa.ui.views.plotview.peakEditingContextMenu")) {
			menu.addMenuListener(new MenuListener() {

				@Override
				public void menuHidden(MenuEvent arg0) {
					// Marks every chart part for repaint so the redraw that follows repaints all
					// parts; the redraw is skipped if the canvas is already disposed.
					List<IChartPart> allParts = (List<IChartPart>) (List) chart.getParts();
					for (IChartPart cp : allParts) {
						cp.setNeedRepaint(true);
					}
					if( !chart.getChartCanvas().isDisposed() )
						chart.getChartCanvas().redraw();
				}

				@Override
				public void menuShown(MenuEvent arg0) {

					// The context is read again when the menu opens, since it may have changed
					// after the listener was added.
					if (viewPart.getActivePopupContext().equals(
							"com.nortaro.xfa.ui.views.plotview.peakEditingContextMenu")) {
						MenuItem[] menuItems = menu.getItems();

						for (MenuItem menuItem : menuItems) {
							// Only items wrapped in a SubContributionItem are checked, and they
							// are matched by the id of the wrapped item.
							if (menuItem.getData() instanceof SubContributionItem) {
								SubContributionItem sci = (SubContributionItem) menuItem
										.getData();
								IContributionItem citem = sci.getInnerItem();
								if (citem.getId()
										.equals("com.nortaro.xfa.ui.views.plotview.actions.MergePeaksAction")) {
									// With range selection off on the active chart, merging and
									// adding peaks are disabled and the range-select item is shown
									// unchecked; nothing here enables them again.
									if (!viewPart.getActiveChart()
											.isAllowRangeSelect()) {
										menuItem.setEnabled(false);
									}
								} else if (citem.getId().equals(
										"com.nortaro.xfa.ui.views.plotview.actions.AddPeakAction")) {
									if (!viewPart.getActiveChart()
											.isAllowRangeSelect()) {
										menuItem.setEnabled(false);
									}
								} else if (citem.getId().equals(
										"com.nortaro.xfa.ui.views.plotview.actions.RangeSelectAction")) {
									if (!viewPart.getActiveChart()
											.isAllowRangeSelect()) {
										menuItem.setSelection(false);
									}
								}
							}

						}
					}
				}
			});
		}
		chart.getChartCanvas().setMenu(menu);
	}

	public Hashtable<Integer, ChartProxy> getPlots() {
		return plots;
	}
	
	public Hashtable<Integer, ChartProxy> getControlPlots() {
		return controlPlots;
	}
	
	/**
	 * Lays out the normal grid first, then the control grid.
	 */
	public void layout(){
		layouter.layout();
		controlLayouter.layout();
	}

	/**
	 * A selection event from either layouter is passed on whole through setSelection.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		setSelection(event.getSelection()); 
	}
	
	@Override
	public void addSelectionChangedListener(
			ISelectionChangedListener listener) {
		selectionListeners.add(listener);
	}

	@Override
	public ISelection getSelection() {
		// Normal-layouter peaks come first in the list, followed by control-layouter peaks.
		List<IPeak> selected = ((XYChartLayouter)layouter).getSelectedPeaks();
		selected.addAll(((XYChartLayouter)controlLayouter).getSelectedPeaks());
		return new XYChartLayouter.StructuredPeakSelection(selected);
	}

	@Override
	public void removeSelectionChangedListener(
			ISelectionChangedListener listener) {
		selectionListeners.remove(listener);
	}
	

	@Override
	public void setSelection(ISelection selection) {
		// Listeners get an event whose source is this container, then the merged peaks go to the
		// view's plot model.
		if (getSelectionListeners().size() > 0) {
			for (ISelectionChangedListener l : getSelectionListeners()) {
				l.selectionChanged(new SelectionChangedEvent(this, selection));
			}
		}
		List<IPeak> selectedPeaks = ((XYChartLayouter)layouter).getSelectedPeaks();
		List<IPeak> labelledPeaks = ((XYChartLayouter)layouter).getLabelledPeaks();
		List<IPeak> controlSelectedPeaks = ((XYChartLayouter)controlLayouter).getSelectedPeaks();
		List<IPeak> controlLabelledPeaks = ((XYChartLayouter)controlLayouter).getLabelledPeaks();
		selectedPeaks.addAll(controlSelectedPeaks);
		labelledPeaks.addAll(controlLabelledPeaks);
		// Index 0 holds the selected peaks of both layouters and index 1 the labelled peaks,
		// normal ones before control ones.
		Object[] data = new Object[2];
		data[0] = selectedPeaks;
		data[1] = labelledPeaks;
		// 12 identifies a peak selection change
		viewPart.getPlotView().getPlotViewModel().viewSelectionChanged(data, ViewModel.SELECTION);
	}

	public List<ISelectionChangedListener> getSelectionListeners() {
		return selectionListeners;
	}
	
	/**
	 * Only detaches from the layouters; the charts and proxies are not disposed here.
	 */
	public void dispose(){
		layouter.removeSelectionChangedListener(this);
		controlLayouter.removeSelectionChangedListener(this);
	}

	/**
	 * Also makes this container the site's selection provider, so other views read peaks through
	 * getSelection.
	 */
	public void setViewPart(PlotViewPart viewPart) {

		this.viewPart = viewPart;
		this.viewPart.getSite().setSelectionProvider(this);
	}

	public PlotViewPart getViewPart() {
		return viewPart;
	}

	public void redraw() {
		layouter.redraw();
		controlLayouter.redraw();
	}
	
	/**
	 * Two passes: the first finds the largest Y maximum over all proxies, the second gives every
	 * proxy that maximum. For example, maxima of 3.5, 8.0 and 2.1 all become 8.0. The search
	 * starts at 0, so if every maximum is negative the shared value is 0. Axes are reconfigured
	 * only for proxies whose chart already exists.
	 */
	public void scaleYToMax(ChartLayouter layouter){
		
		Hashtable<Integer, ChartProxy> chartProxies = layouter.getChartProxies();
		double dataMaxY = 0;
		double dataMaxX = 0;
		
		for(Enumeration<Integer> e = chartProxies.keys() ; e.hasMoreElements() ;){
			XYChartProxy proxy = (XYChartProxy) chartProxies.get(e.nextElement());
			double d = proxy.getDataMax_Y(false);
			if(dataMaxY < d)
				dataMaxY = d;
		}
		
		for(Enumeration<Integer> e = chartProxies.keys() ; e.hasMoreElements() ;){
			XYChartProxy proxy = (XYChartProxy) chartProxies.get(e.nextElement());
			proxy.setYMax(dataMaxY);
			if(proxy.getChart() != null)
				proxy.configAxisPosition();
		}
	}
	
	/**
	 * Picks the control layouter for a control model and the normal one otherwise; in scale-to-max
	 * mode every chart in that layouter shares the largest Y, otherwise only the chart of this
	 * model gets its own maximum.
	 */
	public void resetYMaxValues(ISinglePlotModel selectedPlotData,IPlotDataSeries newSeries){
		
		ChartLayouter cl = layouter;
		if (selectedPlotData.isControl())
			cl = controlLayouter;
		
		if (selectedPlotData.isScaleToMaxYMode()) {
			scaleYToMax(cl);
		} 
		else {
			Hashtable<Integer, ChartProxy> p = cl.getChartProxies();
			for (Enumeration<Integer> e = p.keys(); e.hasMoreElements();) {
				XYChartProxy proxy = (XYChartProxy) p.get(e
						.nextElement());
				// The match is by identity, so only the proxy holding this exact model object is
				// changed.
				if (proxy.getPlotData() == selectedPlotData) {
					double d = proxy.getDataMax_Y(false);
					proxy.setChartYMax(d);
					
					if(proxy.getChart() != null)
						proxy.configAxisPosition();
				}
			}
		}
	}

	/**
	 * Only the first element's type is checked. The same list goes to both layouters, and the
	 * labelled peaks are then passed on as a peak click passes them.
	 */
	public void labelPeaks(List<Object> labels) {
		// Nothing happens for a null or empty list, or when the first element is not a peak.
		if(labels == null ||
		   labels.size() == 0) return;
		
		if(labels.get(0) instanceof IPeak) {
			((XYChartLayouter)layouter).labelPeaks(labels);
			((XYChartLayouter)controlLayouter).labelPeaks(labels);	
			// The combined selection is sent out again so listeners and the view model see the
			// newly labelled peaks.
			setSelection(getSelection());
		}
	}
}
