package com.nortaro.xfa.ui.views.plotview;

import com.nortaro.xfa.chart.XYChart;
import com.nortaro.xfa.chart.common.ILegend;
import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.ISinglePlotModel;
import com.nortaro.xfa.chart.common.model.ColorModel;
import com.nortaro.xfa.chart.core.Chart;
import com.nortaro.xfa.chart.core.ChartContainer;
import com.nortaro.xfa.chart.core.ChartContainerAction;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.model.ITableDataModel;
import com.nortaro.xfa.extendedtable.model.ITableTooltipModel;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.extendedtable.view.PrintableCellRenderer;
import com.nortaro.xfa.ui.model.plot.PlotModel;
import com.nortaro.xfa.ui.views.CollapsableComposite;

import de.kupzog.ktable.KTableCellDoubleClickListener;
import de.kupzog.ktable.KTableCellSelectionListener;
import de.kupzog.ktable.KTableModel;
import de.kupzog.ktable.renderers.DefaultCellRenderer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Custom color and scale legend that can be shown on a 2D chart.
 */
public class CustomColorTable extends ChartContainerAction {
	/**
	 * Records whether the legend composite should be shown, even before a chart exists, so that
	 * create() can open it later.
	 */
	private boolean tableComposite = false;	
	private ISinglePlotModel spModel;
	private PlotContainer container;
	private Chart chart;
	ColorTable table;
		
	/**
	 * Set the plot data on the current model.
	 * @param series The series to be added to the model.
	 */
	@Override
	public void setData(List<IPlotDataSeries> series) {
		// Nothing is built until the composite has been shown, so early data is dropped; the next
		// createTable reads the series from spModel instead.
		if(table.getTable() == null) {
			return;
		}
		DefaultTableDataModel dtmodel = new DefaultTableDataModel(new ColorTableModel(series));
		table.getTable().setDataModel(dtmodel);	
	}
		
	/**
	 * Construct a CustomColorTable.
	 * @param spModel The plot model the series and their colors are taken from.
	 * @param container The plot container.
	 */
	public CustomColorTable(ISinglePlotModel spModel, PlotContainer container) {
		this.spModel = spModel;
		this.container = container;
	}
	
	/**
	 * Set whether or not the table composite is displayed.
	 * @param opened True if the table composite is shown, false if it is hidden.
	 */
	private void setTableComposite(boolean opened) {
		tableComposite = opened;
	}
	
	/**
	 * Open the color table and bind it to the chart.
	 * @param container The chart to be bound to the color table.
	 */
	public void create(ChartContainer container) {
		// The previous table is disposed before its replacement is created, so only one is
		// attached to the placeholder.
		chart = container.getChart();
		if(table != null && table.getTableComposite() != null) {
			table.getTableComposite().dispose();
		}
		if(table != null && table.getTable() != null) {
			table.getTable().dispose();
		}
		// This constructor only stores the placeholder; the table itself is built when the
		// composite is shown.
		table = new ColorTable(container.getPlaceHolder());		
		
		if(tableComposite) {
			table.showTableComposite();
		}
	}
	
	/**
	 * Open the color table in a standalone composite window.
	 * @param chart The chart to be bound to the color table.
	 * @param parent The parent if this is to be a standalone composite.
	 */
	public void create(Chart chart, Composite parent) {
		this.chart = chart;
		table = new ColorTable(parent);
	}
	
	/**
	 * Show the table composite inside the chart container.
	 */
	public void showTableComposite() {
		// The flag is set to true on both paths, so calling this before create() still opens the
		// legend when create() runs.
		if(chart == null || tableComposite) {
			//A chart was not set, so there's nothing to show. Or the table composite is already shown.
		} else {
			table.showTableComposite();			
		}
		tableComposite = true;
	}	
	
	/**
	 * Hide the table composite inside the chart container.
	 */
	public void hideTableComposite() {
		// The flag is cleared on both paths, so a later create() leaves the legend hidden.
		if((chart == null) || !tableComposite) {
			//A chart was not set, so there's nothing to hide. Or the table composite is already hidden.
		} else {
			table.hideTableComposite();
		}		
		tableComposite = false;
	}
	
	/**
	 * Tell the color table to redraw its table, if its control exists and is visible.
	 */
	public void redraw() {
		if(table != null && table.getControl() != null && table.tableCompositeVisible) {
			table.getControl().redraw();
		}
	}
	
	/**
	 * Dispose the table composite and table, and release the references.
	 */
	public void dispose() {
		// The composite is disposed first, and then the table if it still exists.
		if(table != null && table.getTableComposite() != null) {
			table.getTableComposite().dispose();
			if(table.getTable() != null) {
				table.getTable().dispose();
			}
		}
		// References are released so that this action no longer holds on to the plot model,
		// container or chart.
		spModel = null;
		container = null;
		chart = null;
		table = null;
	}
	
	/**
	 * Get the table.
	 * @return The color table wrapper.
	 */
	public ColorTable getTable() {
		return table;
	}
	
	/**
	 * Table wrapper.
	 * 
	 */
	public class ColorTable {
		Composite tableComposite;
		SashForm placeHolder;
		boolean tableCompositeVisible = false;
		ExtendedTable table;
		
		/**
		 * ColorTable constructor
		 * @param placeHolder the SashForm holding the ColorTable composite & the plot area
		 */
		public ColorTable(SashForm placeHolder) {
			this.placeHolder = placeHolder;
		}
		
		/**
		 * ColorTable constructor for standalone table.
		 * @param parent the composite the table is created in
		 */
		public ColorTable(Composite parent) {
			createTable(parent);
		}
		
		/**
		 * @return the composite holding the table
		 */		
		public Composite getTableComposite() {
			return tableComposite;
		}
		
		/**
		 * @return table control;
		 */
		public ExtendedTable getControl() {
			return table;
		}
		
		/**
		 * Show the table composite inside the chart container.
		 */
		public void showTableComposite() {
			//create a composite to hold the table control, and expand it.
			tableComposite = new CollapsableComposite(placeHolder, SWT.NONE, "Dye Legend", true, true) {
				@Override
				public void createContents(Composite parent) {				
					// The table is built inside the collapsible composite, which is then set to
					// fill 20 of the 100 sash units, leaving 80 for the plot.
					createTable(parent);	
					placeHolder.layout(true);
					tableCompositeVisible = true;
					setControl(table);
					setSashForm(placeHolder, new int[] {80, 20}, 100);
				}
			};
			
			((CollapsableComposite)tableComposite).setTitleWidth(22);
			((CollapsableComposite)tableComposite).expand();
		}	
		/**
		 * Hide the table composite inside the chart container.
		 */
		public void hideTableComposite() {
			// Also runs after a partial show, so each reference is checked or nulled individually.
			if(tableComposite != null) {
				tableComposite.dispose();
			}
			tableComposite = null;
			table.dispose();
			table = null;
			// The placeholder may already be disposed together with the chart, so its layout is
			// refreshed only while it is alive.
			if(placeHolder != null && !placeHolder.isDisposed()) {
				placeHolder.layout(true);	
			}
			
			// Keeps the outer flag in step so a later showTableComposite reopens the legend.
			setTableComposite(false);
			tableCompositeVisible = false;			
		}	
		
		/**
		 * Create the color table.
		 * @param parent Which composite the table should be a child of.
		 */
		public void createTable(Composite parent) {
			GridLayout glayout = new GridLayout(1, true);
			glayout.marginHeight = glayout.marginWidth = 0;
			glayout.verticalSpacing = 0;
			glayout.horizontalSpacing = 0;
			glayout.marginTop = 0;
			glayout.marginBottom = 0;
			glayout.marginLeft = 0;
			glayout.marginRight = 0;
			
			parent.setLayout(glayout);		
			parent.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
									
			table = new ExtendedTable(parent);	
			table.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
			
			// Rows come from spModel, so spModel must be set before any table is built.
			DefaultTableDataModel dtmodel = new DefaultTableDataModel(new ColorTableModel(spModel.getSeries()));
			table.setDataModel(dtmodel);
							
			//add the table default behavior
			table.initDefaults(ExtendedTable.FLAT);
			
			CustomColorCellRenderer renderer = new CustomColorCellRenderer();
			renderer.setTable(table);
			table.setAutoTooltip(true);
			// Columns 0 and 1 draw colour swatches and column 2 edits the scale; column 3 uses the
			// default renderer.
			table.addCellRenderer(0, renderer);
			table.addCellRenderer(1, renderer);
			table.addCellEditor(2, new DyeScaleTableCellEditor());
			table.addCellSelectionListener(new KTableCellSelectionListener() {

				@Override
				public void cellSelected(int col, int row, int statemask) {
					if((col == 0) || (col == 1)) {
						//highlight the series when it's selected
						Object [] rowObjs = (Object [])table.getDataModel().getTableDataModel().getRowObject(row);
						if(rowObjs == null) return;
						// Row objects are {legend, series name, series}, so index 2 is the series.
						IPlotDataSeries series = (IPlotDataSeries)rowObjs[2];
						((XYChart)chart).setLastPaintSeries(series); //just set the last paint
						chart.refresh();
					}
				}

				@Override
				public void fixedCellSelected(int col, int row, int statemask) {
					
				}
				
			});
			
			table.addCellDoubleClickListener(new KTableCellDoubleClickListener() {

				@Override
				public void cellDoubleClicked(int col, int row, int statemask) {
					if(col == 1) {
						// The dialog opens with the cell's current colour; a null result means the
						// user cancelled and nothing changes.
						Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
						ColorDialog dlg = new ColorDialog(shell);
						ColorModel cmodel = (ColorModel)table.getViewModel().doGetContentAt(col, row);
						dlg.setRGB(new RGB(cmodel.R, cmodel.G, cmodel.B));
						RGB rgb = dlg.open();
						
						if(rgb != null) {
							// Writing through the view model reaches setCellValueAt, which applies
							// the colour to the legend, series and chart.
							table.getViewModel().doSetContentAt(col, row, new ColorModel(rgb.red, rgb.green, rgb.blue));
							table.redraw();
						}
					}
				}

				@Override
				public void fixedCellDoubleClicked(int col, int row, int statemask) {
					
					
				}
				
			});
			// Marks the composite as shown, including for the standalone constructor.
			setTableComposite(true);
		}
		
		/**
		 * Get the table
		 * @return the table
		 */
		public ExtendedTable getTable() {
			return table;
		}
		
		/**
		 * Set the table
		 * @param table
		 */
		public void setTable(ExtendedTable table) {
			this.table = table;
		}
	}
	
	/**
	 * The table model that handles setting the data correctly.
	 * 
	 */
	class ColorTableModel implements ITableDataModel, ITableTooltipModel {
		/**
		 * Column order is dye colour, custom colour, scale and series name; getCellValueAt, the
		 * tooltips and the widths all index by these positions.
		 */
		String [] columnNames = new String [] {"Dye", "Color", "Scale", "Sample Name"};
		List<Object[]> rowObjects = new ArrayList<Object []>();
		List<IPlotDataSeries> seriesData;
		
		/**
		 * Construct a table model to represent a series list.
		 * @param seriesData the series data to be represented in the table.
		 */
		public ColorTableModel(List<IPlotDataSeries> seriesData) {	
			this.seriesData = seriesData;
			for(IPlotDataSeries series : seriesData) {
				ILegend legend = series.getLegend();
				// Each row is {legend, series name, series}, in the same order as the series list.
				rowObjects.add(new Object [] {legend, series.getSeriesName(), series});
			}
		}
		
		@Override
		public void setInput(Object input) {
			
		}

		@Override
		public int getTableColumnCount() {
			return columnNames.length;
		}

		@Override
		public String getTableColumnName(int col) {
			return columnNames[col];
		}

		@Override
		public int getTableRowCount() {
			return rowObjects.size();
		}

		public Object getRowObject(int row) {
			return rowObjects.get(row);
		}
		
		@Override
		public Object getCellValueAt(int row, int column) {
			Object [] values = (Object [])getRowObject(row);
			if(values == null) {
				return "";
			}
			ILegend legend = (ILegend)values[0];
			if(legend == null) {
				return "";
			}
			// A row whose legend is null shows empty text in every column.
			if(column == 3) {
				return values[1];
			} else if(column == 2) {
				// The scale is returned as a String, which the scale editor compares with its
				// edited text.
				return String.valueOf(legend.getScaleFactor());
			} else if(column == 1) {
				return legend.getCustomColor();
			} else if(column == 0) {
				return legend.getDyeColor();
			} else {
				return "";
			}
		}

		@Override
		public String getCellTooltipAt(int row, int column) {
			switch(column) {
			case 0: return "Dye Color";
			case 1: return "Display Color";
			case 2: return "Dye Scale";
			case 3: return getCellValueAt(row, column).toString();
			default: return "";
			}
		}

		@Override
		public String getColumnHeaderTooltip(int column) {
			return "";
		}

		@Override
		public String getRowHeaderTooltip(int row) {
			return "";
		}

		@Override
		public boolean verifyCellValueAt(Object value, int row, int column) {
			return false;
		}

		@Override
		public void setCellValueAt(int row, int column, Object value) {
			Object [] values = (Object [])getRowObject(row);
			if(values == null) {
				return;
			}
			ILegend legend = (ILegend)values[0];
			IPlotDataSeries series = (IPlotDataSeries)values[2];
			if(column == 1) {
				// A new colour is stored in the legend, the user-colour record and both the line
				// and fill paint styles, so every one of them shows the same colour.
				legend.setInternalColor((ColorModel)value);

				PlotModel.setUserColor((ColorModel)value, series);
				legend.setHasUserColor(true);
				
				legend.setCustomColor((ColorModel)value);
				
				series.getPaintStyle().setLineColorModel((ColorModel)value);
				series.getPaintStyle().setFillColorModel((ColorModel)value);
				
				((XYChart)chart).setLastPaintSeries(series); //just set the last paint
					
				chart.refresh();
			} else if(column == 2) {
				// The value is text already checked by DyeScaleTableCellEditor to be greater than
				// 0 and at most 1000.
				series.scaleY(Double.valueOf((String)value));
				// The cached Y maximum is cleared to NaN before the container recomputes it from
				// the rescaled series.
				spModel.setPlotDataMax_Y(Double.NaN);
				container.resetYMaxValues(spModel, series);
				chart.refresh();
			}

		}

		@Override
		public int getTableColumnWidth(int column) {
			// The colour columns are 20 pixels wide, scale is 40, and the name takes 150.
			if(column < 2) {
				return 20;	
			} else if(column == 2) {
				return 40;
			}
			return 150;
		}

		@Override
		public Class getColumnClass(int column) {
			return String.class;
		}

		@Override
		public Comparator getColumnComparator(int column) {
			return null;
		}		
	}
	
	public class CustomColorCellRenderer extends DefaultCellRenderer implements PrintableCellRenderer {
		ExtendedTable table;
		
		public CustomColorCellRenderer() {
			super(4);
		}
			
		public void setTable(ExtendedTable table) {
			this.table = table;			
		}

		@Override
		public void drawCell(GC gc, Rectangle rect, int col, int row,
				Object content, boolean focus, boolean fixed,
				boolean clicked, KTableModel model) {
			// Background and frame are drawn with empty content and no focus, so no text appears
			// under the swatch.
			gc.setBackground(DefaultCellRenderer.COLOR_BGROWFOCUS); //default
			gc.fillRectangle(new Rectangle(rect.x, rect.y, rect.width+1, rect.height+1));
			super.drawCell(gc, rect, col, row, "", /*focus*/ false, fixed, clicked, model);
			
			if(focus) {
				gc.setBackground(DefaultCellRenderer.COLOR_BGROWFOCUS); //default
				gc.fillRectangle(new Rectangle(rect.x, rect.y, rect.width+1, rect.height+1));
			}
			
			if(content instanceof ColorModel) {
				ColorModel color = (ColorModel)content;
				// The SWT Color holds a system resource, so it is disposed right after the fill.
				Color c = new Color(table.getDisplay(), new RGB(color.R, color.G, color.B));
				gc.setBackground(c);
				// Draws a 10 by 10 swatch inset 5 pixels from the left and 6 from the top.
				gc.fillRectangle(rect.x + 5, rect.y + 6, 10, 10);
				c.dispose();
			}
		}
		
		@Override
		public void printCell(GC gc, Device dev, Rectangle rect, int col,
				int row, Object content, boolean focus, boolean fixed,
				boolean clicked, KTableModel model) {
			
			gc.setBackground(DefaultCellRenderer.COLOR_BGROWFOCUS); //default
			gc.fillRectangle(new Rectangle(rect.x, rect.y, rect.width+1, rect.height+1));
			super.drawCell(gc, rect, col, row, "", /*focus*/ false, fixed, clicked, model);
			
			if(focus) {
				gc.setBackground(DefaultCellRenderer.COLOR_BGROWFOCUS); //default
				gc.fillRectangle(new Rectangle(rect.x, rect.y, rect.width+1, rect.height+1));
			}
			
			if(content instanceof ColorModel) {
				ColorModel color = (ColorModel)content;
				Color c = new Color(table.getDisplay(), new RGB(color.R, color.G, color.B));
				gc.setBackground(c);
				Point size = new Point(0, 0);
				Point dpi = dev.getDPI();
				// The 10-unit swatch scaled by dpi / 96: 31 at 300 dpi, 7 at 72 dpi.
				size.x = 10*dpi.x/96;
				size.y = 10*dpi.y/96;
				gc.fillRectangle(rect.x + 5, rect.y + 6, size.x, size.y);
				c.dispose();
			}
		}
	}
}
