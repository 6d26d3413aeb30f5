package com.nortaro.xfa.chart.core;

import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.geom.DoubleRectangle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Scrollable;

/**
 * TODO:
 * - doe listeners gebruiken bij removal.
 * - Iunterface voor selectie maken, zodat RGN ook gebruikt kan worden voor selectie van Parsing.
 * 
 */
public abstract class Chart {
	/**
	 * Order matters, because setData(Object) feeds only the first part.
	 */
	List<IChartPart> parts = new ArrayList<IChartPart>();
	Composite parent; 
	Display display; 
	Composite chartCanvas;
	ChartPaintListener paintListener = null;
	ChartEventHandler eventHandler = null;
	Scrollable scrollable;	
	HorizontalChartSlider horizontalSlider;
	boolean isListening = false;
	List<ChartListener> chartListenerList = new ArrayList<ChartListener>();
	List<KeyListener> incomingKeyEventListeners = new ArrayList<KeyListener>();
	public Chart(Composite parent) {
		initialize(parent);
	}
	
	public Chart ( Composite parent, IChartPart part) {
		initialize(parent);
 		addChartObject(part);
	}
	
	public Composite getParent() {
		return parent;
	}
	
	/**
	 * This should be called from publicly visible constructors of this class.
	 * It will create all controls and framework of the chart.
	 */
	private void initialize(Composite parent) {
		this.parent= parent;
		display= parent.getDisplay();
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gl= new GridLayout(1, true);
		gl.marginWidth= 0;
		gl.marginHeight= 0;
		gl.verticalSpacing= 0;
		composite.setLayout(gl);
		// Double buffering keeps repaints from flickering.
		chartCanvas = new Canvas(composite, SWT.DOUBLE_BUFFERED);
		chartCanvas.setLayoutData(new GridData(GridData.FILL_BOTH));
		chartCanvas.setBackground(
			chartCanvas.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// Field initializers leave both null at this point, so each chart builds its own handler
		// and paint listener exactly once.
		if ( eventHandler == null ) {
			eventHandler = new ChartEventHandler(this);
		} 
		if ( paintListener == null ) {
			paintListener = new ChartPaintListener(this, true);
			chartCanvas.addPaintListener(paintListener);
		}
		// Created after the canvas, so the slider sits below it in the one-column grid.
		horizontalSlider = new HorizontalChartSlider(this, composite);
	}
	
	public void setData( IChartPart part, Object data) {
		part.setData(data);
	}
	
	/**
	 * With no parts, the data is dropped silently.
	 */
	public void setData(Object data) {
		if ( parts.size() > 0 )
			parts.get(0).setData(data);
	}
	
	/**
	 * Remove a part from the chart 
	 * @param part - ChartPart to remove
	 */
	public void dispose( IChartPart part) {
		// With one part left, the whole chart is disposed, whichever part was passed.
		if ( parts.size() == 1)
			dispose();
		else {
			parts.remove(part);
			part.dispose();
			parent.layout();
		}
	}
	
	public void dispose ( ) {
		// Each part's handler is detached from the chart before the part is disposed.
		for ( IChartPart part : parts ) {
			part.getEventHandler().setChart(null);
			part.dispose();
		}
		parts.clear();
		// Guards a repeated dispose(). The event handler is disposed only together with the
		// canvas.
		if ( !chartCanvas.isDisposed() ) {
			chartCanvas.removePaintListener(paintListener);
			getEventHandler().dispose();
			chartCanvas.dispose();
		}
	}
	/**
	 * The data provider is initialized before the handler is bound to this chart.
	 */
	public void addChartObject ( IChartPart part ) {
		parts.add(part);
		part.initializeDataProvider();
		part.getEventHandler().setChart(this);
	}
	public void removeChartObject ( IChartPart part ) {
		parts.remove(part);
		part.getEventHandler().setChart(null);
		part.dispose();
	}
	
	/**
	 * Lays out three parts in a 20-pixel frame. For bounds 0,0,400,300 the main part is
	 * 20,0,380,280, the bottom strip 20,280,380,20 and the left strip 0,0,20,280.
	 */
	public void test () {
		addChartObject( 
			new DefaultChartPart() {
				public Rectangle getBounds(Rectangle bounds) {
					return new Rectangle(bounds.x+20, bounds.y, 
						 bounds.width-20, bounds.height-20);
				}
			}
		);
		addChartObject( 
			new DefaultChartPart() {
				public Rectangle getBounds(Rectangle bounds) {
					return new Rectangle(bounds.x+20, bounds.height-20, 
						 bounds.width-20, 20);
				}
			}
		);
		addChartObject( 
			new DefaultChartPart() {
				public Rectangle getBounds(Rectangle bounds) {
					return new Rectangle(bounds.x, bounds.y, 
						 20, bounds.height-20);
				}
			}
		);
	}
	public HorizontalChartSlider getHorizontalSlider() {
		return horizontalSlider;
	}
	public List<IChartPart> getParts() {
		return parts;
	}
	public Composite getChartCanvas() {
		return chartCanvas;
	}
	
	public ChartEventHandler getEventHandler() {
		return eventHandler;
	}

	public ChartPaintListener getPaintListener() {
		return paintListener;
	}
	
	public void setHorizontalSliderVisible(boolean isVisible) {
		horizontalSlider.setSliderVisible(isVisible);
	}

	/**
	 * If part requires a repaint, then mark all other parts for repaint as well.
	 * 
	 * @param part	The part to be drawn
	 * @param doDraw If true, this part and all other parts are marked for repaint.
	 * 
	 */
	public void setNeedRepaint(IChartPart part, boolean doDraw) {
		// Returning when the flag already matches ends the recursion. Each part is flagged before
		// its neighbours, so their calls back to it stop here. Clearing the flag touches only this
		// part.
		if ( part.needRepaint() == doDraw ) return;
		part.setNeedRepaint(doDraw);
		if ( doDraw ) {
			// Mark every other part for repaint.
			for ( IChartPart p : parts ) {
				if ( p != part ) { 
					// intersect() overwrites the stored bounds of p with its overlap with this
					// part's bounds.
					p.getLastBounds().intersect(part.getLastBounds());
					setNeedRepaint(p, true);
				}
			}
		}
	}	
	
	// -------------------------------------------------------------------------------------------------------------------------- //
	// ------------------------------------------------ CHART SCROLLING ----------------------------------------------------------- //
	// -------------------------------------------------------------------------------------------------------------------------- //
	
	/**
	 * Use this method to scroll the region viewed within the chart. It is assumed the range is the 
	 * entire data range and displayRange is the range that the chart part will maintain by internal zooming. 
	 * For example, if a Chart is scrolled left to right, the range would be the left and right extents of the underlying data series
	 * and the displayRange would be the left to right extents that are to be displayed by the ChartPart.
	 * 
	 * 
	 * @param range The range of data to be maintained by the Chart
	 * @param displayRange The visible range to be shown within the Chart  
	 */
	public void scrollHorizontal( Double2DPoint range, Double2DPoint displayRange ) {
		
	}

	public void scrollVertical( String id, Double2DPoint range, Double2DPoint displayRange ) {
		
	}

	
	/**
	 * This method will select a user region within the data space. 
	 * It is up to the chart to then decide how to respond.
	 * 
	 * @param region
	 */
	public void selectRegion( DoubleRectangle region ) {
		
	}

	public void fireInitHorizontalScroll( boolean isLinearScrolling, Double2DPoint range, Double2DPoint displayRange ) {
		for ( ChartListener l : chartListenerList){
			l.initHorizontalScroll( isLinearScrolling, this, range, displayRange );
		}
	}

	public void fireHorizontalScroll( Double2DPoint range, Double2DPoint displayRange ) {
		for ( ChartListener l : chartListenerList){
			l.scrollHorizontal( this, range, displayRange );
		}
	}
	
	public void fireVerticalScroll( String id, Double2DPoint range, Double2DPoint displayRange ) {
		for ( ChartListener l : chartListenerList){
			l.scrollVertical( this, id, range, displayRange );
		}
	}
	public void fireRegionSelected( DoubleRectangle region) {
		for ( ChartListener l : chartListenerList ) {
			l.selectRegion( this, region ) ;
		}
	}
	
	public void initHorizontalScroll( boolean isLinearScrolling, boolean fire, Double2DPoint range, Double2DPoint displayRange ) {
		// With fire false nothing happens at all.
		if ( fire ) {
			/// ENABLE HORIZONTAL SLIDER
			if ( getHorizontalSlider().getSlider() == null || getHorizontalSlider().getSlider().isDisposed() ) {
				getHorizontalSlider().getScrollContainerListener().synchronize(this);
			}
			
			// The slider listener is added only once per chart. It notifies chart listeners first,
			// then scrolls this chart.
			if ( !isListening ) {
				getHorizontalSlider().addScrollListener(new ScrollListener() {
					public void setViewRange( Double2DPoint rangeX ) {
						fireHorizontalScroll( getHorizontalSlider().getRange(),  rangeX );
						scrollHorizontal(getHorizontalSlider().getRange(), rangeX);
					}
				});
				isListening = true;
			}
			
			// The range is set before the display range. Then this chart scrolls, and listeners
			// get the init call before the scroll call.
			getHorizontalSlider().setRange(range);
			getHorizontalSlider().setDisplayRange(displayRange);
			scrollHorizontal(range, displayRange);
			fireInitHorizontalScroll(isLinearScrolling, range, displayRange);
			fireHorizontalScroll(range, displayRange);

		}
	
	}
	
	/**
	 * Unlike the horizontal case, this always runs and involves no slider.
	 */
	public void initVerticalScroll( String id, Double2DPoint range, Double2DPoint displayRange ) {
		scrollVertical(id, range, displayRange);
		fireVerticalScroll(id, range, displayRange);
	}

	// -------------------------------------------------------------------------------------------------------------------------- //
	// ------------------------------------------------ MANAGE CHART LISTENER LIST -------------------------------------------- //
	// -------------------------------------------------------------------------------------------------------------------------- //
	
	
	public List<ChartListener> getChartListenerList(){
		// Returns the live list. Changing it from inside a callback makes the fire loops throw
		// ConcurrentModificationException.
		return chartListenerList;
	}
	
	public void addChartListener( ChartListener l ){
		chartListenerList.add(l);
	}
	
	public void removeChartListener( ChartListener l ){
		chartListenerList.remove(l);
	}
	// -------------------------------------------------------------------------------------------------------------------------- //
	// ------------------------------------------------ MANAGE CHART KEY LISTENER LIST -------------------------------------------- //
	// -------------------------------------------------------------------------------------------------------------------------- //
	
	
	public List<KeyListener> getIncomingKeyEventListeners(){
		// Returns the live list, not a copy.
		return incomingKeyEventListeners;
	}
	
	public void addIncomingKeyEventListener( KeyListener l ) {
		incomingKeyEventListeners.add(l);
	}
	
	public void removeIncomingKeyEventListener ( KeyListener l ) {
		incomingKeyEventListeners .remove(l);
	}
	
	/*
	 * This method should be called if a component of the chart has been removed and/or added. 
	 */
	public void refresh() {
		
	}
	
	/**
	 * Set the amount of padding in pixels to the left and right of X range.
	 * 
	 * @param padding
	 */
	public abstract void setPadHorizontal(int padding);
	
	public abstract double getLeftHorizontalMaxValue();

}
