/*
 * Lays out a grid of rows by cols charts and builds only one window of them at a time from
 * ChartProxy objects held by index, with a vertical slider that pages through the rows when there
 * are more charts than cells. The expected order is createChart for each index, then
 * configureComposite, then layout or addCharts to show a window. As the ChartListener of each
 * shown chart, it copies horizontal and vertical scrolling and region selection from one chart to
 * the other selected charts and to the selected proxies, including charts that are not on screen.
 * It then passes these calls on to its own chart listeners while notify is true. It also forwards
 * key releases and JFace selection changes to the listeners registered on it.
 */
package com.nortaro.xfa.chart.core;

import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.geom.DoubleRectangle;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Slider;

public class ChartLayouter implements IScrollContainerListener, KeyListener, ChartListener, ISelectionProvider {

	/**
	 * scrolledComposite holds chartArea in the first grid column and the optional vertical slider
	 * in the second.
	 */
	Composite parent, 
		scrolledComposite, 
		chartArea;
	/**
	 * Holds containers only for the window now on screen; addCharts rebuilds it on every scroll.
	 */
	List <ChartContainer> chartContainerList = new ArrayList<ChartContainer>();
	Image scrollImage;
	String imageToolTip="";
	Double2DPoint lastRange,lastDisplayRange;
	Slider verticalSlider;
	int rows = 1, cols = 1, noCharts = 1;
	/**
	 * -1 means no window has been shown yet, so the first addCharts has nothing to tear down;
	 * oldSelection lets a repeated slider value be ignored.
	 */
	int oldStartIndex = -1, oldEndIndex = -1, oldSelection = 0;
	boolean inProcess=false;
	List<ISelectionChangedListener> selectionListeners = new ArrayList<ISelectionChangedListener>();
	Hashtable<Integer, ChartProxy> proxies = new Hashtable<Integer, ChartProxy>();
	List<ChartListener> chartListeners = new ArrayList<ChartListener>();
	List<KeyListener> incomingKeyEventListeners = new ArrayList<KeyListener>();

	/**
	 * When false, the scroll, selection and select-all broadcasts to chartListeners are
	 * suppressed, but handleEvent still forwards.
	 */
	private boolean notify=true;
	
	public ChartLayouter (Composite parent) {
		this.parent = parent;
	}
	
	public Composite getParent() {
		return parent;
	}

	public void showSlider() {
		verticalSlider = new Slider(scrolledComposite, SWT.VERTICAL); 
		GridData gdSlider = new GridData(GridData.FILL_VERTICAL); 
		verticalSlider.setLayoutData(gdSlider);
		// number of chart rows, rounded up
		float p=(float)noCharts/cols;
		int i=Math.round(p);
		if (p > (float)i) {
			i++;
		}
		verticalSlider.setMaximum(i+1);
		verticalSlider.setMinimum(1);
		verticalSlider.setThumb(rows);
		verticalSlider.setPageIncrement(rows);

		verticalSlider.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				Slider slider=(Slider)e.widget;
				if (slider.isDisposed()) return;
				scrollVerticalSlider(slider.getSelection());
			}
			
		});
		
		scrolledComposite.layout(true);

	}
	private void scrollVerticalSlider(int selection) {
		if (oldSelection == selection)
			return;
		oldSelection = selection;
		// One-based row selection becomes a chart index range, e.g. rows=2, cols=3, selection 2
		// shows charts 3 to 8.
		Chart chart = addCharts((selection-1)*cols, (selection-1)*cols+rows*cols-1);
		if (chart!=null) chart.getChartCanvas().setFocus();
	}

	public void hideSlider() {
		verticalSlider.dispose();
		verticalSlider = null;
		scrolledComposite.layout(true);
	}

	public void selectAll() {
		for (ChartContainer container:chartContainerList) {
			container.setSelection(true);
		}
		// Proxies are updated too, so charts outside the current window keep the selection when
		// scrolled into view.
		for (Enumeration<Integer> e = proxies.keys(); e.hasMoreElements(); ) {
			ChartProxy proxy = proxies.get(e.nextElement());
			proxy.setSelected(true);
		}
		if (notify) for (ChartListener listener:chartListeners) {
			if (listener instanceof SelectionEventListener)
				((SelectionEventListener) listener).selectAll();
		}
	}
	public void deselectAll() {
		for (ChartContainer container:chartContainerList) {
			container.setSelection(false);
		}
		for (Enumeration<Integer> e = proxies.keys(); e.hasMoreElements(); ) {
			ChartProxy proxy = proxies.get(e.nextElement());
			proxy.setSelected(false);
		}
		if (notify) for (ChartListener listener:chartListeners) {
			if (listener instanceof SelectionEventListener)
				((SelectionEventListener) listener).deselectAll();
		}
	}
	/**
	 * Flips each container and proxy on its own, and unlike selectAll and deselectAll it does not
	 * notify listeners.
	 */
	public void toggleSelect() {
		for (ChartContainer container:chartContainerList) {
			container.setSelection(! container.isSelected());
		}
		for (Enumeration<Integer> e = proxies.keys(); e.hasMoreElements(); ) {
			ChartProxy proxy = proxies.get(e.nextElement());
			proxy.setSelected( ! proxy.isSelected());
		}		
	}
	
	public void clearProxies() {
		proxies = new Hashtable<Integer, ChartProxy>();
	}
	
	public void configureComposite(int rows, int cols, int count) {

		// Every proxy is disposed before the grid is rebuilt; with count 0 the composites are
		// disposed and nothing new is built.
		if (proxies!=null) {
			for (Enumeration<Integer> e = proxies.keys(); e.hasMoreElements(); ) {
				ChartProxy proxy = proxies.get(e.nextElement());
				proxy.dispose();
			}
		}
		if (count==0) {
			if (chartArea!=null) {
				chartArea.dispose();
			}
			if (scrolledComposite!=null) {
				scrolledComposite.dispose();
			}
			return;
		}

		if (chartArea!=null) {
			chartArea.dispose();
			scrolledComposite.dispose();
		}	
		scrolledComposite = new Composite(parent, SWT.NONE);
		scrolledComposite.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;
		scrolledComposite.setLayout(gl);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		scrolledComposite.setLayoutData(gd);
		
		chartArea = new Composite(scrolledComposite, SWT.NONE);
		chartArea.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		this.rows = rows;
		this.cols = cols;
		this.noCharts = count;
		oldSelection = 0;
		
		// The slider is only added when the charts do not all fit into rows*cols cells.
		if (count > rows * cols) {
			showSlider();
		}
		
		GridLayout gridLayout = new GridLayout(cols, true);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;

		chartArea.setLayout(gridLayout);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		chartArea.setLayoutData(gd);

		chartArea.layout(true);

		parent.layout(true);
	}

	
	public void createChart(int index, ChartProxy chart) {		
		proxies.put(new Integer(index), chart);
	}

	public Chart addCharts(int start, int end) {
		
		Chart firstChart = null;
		// An end past the chart count is pulled back to the last index; an index with no proxy is
		// skipped in the loop.
		if (end > noCharts) end = noCharts - 1;
				
		// Before the old window is disposed, each container's selection is copied back to its
		// proxy so it survives scrolling, and this layouter is detached from that chart's
		// listeners.
		if (oldStartIndex >= 0 || oldEndIndex >=0) {
			for (ChartContainer container:chartContainerList) {
				ChartProxy proxy = proxies.get(new Integer(container.getIndex()));
				if (proxy!=null)
					proxy.setSelected(container.isSelected());
				if (container.getChart()!=null) {
					container.getChart().removeChartListener(this);
					container.getChart().getHorizontalSlider().removeAllScrollListeners();
					container.getChart().getHorizontalSlider().setScrollContainerListener(null);
				}
				container.dispose();
				if (proxy!=null)
					proxy.clearChart();
			}
			chartContainerList.clear();
		}
		
		for (int i=start; i<=end; i++) {
			ChartProxy proxy = proxies.get(new Integer(i));
			if (proxy==null) {
				continue;
				}
			
			proxy.create(chartArea);
			
			if (firstChart== null) {
				firstChart = proxy.getChart();
			}

			chartContainerList.add(proxy.getChartContainer());
			
			proxies.put(new Integer(i), proxy);
		}
		
		// reclaim memory
		ChartProxy startProxy = proxies.get(new Integer(start));
		if (startProxy!=null)
			startProxy.model.reclaimMemory();
		for (ChartProxy p:proxies.values()) {
			if (!p.model.isLoaded())
				p.clearData();
		}

		oldStartIndex = start;
		oldEndIndex = end;
		
		chartArea.layout();
		return firstChart;
	}

	public void layout() {
		if (scrolledComposite!= null && !scrolledComposite.isDisposed() && !this.chartArea.isDisposed()) {
			// Reset so the next slider move always rebuilds, even if it lands on the previously
			// recorded value.
			oldSelection = 0;
			this.addCharts(0, rows*cols-1);
			this.chartArea.layout(true);
		}
		else
			parent.layout();
	}
	
	
	public ChartContainer getChartContainer(Chart chart) {
		// A null chart yields the first shown container, or null when none is shown.
		if (chart==null && chartContainerList.size()>0) return chartContainerList.get(0);
		for (ChartContainer container:chartContainerList) {
			if (container.getChart()==chart) return container;
		}
		return null;
	}
		
	
	public void synchronize(Chart chart) {
    	chart.getHorizontalSlider().setSliderVisible(true);
		chart.getHorizontalSlider().setEnableNotification(false);
		chart.getHorizontalSlider().setSliderVisible(true);
		chart.getHorizontalSlider().setEnableNotification(true);
	}
	
	public void scrollContainerChanged(Chart  chart, boolean sliderVisible) {
		
		// Shown: the source chart hides its scroll image, and if the source is selected, each
		// other selected chart hides its slider, takes over the source range and display range,
		// and shows the scroll image. Notification is off while doing so.
		if (sliderVisible) { // show slider
			
			for (ChartContainer container:chartContainerList) {
				if (container.getChart()==chart) 
					hideScrollImage(container);
				else{
					if (getChartContainer(chart)==null) continue;
					if (!getChartContainer(chart).isSelected()) 
						continue;
					if (container.isSelected()) {
						// disable horizontalSlider notification in the other charts
						container.getChart().setHorizontalSliderVisible(false);
						container.getChart().getHorizontalSlider().setEnableNotification(false);

						container.getChart().setHorizontalSliderVisible(false);
						container.getChart().getHorizontalSlider().setRange(chart.getHorizontalSlider().getRange());
						container.getChart().getHorizontalSlider().setDisplayRange(chart.getHorizontalSlider().getDisplayRange());
						container.getChart().scrollHorizontal(chart.getHorizontalSlider().getRange(), chart.getHorizontalSlider().getDisplayRange());
						
						this.showScrollImage(container);
						container.getChart().getHorizontalSlider().setEnableNotification(true);
					}
				}
			}
			
		}else{ // hide slider
			for (ChartContainer container:chartContainerList) {
				if (container.getChart()==chart) {
					if (chart.getHorizontalSlider().getSliderVisible())
						this.hideScrollImage(container);
				}
				else{
					if (getChartContainer(chart)==null) continue;
					if (!getChartContainer(chart).isSelected()) 
						continue;
					if (container.isSelected()) {
						// disable horizontalSlider notification in the other charts

						Double2DPoint range = container.getChart().getHorizontalSlider().getRange();
						Double2DPoint displayRange = container.getChart().getHorizontalSlider().getDisplayRange();
						container.getChart().getHorizontalSlider().setEnableNotification(false);
						container.getChart().getHorizontalSlider().setSliderVisible(false);

						// A display range equal to the full range means the chart is not zoomed,
						// so no scroll image is needed.
						if (range.equals(displayRange)) {
							container.getChart().scrollHorizontal(range, range);
							this.hideScrollImage(container);
						}else{
							container.getChart().scrollHorizontal(range, displayRange);
							this.showScrollImage(container);
						}
					}
				}
				
			}
		}		
		
	}

	private void hideScrollImage(ChartContainer container) {
		container.hideScrollImage();
	}

	private void showScrollImage(ChartContainer container) {
		
		container.showScrollImage();
		
	}

	public Double2DPoint getLastRange() {
		return lastRange;
	}

	public Double2DPoint getLastDisplayRange() {
		return lastDisplayRange;
	}
	
	public void setLastRange(Double2DPoint r) {
		lastRange = r;
	}
	public void setLastDisplayRange(Double2DPoint r) {
		lastDisplayRange = r;
	}

	public Image getScrollImage() {
		return scrollImage;
	}

	public void setScrollImage(Image scrollImage) {
		this.scrollImage = scrollImage;
	}

		/**
		 * Detaches this layouter from every shown chart before the composites and slider are
		 * disposed.
		 */
		public void dispose() {
			if (scrollImage!=null) {
				if (! scrollImage.isDisposed())
					this.scrollImage.dispose();
				scrollImage = null;
			}
			for (ChartContainer container: chartContainerList) {
				container.getChart().removeChartListener(this);
				container.getChart().getHorizontalSlider().removeAllScrollListeners();
				container.getChart().getHorizontalSlider().setScrollContainerListener(null);
			}
			if (chartArea!=null) {
				chartArea.dispose();
				chartArea=null;
			}
			if (scrolledComposite!=null) {
				scrolledComposite.dispose();
				scrolledComposite = null;
			}
			if (verticalSlider!=null) {
				verticalSlider.dispose();
				verticalSlider = null;
			}
		}

	public void initHorizontalScroll(boolean fillHeight, Chart chart, Double2DPoint range, Double2DPoint displayRange) {
		
		for (ChartContainer container:chartContainerList) {
			
			if (container.getChart() == chart) continue;

			if (! container.isSelected()) continue;
			
			// Each selected chart other than the source takes the same range and display range.
			container.getChart().initHorizontalScroll(fillHeight, false, range, displayRange);
		}

		if (notify) for (ChartListener p : chartListeners) {
			 p.initHorizontalScroll(fillHeight, chart, range, displayRange);
		}
		
	}

	public void scrollHorizontal(Chart chart,Double2DPoint range, Double2DPoint displayRange) {
		
		LayoutScrollListener layoutScrollListener = new LayoutScrollListener(chart, this);
		
		layoutScrollListener.setViewRange(displayRange);

		ChartContainer container = this.getChartContainer(chart);
		// Scrolling an unselected chart stays local and is not passed on to listeners.
		if (container!=null && !container.isSelected())
				return;

		if (notify) for (ChartListener p : chartListeners) {
			 p.scrollHorizontal(chart, range, displayRange);
		}
	}

	public void scrollVertical(Chart chart, String axisID, Double2DPoint range, Double2DPoint displayRange) {
		ChartContainer container = this.getChartContainer(chart);
		// An unselected source chart only has its own proxy record the new vertical display range.
		if (container!=null && !container.isSelected()){
			container.getProxy().setVerticalDisplayRange(axisID, displayRange);
			return;
		}
		// The source chart and every selected chart scroll the axis; all selected proxies then
		// store the display range so off-screen charts match later.
		for (ChartContainer c:chartContainerList) {
			if (c.getChart()!=chart && !c.isSelected()) continue;
			c.getChart().scrollVertical(axisID, range, displayRange);
			c.getProxy().setVerticalDisplayRange(axisID, displayRange);			
		}
		
		for (Enumeration<Integer> e = proxies.keys(); e.hasMoreElements(); ) {
			ChartProxy proxy = proxies.get(e.nextElement());
			if (proxy.isSelected())
				proxy.setVerticalDisplayRange(axisID, displayRange);
		}
		
		if (notify) for (ChartListener p : chartListeners) {
			p.scrollVertical(chart,axisID, range, displayRange);
		}
	}

	public void selectRegion(Chart chart, DoubleRectangle region) {
		// Guards against re-entry while the region is copied to other charts; the flag is cleared
		// before listeners are notified, so their calls are processed.
		if (this.inProcess) return;
		
		inProcess=true;
		
		ChartContainer container = this.getChartContainer(chart);
		if (container!=null && !container.isSelected()){
			container.getProxy().setSelectedRegion(region);
			inProcess=false;
			return;
		}
		
		for (ChartContainer c:chartContainerList) {
			if (c.getChart()==chart) continue;
			if (c.isSelected())
				c.getChart().selectRegion(region);
		}
		
		for (Enumeration<Integer> e = proxies.keys(); e.hasMoreElements(); ) {
			ChartProxy proxy = proxies.get(e.nextElement());
			if (proxy.isSelected())
				proxy.setSelectedRegion(region);
		}
		inProcess=false;
		if(notify) for (ChartListener p : chartListeners) {
			 p.selectRegion(chart, region);
		}
		
	}


	/**
	 * Forwards every chart event regardless of notify.
	 */
	public void handleEvent(Chart chart, ChartEvent e) {
		for (ChartListener p : chartListeners) {
			 p.handleEvent(chart, e);
		}	
	}


	
	public List<ChartContainer> getChartContainerList() {
		return chartContainerList;
	}

	public Hashtable<Integer, ChartProxy> getChartProxies() {
		return this.proxies;
	}
	


	/**
	 * @return null
	 */
	public ISelection getSelection() {
		return null;
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		this.selectionListeners.add(listener);
	}
	
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		this.selectionListeners.remove(listener);
	}

	
	public void addChartListener(ChartListener listener) {
		this.chartListeners.add(listener);
	}
	public void removeChartListener(ChartListener listener) {
		this.chartListeners.remove(listener);		
	}
	public void addIncomingEventListener(KeyListener listener) {
		this.incomingKeyEventListeners.add(listener);		
	}
	public void removeIncomingEventListener(KeyListener listener) {
		this.incomingKeyEventListeners.remove(listener);
	}

	public void setSelection(ISelection selection) {

		// Each listener gets its own new SelectionChangedEvent with this layouter as source;
		// getSelection always returns null.
		if (this.getSelectionListeners().size() > 0) {

			for (ISelectionChangedListener listener : this.getSelectionListeners()) {
				listener.selectionChanged(new SelectionChangedEvent(this, selection));
			}

		}
	}
	
	public List<ISelectionChangedListener> getSelectionListeners() {
		return selectionListeners;
	}
	
	public void setNotify(boolean b) {
		this.notify = b;
	}

	public void redraw() {
		for (ChartContainer c:this.chartContainerList) {
			
			if (c.getChart() == null) continue;
			
			for (IChartPart part : c.getChart().getParts()) {
				// Every part is flagged for repaint before the canvas redraw is requested.
				part.setNeedRepaint(true);
			}
			
			c.getChart().getChartCanvas().redraw();
			
			if (c.getProxy().getChartContainer() != null) {
				c.getProxy().getChartContainerAction().redraw();
			}
		}
		
	}
	
	
	public void keyPressed(KeyEvent e) {
		
	}

	/**
	 * Key releases go to the incoming key listeners; key presses are ignored.
	 */
	public void keyReleased(KeyEvent e) {
				
		for (KeyListener k : this.incomingKeyEventListeners) {
			 k.keyReleased(e);
		}
	}
	public void pageDown() {
		if (this.verticalSlider!=null && !this.verticalSlider.isDisposed()) {
			// The slider's selection is read back after setting, so the scroll uses whatever value
			// the slider actually holds.
			this.verticalSlider.setSelection(this.verticalSlider.getSelection() + this.verticalSlider.getPageIncrement());
			this.scrollVerticalSlider(this.verticalSlider.getSelection());
		}
	}
	public void pageUp() {
		if (this.verticalSlider!=null && !this.verticalSlider.isDisposed()) {
			this.verticalSlider.setSelection(this.verticalSlider.getSelection() - this.verticalSlider.getPageIncrement());
			this.scrollVerticalSlider(this.verticalSlider.getSelection());
		}		
	}
	public void arrowDown() {
		if (this.verticalSlider!=null && !this.verticalSlider.isDisposed()) {
			this.verticalSlider.setSelection(this.verticalSlider.getSelection() + this.verticalSlider.getIncrement());
			this.scrollVerticalSlider(this.verticalSlider.getSelection());
		}		
	}
	
	public void arrowUp() {
		if (this.verticalSlider!=null && !this.verticalSlider.isDisposed()) {
			this.verticalSlider.setSelection(this.verticalSlider.getSelection() - this.verticalSlider.getIncrement());
			this.scrollVerticalSlider(this.verticalSlider.getSelection());
		}		
	}

	public String getToolTipText() {
		return imageToolTip;
	}

	public void setToolTipText(String text) {
		imageToolTip = text;
	}

}
