package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.chart.AxisDataProvider;
import com.nortaro.xfa.chart.CoordinateConverter;
import com.nortaro.xfa.chart.LineChartPart;
import com.nortaro.xfa.chart.LinePlotDataPainter;
import com.nortaro.xfa.chart.XAxisChartPart;
import com.nortaro.xfa.chart.XYChart;
import com.nortaro.xfa.chart.XYChartProxy;
import com.nortaro.xfa.chart.YAxisChartPart;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.geom.Inset;
import com.nortaro.xfa.chart.core.ChartProxy;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.printing.PrinterPrintMedium;
import com.nortaro.xfa.printing.XFAPageTemplate;
import com.nortaro.xfa.printing.XFAPrintController;
import com.nortaro.xfa.printing.XFARootPageSet;
import com.nortaro.xfa.printing.views.plotview.PlotViewPageSet;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.views.plotview.PlotViewPart;

import java.awt.Point;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**  
 * This action will display the thumbnail view of the chart set for the current analysis
 */
public class ShowThumbnails implements IViewActionDelegate {
	/* A reference to the PlotView Part */
	PlotViewPart part;

	/* Size of the thumb nail chart */
	Point thumbnailSize = new Point(200,100);
	/* Composite on which the thumbnail charts are set */
	Composite thumbNailComposite;
	/* Bottom margin of the thumbnail layout */
	private static final int BOTTOM_MARGIN = 50;

	/**
	 * Throws ClassCastException if the action is contributed to a view that is not a PlotViewPart.
	 */
	public void init(IViewPart part) {
		this.part = (PlotViewPart)part;
	}

	/**
	 * Opens a separate window with one thumbnail per control plot and plot. The action stays
	 * disabled until that window closes, so only one thumbnail window is open at a time.
	 */
	public void run(final IAction action) {
		// Create the shell
		final Shell shell = new Shell(part.getPlotView().getShell(),SWT.SHELL_TRIM);
		// Reuses the first icon of the workbench shell; this throws if that shell has no images.
		shell.setImage(part.getViewSite().getShell().getImages()[0]);

		// Set the Shell Text
		shell.setText("Thumbnail View");

		// Set Background to White
		shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		// Add Shell Listener
		shell.addShellListener(new ShellAdapter(){
			// Re-enables the action that run() disabled.
			public void shellClosed(ShellEvent e){
				action.setEnabled(true);
				super.shellClosed(e);
			}
		});
		GridLayout shellLayout = new GridLayout();
		shellLayout.horizontalSpacing = 1;
		shellLayout.verticalSpacing = 1;


		// Set the layout for the shell
		shell.setLayout(shellLayout);

		// Create the Header area
		Composite header = new Composite(shell, SWT.NONE);

		//Layout data For Header Composite
		GridData headerData = new GridData(GridData.FILL_HORIZONTAL);
		headerData.heightHint = 40;
		header.setLayoutData(headerData);

		// Create the Row Layout
		RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
		rowLayout.pack = true;
		header.setLayout(rowLayout);

		//Create form toolkit
		FormToolkit toolkit = new FormToolkit(shell.getDisplay());
		// Create the Title Form
		final Form form = toolkit.createForm(header);

		// Gives the header the form's background so the form and link blend into one strip.
		header.setBackground(form.getBackground());

		//Get Project 
		ApplicationModel model = (ApplicationModel) UIModelMgr.getInstance().getModel(ApplicationModel.class.getName());
		// With no model the title stays empty; the project itself is not null-checked.
		if(model != null){
			form.setText(model.getProject().getName());
		}

		// Create the print link
		final ImageHyperlink printHyperLink = toolkit.createImageHyperlink(header, SWT.WRAP);
		printHyperLink.setText("Print");
		printHyperLink.setImage(null);
		form.forceFocus();
		printHyperLink.setBackground(form.getBackground());
		RowData rd = new RowData();
		rd.width = 80;
		printHyperLink.setLayoutData(rd);
		printHyperLink.addHyperlinkListener(new HyperlinkAdapter(){
			// Rows and columns come from the thumbnail area's current width, so the printed grid
			// matches the on-screen layout at the moment Print is clicked.
			public void linkActivated(HyperlinkEvent e){
				/* Rows and columns of plots per page */
				Point noOfPlotsPerPage = ShowThumbnails.this.calculateRowsAndColumns();

				/* Create a new print dialog */
				PrintDialog printDialog = new PrintDialog(part.getPlotView().getShell(),SWT.APPLICATION_MODAL);

				/* Get the Printer Data from the printer */
				PrinterData printerData = printDialog.open();

				/* If printerData is null, then the print operation is cancelled. */
				if(printerData == null){
					// Cancelling returns before a Printer is created, so nothing needs disposing.
					return;
				}

				/* Create a new Printer */
				Printer printer = new Printer(printerData);

				/* Create and initialize the root page set which contains the parent 
				 * page set of this print job.*/
				XFARootPageSet rootPageSet = new XFARootPageSet(new PrinterPrintMedium(printer));

				/* get the model object */
				ApplicationModel model = (ApplicationModel) UIModelMgr.getInstance().getModel(ApplicationModel.class.getName());

				/* Get the viewData */
				IProject attachedProject = (IProject) model.getViewData();

				/* Page Template */
				XFAPageTemplate pageTemplate = new XFAPageTemplate(new Date(),attachedProject.getName(),rootPageSet);

				/* Create Plot View print page */
				PlotViewPageSet page = new PlotViewPageSet(rootPageSet,
						part.getPlotView().getPlotContainer().getPlots(),
						part.getPlotView().getPlotContainer().getControlPlots(),
						pageTemplate,
						noOfPlotsPerPage.x,
						noOfPlotsPerPage.y,
						true);
				/* PrintController instance */
				boolean isPrintFragments = attachedProject.isFragmentPrintJobs();
				// Printing is driven by the root page set, which the plot page set and the
				// template were built on.
				XFAPrintController controller = new XFAPrintController(rootPageSet);
				controller.setFragementPrintJob(isPrintFragments);
				controller.setupAndPrint("Printing ThumbNails", null);


			}
		});
		// Dispose the toolkit
		toolkit.dispose();

		// Create a scrolled composite
		ScrolledComposite scrolledComposite = new ScrolledComposite(shell,
				SWT.V_SCROLL );

		scrolledComposite.setBackground(shell.getDisplay().
				getSystemColor(SWT.COLOR_WHITE));
		scrolledComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Create the content composite
		thumbNailComposite = new Composite(scrolledComposite, SWT.NONE);
		thumbNailComposite.setBackground(shell.getDisplay().
				getSystemColor(SWT.COLOR_WHITE));


		// Set the content
		scrolledComposite.setContent(thumbNailComposite);

		// Create the Row Layout to display the charts
		RowLayout thumObjects = new RowLayout();
		thumObjects.marginBottom= BOTTOM_MARGIN;
		thumbNailComposite.setLayout(thumObjects);

		/* Get the plot views and add them to the composite */
		@SuppressWarnings("unchecked")
		Hashtable<Integer, ChartProxy> controlChartProxy = 
			part.getPlotView().getPlotContainer().getControlPlots();
		@SuppressWarnings("unchecked")
		Hashtable<Integer, ChartProxy> plotChartProxy  = 
			part.getPlotView().getPlotContainer().getPlots();

		/* The number of thumbnails created */
		final int noThumbnails = controlChartProxy.size() + plotChartProxy.size();

		// The thumbnail count is fixed here; plots added to the container later are not counted in
		// the resize height.
		scrolledComposite.addControlListener(new ThumbnailViewControlListener(
				noThumbnails,thumbNailComposite));

		// Create the control plots
		createThumbnails(controlChartProxy);

		// Create the  plots
		createThumbnails(plotChartProxy);

		// Disable this action
		action.setEnabled(false);
		// Open the window
		shell.setSize(500, 500);

		// The size is set before opening, so the first resize event lays out the content at 500 by
		// 500.
		shell.open();    
	}

	/**
	 * This method will create the thumb nail for the chart object references by the 
	 * chartProxy
	 * 
	 * @param chartProxy Hash table containing the plot keys and the corresponding 
	 * chart proxy references
	 */
	private void createThumbnails(
			Hashtable<Integer,ChartProxy> chartProxy ) {

		// Sort keys and create the corresponding thumbnails
		Integer[] keys = chartProxy.keySet().toArray(new Integer[0]);
		// Hashtable iteration order is unspecified, so keys are sorted to show thumbnails in
		// ascending key order.
		Arrays.sort(keys);
		for(Integer key : keys) {
			Composite yp = new Composite(thumbNailComposite, SWT.NONE);
			// Only XYChartProxy entries are supported; any other proxy type throws
			// ClassCastException.
			XYChartProxy proxy = (XYChartProxy) chartProxy.get(key);
			yp.setSize(thumbnailSize.x,thumbnailSize.y);
			GridLayout gl = new GridLayout(1, true);
			yp.setBackground(thumbNailComposite.getDisplay().getSystemColor(SWT.COLOR_WHITE));
			yp.setLayout(gl);

			// A stripped-down chart with hidden, zero-size axes, so the line plot fills the whole
			// thumbnail canvas.
			XYChart xyChart = new XYChart(yp, proxy.getData()) {
				@Override
				public void createContents(Object data) {
					this.xAxis = new XAxisChartPart(this.getChartCanvas()) {

						public Rectangle getBounds(Rectangle container) {
							// Zero height, so the x axis takes no vertical space.
							return new Rectangle(container.x, container.y,
									container.width, 0);
						}

					};
					((AxisDataProvider) xAxis.getDataProvider()).setInset(new Inset());
					addChartObject(this.xAxis);
					xAxis.setVisible(false);

					this.yAxis = new YAxisChartPart(this.getChartCanvas()) {

						public Rectangle getBounds(Rectangle container) {
							// Zero width, so the y axis takes no horizontal space. One pixel less
							// than the container height keeps the plot's bottom line inside the
							// canvas.
							return new Rectangle(container.x, container.y, 0,
									container.height - 1);

						}

					};
					((AxisDataProvider) yAxis.getDataProvider()).setInset(new Inset());

					addChartObject(this.yAxis);
					yAxis.setVisible(false);

					// Both axes must exist first, because the converter reads their data
					// providers.
					CoordinateConverter converter = new CoordinateConverter(
							(AxisDataProvider) xAxis.getDataProvider(),
							(AxisDataProvider) yAxis.getDataProvider());

					this.xyPlot = new LineChartPart(this.getChartCanvas()) {

						public Rectangle getBounds(Rectangle container) {
							return new Rectangle(container.x, container.y,
									container.width, container.height);
						}

					};

					// add plot to the canvas
					this.addChartObject(this.xyPlot);

					// add the data converter
					LinePlotDataPainter plotPainter = (LinePlotDataPainter) this.xyPlot
					.getDataPainter();
					// The converter is attached before setData, so the first paint already maps
					// data through the hidden axes.
					plotPainter.setDataConverter(converter);
					setData(data); 
				}
			};

			// Series minimums are set before the proxy's settings are applied to the chart.
			xyChart.setSeriesMins(proxy.getSeriesXMin(), proxy.getSeriesYMin());

			// set the chart property to the drawn chart
			proxy.applySettings(xyChart);

			if(proxy.getHorizontalDisplayRange()!= null) {
				// Notifications are off while range, display range and scroll position are set,
				// and are restored after, so these changes fire no slider events.
				xyChart.getHorizontalSlider().setEnableNotification(false);
				xyChart.getHorizontalSlider().setRange(
						proxy.getHorizontalDisplayRange());
				xyChart.getHorizontalSlider().setDisplayRange(
						proxy.getHorizontalDisplayRange());
				xyChart.scrollHorizontal(proxy.getHorizontalRange(),
						proxy.getHorizontalDisplayRange());
				// Hide the horizontal slider 
				xyChart.setHorizontalSliderVisible(false);
				xyChart.getHorizontalSlider().setEnableNotification(true);
			}

			// Each entry holds two points for one axis id, passed to scrollVertical as the first
			// and second bound.
			if(proxy.getVerticalRangeMap().size() > 0) {
				Set<String> axisIds = proxy.getVerticalRangeMap().keySet();
				for(String axisId : axisIds) {
					Double2DPoint verticalRangePoints[]= proxy.getVerticalRangeMap().get(axisId);
					xyChart.scrollVertical(axisId, verticalRangePoints[0], verticalRangePoints[1]);
				}
			}

			// Create a label
			CLabel label = new CLabel(yp, SWT.NONE);

			// This renames the proxy taken from the plot container, not a copy: no traces gives
			// "No data", one gives its name, more gives the first name with "Multiple Samples".
			// The quotes are part of the text.
			List<String> names = proxy.getPlotData().getTraceNames();
			if((names == null) || ( names.size() == 0)) {
				proxy.setName("\"No data\"");
			} else {
				if( names.size() == 1) {
					proxy.setName(names.get(0));
				}else {
					proxy.setName("\"Multiple Samples: " + names.get(0) + " ...\"");
				}
			}

			// Set the text
			label.setText(proxy.getName()); 

			label.setBackground(thumbNailComposite.getDisplay().getSystemColor(SWT.COLOR_WHITE));

			// Create the grid data
			GridData gda = new GridData();
			gda.widthHint = thumbnailSize.x;
			// Label height 20 plus chart height (100 - 20 = 80) fills the 100-pixel thumbnail
			// height.
			gda.heightHint = 20;
			label.setLayoutData(gda);

			// Create the grid data
			GridData gdb  = new GridData();
			gdb.widthHint = thumbnailSize.x;
			gdb.heightHint = thumbnailSize.y - 20;
			xyChart.getChartCanvas().setLayoutData(gdb);

		}

	}

	public void selectionChanged(IAction action, ISelection selection) {

	}
	/** 
	 * Calculate the number and rows and columns
	 * 
	 * @return a point containing x as rows and y as columns number
	 */
	private Point calculateRowsAndColumns() {

		// Get the plot views
		@SuppressWarnings("unchecked")
		Hashtable<Integer, ChartProxy> controlChartProxy = 
			part.getPlotView().getPlotContainer().getControlPlots();
		@SuppressWarnings("unchecked")
		Hashtable<Integer, ChartProxy> plotChartProxy  = 
			part.getPlotView().getPlotContainer().getPlots();

		/* The number of thumbnails created */
		final int noThumbnails = controlChartProxy.size() + plotChartProxy.size();

		// Whole thumbnails per row, e.g. a 450-pixel client width / 200 = 2 columns.
		int columns =  Math.max(1, thumbNailComposite.getClientArea().width/ thumbnailSize.x);
		int rows= 0;
		// Ceiling division, e.g. 7 thumbnails in 2 columns gives 4 rows.
		if( noThumbnails % columns == 0){
			rows = noThumbnails/columns;
		}else{
			rows = (noThumbnails/columns) + 1;
		}
		// x holds rows and y holds columns, as PlotViewPageSet expects in that order.
		return new Point(rows, columns);
	}

	/**
	 * Class implements the control listener to listen for the resizing of 
	 * scrollable window.
	 */
	class ThumbnailViewControlListener implements ControlListener {

		/* Used the adjust the size of the sub composite used to hold the thumbnails */
		Composite control;
		/* Number of thumb nails */
		int noThumbnails  = 0;

		/**
		 * @param noThumbnails total number of thumbnails drawn
		 * @param control reference to the sub composite held within the scrollable composite
		 */
		public ThumbnailViewControlListener(int noThumbnails,
				Composite control ) {
			this.control = control;
			this.noThumbnails= noThumbnails;
		}

		public void controlMoved(ControlEvent e) {
			// Do Nothing


		}

		/**
		 * Resizes the content composite so the vertical scrollbar covers every thumbnail row.
		 */
		public void controlResized(ControlEvent e) {
			Composite sourceControl= (Composite) e.widget;

			// Integer columns, then float rows plus one, times row height, plus margin. E.g. width
			// 500: 500/215 = 2 columns; 7 thumbnails give (3.5 + 1) * 120 + 50 = 590.
			float desiredHeight = 
				(
						((float) this.noThumbnails /(sourceControl.getSize().x /(thumbnailSize.x + 15))) + 1) 
						* (thumbnailSize.y + 20) + 50;
			// The content is never shorter than the visible area.
			if(desiredHeight < sourceControl.getSize().y) {
				desiredHeight = (float) sourceControl.getSize().y;
			}
			// The width follows the viewport, since only vertical scrolling is enabled.
			control.setSize(sourceControl.getSize().x, (int) desiredHeight);
		}
	}
}
