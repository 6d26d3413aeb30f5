/*
 * Builds and manages one framed chart slot in a list of charts that a ChartLayouter runs. Each
 * slot has a header row and, below it, a SashForm that holds the chart itself. The header holds a
 * selection checkbox, an optional scroll icon, the chart name and a colored series label. The
 * constructor makes only the outer frame, so createChart must run before the selection, toolbar
 * and scroll-image methods, because it creates the checkbox and header they use. Checking the box
 * and clicking the scroll icon pass horizontal ranges between containers through the layouter's
 * saved last range.
 */
package com.nortaro.xfa.chart.core;

import com.nortaro.xfa.chart.ChartUtils;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/*
 * Do not add any stateless data in this class.
 */
public class ChartContainer {
	/**
	 * Outermost composite, created in the constructor; dispose() disposes it and with it every
	 * control built by createChart.
	 */
	Composite container = null;
	Chart chart = null;
	/**
	 * Created by createLeftTopRuler during createChart, so it is null until then.
	 */
	Button checkBox;
	/**
	 * Created lazily by showScrollImage and disposed by hideScrollImage, so it may be null or
	 * disposed at any time.
	 */
	Label scroller;
	/**
	 * Two-column strip in the header: the checkbox in the first column, the scroll icon in the
	 * second when shown.
	 */
	Composite leftTopRuler;
	String name;
	/**
	 * Title-gradient system color used for the frame and ruler areas; the header row picks its own
	 * color from the series label instead.
	 */
	Color background;
	ChartLayouter layouter;
	ChartProxy proxy;
	/**
	 * Stays -1 until setIndex is called.
	 */
	int index = -1;

	/**
	 * One instance is shared by the checkbox and the chart canvas, so shortcuts work whichever of
	 * them has focus.
	 */
	private ChartContainerKeyListener keyListener;
	
	/**
	 * Tracks only calls to showScrollImage and hideScrollImage, not whether the label still
	 * exists.
	 */
	boolean scrollImageVisible = false;
	
	/**
	 * Do not dispose any of these controls.
	 */
	Composite rightRuler = null;
	Composite chartComposite;
	SashForm placeHolder; 
	/**
	 * The one-column grid with a 1-pixel margin on every side lets the white container background
	 * show as a thin border around the chart.
	 */
	public ChartContainer( Composite parent, ChartLayouter l, ChartProxy proxy ) {
		this.layouter = l;
		this.proxy = proxy;
		container = new Composite(parent, SWT.NONE);
		
		GridLayout gl= new GridLayout(1, true);
		gl.marginWidth= 0;
		gl.marginHeight= 0;
		gl.verticalSpacing= 0;
		gl.horizontalSpacing = 0;
		gl.marginTop = 1;
		gl.marginBottom = 1;
		gl.marginLeft = 1;
		gl.marginRight = 1;

		container.setLayout(gl);
		container.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		background = parent.getDisplay().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT);
		keyListener = new ChartContainerKeyListener(l);
	}
	public void setIndex( int index ) {
		this.index = index;
	}
	public int getIndex() {
		return index;
	}
	public ChartProxy getProxy() {
		return proxy;
	}
	public boolean isSelected(){
		// Returns false instead of failing once the controls are gone; before createChart the
		// checkBox is null and this throws.
		if ( checkBox.isDisposed() ) return false;
		return checkBox.getSelection();
	}
	public void setSelection( boolean isSelected ){
		if ( checkBox.isDisposed() ) return;
		checkBox.setSelection(isSelected);
	}
	public String getName() {
		return name;
	}
	public void setName( String name ) {
		this.name = name;
	}
	public void showScrollImage() {
		// Reuses an existing label, so repeated calls add no second icon.
		if ( scroller == null || scroller.isDisposed() ) {
			scroller= new Label(leftTopRuler, SWT.NONE);
			scroller.setImage(layouter.getScrollImage());
			scroller.setToolTipText(layouter.getToolTipText());

			scroller.addMouseListener(new MouseListener() {
				public void mouseDoubleClick(MouseEvent e) {
				}
				public void mouseDown(MouseEvent e) {
					// Shows the slider, then sets it visible a second time with notification off,
					// and turns notification back on before the scroll calls below.
					getChart().getHorizontalSlider().setSliderVisible ( true ) ; 
					getChart().getHorizontalSlider().setEnableNotification(false);
					getChart().getHorizontalSlider().setSliderVisible ( true ) ; 
					getChart().getHorizontalSlider().setEnableNotification(true);
					
					// Restores the range last saved by the layouter when one exists; otherwise it
					// reuses the slider's own current range and display range.
					if ( layouter.getLastRange() == null && layouter.getLastDisplayRange() == null ){
						getChart().initHorizontalScroll(true, true, chart.getHorizontalSlider().getRange(), chart.getHorizontalSlider().getDisplayRange() );
						getChart().scrollHorizontal(chart.getHorizontalSlider().getRange(), chart.getHorizontalSlider().getDisplayRange() );
					}
					else {
						getChart().initHorizontalScroll(true, true, layouter.getLastRange(), layouter.getLastDisplayRange() );
						getChart().scrollHorizontal(layouter.getLastRange(), layouter.getLastDisplayRange() );
					}
				}
				public void mouseUp(MouseEvent e) {
				}
			});
		}
		// A fresh GridData is set on every call because hideScrollImage clears it.
		scroller.setLayoutData(new GridData());
		leftTopRuler.layout(true);
		scrollImageVisible = true;
	}
	
	public void hideScrollImage() {
		if ( scroller != null && !scroller.isDisposed() ) {
			// The layout data is cleared before disposal, and leftTopRuler is laid out again so
			// the emptied column collapses.
			scroller.setLayoutData(null);
			scroller.dispose();
		}
		leftTopRuler.layout(true);
		scrollImageVisible = false;
	}
	
	public boolean isScrollImageVisible() {
		return scrollImageVisible;
	}
	
	public Chart getChart() {
		return chart;
	}
	
	public void dispose() {
		container.dispose();
		// Disposes the widgets first and then the proxy's controls.
		proxy.disposeControls();
		
	}
	
	public Composite createChart() {
		// Three-column grid that currently holds two children: the framed chart area, which fills,
		// and the 1-pixel right ruler.
		Composite p1= new Composite(container, SWT.NONE);
		p1.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gl= new GridLayout(3, false);
		gl.marginWidth= 0;
		gl.marginHeight= 0;
		gl.marginTop = 0;
		gl.marginBottom = 0;
		gl.verticalSpacing= 0;
		gl.horizontalSpacing = 0;

		p1.setLayout(gl);
		p1.setBackground(background);
		Composite parent = new Composite(p1, SWT.NONE);
		GridLayout gl_parent= new GridLayout(1, true);
		gl_parent.marginWidth= 0;
		gl_parent.marginHeight= 0;
		gl_parent.verticalSpacing= 0;
		gl_parent.marginTop = 1;
		gl_parent.marginBottom = 1;
		gl_parent.marginLeft = 1;
		gl_parent.marginRight = 1;

		parent.setLayout(gl_parent);
		parent.setBackground(background);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// The header row must be created before the SashForm so that the grid places it above the
		// chart.
		createNameComposite ( parent ) ;
		
		placeHolder = new SashForm(parent, SWT.HORIZONTAL);
		placeHolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		placeHolder.setBackground(
				placeHolder.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		placeHolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		chartComposite = new Composite(placeHolder, SWT.NONE);
		GridLayout chartLayout= new GridLayout(1, false);
		chartLayout.marginWidth= 0;
		chartLayout.marginHeight= 0;
		chartLayout.verticalSpacing= 0;
		chartLayout.marginTop = 0;
		chartLayout.marginBottom = 0;
		chartLayout.marginLeft = 0;
		chartLayout.marginRight = 0;
		chartComposite.setLayout( chartLayout );
		chartComposite.setBackground( background );
		chartComposite.setLayoutData( new GridData( GridData.FILL_BOTH ) );

		createRightRuler ( p1 ) ;
		
		// Callers place the chart inside this composite, which sits inside the SashForm.
		return chartComposite;

	}
	private void createNameComposite( final Composite parent ) {
		Color background;

		// The color is chosen by exact string match on the series label; any other label gets
		// white.
		if ( proxy.getSeriesDataLabel().equals ( "Analyzed Data" )) {
			background = ChartUtils.COLOR_ANALYZED;
		} else if ( proxy.getSeriesDataLabel().equals ( "Raw Data" )) {
			background = ChartUtils.COLOR_RAW;
		} else if ( proxy.getSeriesDataLabel().equals ( "Analyzed and Raw Data" )) {
			background = ChartUtils.COLOR_MIXED;
		} else {
			background = ChartUtils.COLOR_WHITE;
		}
		Composite nameComposite = new Composite(parent, SWT.NONE);
		nameComposite.setBackground(background);
		GridLayout gl_parent=new GridLayout(3, false);
		gl_parent.marginWidth=0;
		gl_parent.marginHeight=0;
		gl_parent.verticalSpacing=0;
		gl_parent.marginTop=0;
		gl_parent.marginBottom=1;
		gl_parent.marginLeft=0;
		gl_parent.marginRight=0;

		nameComposite.setLayout( gl_parent );
		nameComposite.setLayoutData( new GridData(GridData.FILL_HORIZONTAL));
		
		createLeftTopRuler ( nameComposite, background );
		
		Label name = new Label( nameComposite, SWT.NONE );
		name.setBackground( background) ;
		// this.name is read once here, so setName must come before createChart; a null name shows
		// as "null" after the five spaces.
		name.setText("     " + this.name ) ;
		name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label seriesType = new Label(nameComposite, SWT.NONE );
		seriesType.setBackground(background) ;
		seriesType.setText( proxy.getSeriesDataLabel() + "  ") ;
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// The label still takes the extra width from FILL_HORIZONTAL, but END pushes its text to
		// the right edge of the header.
		gd.horizontalAlignment = SWT.END;

		seriesType.setLayoutData(gd);

	}
	
	public void createRightRuler ( Composite parent ) {
		rightRuler = new Composite ( parent , SWT.NONE);
		// Forms a 1-pixel vertical strip in the frame color down the right side of the chart.
		GridData gridData = new GridData(GridData.FILL_VERTICAL);
		gridData.widthHint = 1;
		rightRuler.setLayoutData ( gridData );
		rightRuler.setBackground ( this.background );
	}
	
	private void createLeftTopRuler ( Composite parent, Color background ) {
		
		leftTopRuler = new Composite(parent, SWT.NONE);
		GridLayout gl= new GridLayout(2, false);
		gl.marginWidth= 1;
		gl.marginHeight= 0;
		gl.marginTop = 0;
		gl.marginBottom = 0;
		gl.verticalSpacing= 0;
		gl.horizontalSpacing = 3;

		leftTopRuler.setLayout(gl);
		leftTopRuler.setBackground(background);
		leftTopRuler.setLayoutData(new GridData());
		
		checkBox =  new Button( leftTopRuler , SWT.CHECK | SWT.FLAT ) ;
		// The shared key listener is added here so that layouter shortcuts work while the checkbox
		// has focus.
		checkBox.addKeyListener ( keyListener ) ;
		checkBox.setBackground( background ) ;

		checkBox.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// When checked, every other selected container with a visible slider saves its
				// ranges in the layouter and hides that slider. It keeps its view: for example,
				// full range 0..100 shown as 20..40 keeps 20..40 and shows the scroll icon, while
				// a view equal to the full range hides the icon. If several qualify, the last one
				// in list order leaves the saved range.
				if (((Button) e.widget).getSelection()) {
					proxy.setSelected(true);
					for ( ChartContainer cc : layouter.getChartContainerList() ) {
						if ( cc.getChart() == chart ) continue;
						if ( cc.isSelected() ) {
							
							if ( cc.getChart().getHorizontalSlider().getSliderVisible() ) {
								// Notification is switched off only on this container's own
								// slider, and only while the other chart is being changed.
								getChart().getHorizontalSlider().setEnableNotification(false);
								Double2DPoint range = cc.getChart().getHorizontalSlider().getRange();
								Double2DPoint displayRange = cc.getChart().getHorizontalSlider().getDisplayRange(); 
								layouter.setLastRange(range);
								layouter.setLastDisplayRange(displayRange);

								cc.getChart().setHorizontalSliderVisible(false );
								if ( !range.equals( displayRange )) {
									cc.showScrollImage();
									cc.getChart().scrollHorizontal(range, displayRange);
								} else {
									cc.hideScrollImage();
									cc.getChart().scrollHorizontal(range, range);
								}
								getChart().getHorizontalSlider().setEnableNotification(true);

							}
						}
					}
				} else {
					// Unchecking only updates the proxy; other containers' sliders and icons are
					// left as they are.
					proxy.setSelected(false);
				}
			}
		});
	}
	public Composite getContainer() {
		return container;
	}
	

	/**
	 * The chart must be non-null, because its canvas gets the shared key listener.
	 */
	public void setChart(Chart chart) {
		this.chart = chart;
		// Add key listeners to the Canvas here:
		chart.getChartCanvas().addKeyListener( keyListener );
	}
	
	public Composite getToolBar() {
		// Returns the checkbox and scroll-icon strip, which is null before createChart.
		return leftTopRuler;
	}
	
	public SashForm getPlaceHolder() {
		return placeHolder;
	}
	
	class ChartContainerKeyListener implements KeyListener {
		ChartLayouter layouter;
		
		public ChartContainerKeyListener ( ChartLayouter l ) {
			this.layouter = l;
		}
		public void keyPressed(KeyEvent e) {
		}

		/**
		 * Keys are handled on release; keyPressed does nothing.
		 */
		public void keyReleased(KeyEvent e) {
			// Check for Ctrl:
			if ( (e.stateMask & SWT.CONTROL ) != 0 ) {
				//Check for select all || deselect all || toggle selection // (a  l t)
				if ( e.keyCode == 'a' || e.keyCode == 'A') {
					//Select all:
					layouter.selectAll();
				} else if ( e.keyCode == 'l' || e.keyCode == 'L') {
					//Deselect all:
					layouter.deselectAll();
				} else if ( e.keyCode == 't' || e.keyCode == 'T') {
					// Toggle selection:
					layouter.toggleSelect();
				}
				// Any Ctrl combination returns here, so Ctrl plus a paging or arrow key is
				// ignored.
				return;
			}
			// Each key code matches at most one of these checks, so at most one layouter move
			// runs.
			if ( e.keyCode == SWT.PAGE_DOWN)
				layouter.pageDown();
			if ( e.keyCode == SWT.PAGE_UP)
				layouter.pageUp();
			if ( e.keyCode == SWT.ARROW_DOWN)
				layouter.arrowDown();
			if ( e.keyCode == SWT.ARROW_UP)
				layouter.arrowUp();
		}
	}		
}
