/*
 * Prints the plot view: after the user picks a printer, run builds a root page set on that printer
 * and adds one page set holding the normal and control plots. When the processor's color settings
 * ask for a legend, it also adds one color-table page set per plot. ColorTableModel supplies each
 * legend's rows: dye, display color, scale and sample name for each data series. plotContainer and
 * processor have to be set before run, since run reads both without a null check.
 */
package com.nortaro.xfa.printing.views.plotview.actions;

import com.nortaro.xfa.chart.common.ILegend;
import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.core.ChartProxy;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.model.ITableDataModel;
import com.nortaro.xfa.extendedtable.model.ITableTooltipModel;
import com.nortaro.xfa.printing.PrinterPrintMedium;
import com.nortaro.xfa.printing.XFAPageTemplate;
import com.nortaro.xfa.printing.XFAPrintController;
import com.nortaro.xfa.printing.XFARootPageSet;
import com.nortaro.xfa.printing.views.plotview.CustomColorTablePageSet;
import com.nortaro.xfa.printing.views.plotview.PlotViewPageSet;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.plot.PlotProcessor;
import com.nortaro.xfa.ui.views.plotview.PlotContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class PrintPlotViewAction extends Action {

	/**
	 * Captured when the action is constructed; SWT returns null here off the UI thread, so the
	 * action has to be built on the UI thread for the dialog shell to get a display.
	 */
	Display display = Display.getCurrent();
	String projectName;
	PlotContainer plotContainer;
	PlotProcessor processor;

	public PlotProcessor getProcessor() {
		return processor;
	}

	public void setProcessor(PlotProcessor processor) {
		this.processor = processor;
	}

	public PrintPlotViewAction(String name) {
		super(name);
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void run() {
		Shell dialogShell = new Shell(display, SWT.APPLICATION_MODAL);
		PrinterData data;
		// The finally block disposes the temporary parent shell whether the dialog returns
		// normally or throws.
		try {
			data = new PrintDialog(dialogShell, SWT.APPLICATION_MODAL).open();
		} finally {
			dialogShell.dispose();
		}
		// A null result means the user cancelled the dialog, so nothing is printed.
		if (data == null)
			return;
		Printer printer = new Printer(data);
		PrinterPrintMedium printMedium = new PrinterPrintMedium(printer);
		XFARootPageSet rootPageSet = new XFARootPageSet(printMedium);

		ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance()
				.getModel(ApplicationModel.class.getName());
		IProject project = appModel.getProject();

		// Any name given earlier through setProjectName is replaced by the current project's name,
		// which becomes the template's title.
		setProjectName(project.getName());
		XFAPageTemplate template = new XFAPageTemplate(new Date(), projectName,
				rootPageSet);

		// The local is not read again; the controller below is built only from rootPageSet, which
		// this page set receives.
		PlotViewPageSet page1 = new PlotViewPageSet(rootPageSet,plotContainer.getPlots(),
				plotContainer.getControlPlots(), template, processor);
		boolean isShowLegend = false;									
		// Without color settings isShowLegend stays false and no legend pages are added.
		if(processor.getPlotColorStg() != null)											
		    isShowLegend = processor.getPlotColorStg().isShowLegend();
		if(isShowLegend){
			//the tablemodels and legend title has to be constructed in the order in which
			//they are printed in the print job: which is
			//controlplots: the list "controlPlotList" is in reverse order of the UI, so to get the right
			//"order" we have to reverse it, then for each plot in the list construct a model	
			//normal plots: the list "normalPlotList" is in reverse order of the UI, so to get the right
			//"order" we have to reverse it, then for each plot in the list construct a model
			List<DefaultTableDataModel> dataModelList = new ArrayList<DefaultTableDataModel>();
			List<String> legendTitles = new ArrayList<String>();
			Map<Integer, ChartProxy> controlPlots = plotContainer.getControlPlots();
			Map<Integer, ChartProxy> normalPlots = plotContainer.getPlots();
			// Numbering runs across both loops: with 2 control plots and 3 normal plots, the
			// control legends get titles 1 and 2 and the normal ones 3, 4 and 5.
			int i = 1;
			//first the control plots
			Collection<ChartProxy> valuesControlPlots =controlPlots.values(); 
			List<ChartProxy> controlPlotList = new ArrayList<ChartProxy>();
			for(ChartProxy proxyCtrl:valuesControlPlots)
				controlPlotList.add(proxyCtrl);
			Collections.reverse(controlPlotList);
			for (ChartProxy cProxy:controlPlotList){
				// Each series of the plot becomes one legend row.
				List<IPlotDataSeries> omPlotDS = cProxy.getPlotData().getSeries();
				ColorTableModel ctModel = new ColorTableModel(omPlotDS);
				dataModelList.add(new DefaultTableDataModel(ctModel));
				legendTitles.add("Legend for Plot "+i);
				i++;
			}
			Collection<ChartProxy> valuesNormalPlots = normalPlots.values();
			List<ChartProxy> normalPlotList = new ArrayList<ChartProxy>();
			for(ChartProxy proxy:valuesNormalPlots)
				normalPlotList.add(proxy);
			Collections.reverse(normalPlotList);
			for (ChartProxy cProxy:normalPlotList){
				List<IPlotDataSeries> omPlotDS = cProxy.getPlotData().getSeries();
				ColorTableModel ctModel = new ColorTableModel(omPlotDS);
				dataModelList.add(new DefaultTableDataModel(ctModel));
				legendTitles.add("Legend for Plot "+i);
				i++;
			}
			
			// dataModelList and legendTitles are filled in step, so index j pairs each table with
			// its title; one page set is made per plot, control plots first.
			for(int j =0; j<dataModelList.size(); j++){			
			  CustomColorTablePageSet page2 = new CustomColorTablePageSet(
					  rootPageSet, dataModelList.get(j), template, legendTitles.get(j));
			}
		}
		// Built after every page set has been created from rootPageSet.
		XFAPrintController controller = new XFAPrintController(rootPageSet);
		controller.setFragementPrintJob(project.isFragmentPrintJobs());
		// The job name joins the project name directly to Plots, with no separator.
		controller.setupAndPrint(project.getName() + "Plots", null);

		return;
	}
	
	/**
	 * Read-only table model for one plot's legend, with one row per series; edits and setInput are
	 * ignored, verification always returns false and no column has a comparator.
	 */
	class ColorTableModel implements ITableDataModel,ITableTooltipModel{
		String columnNames[] = {"Dye", "Color", "Scale", "Sample Name"};
		List<Object[]> rowObjects = new ArrayList<Object[]>();
		List<IPlotDataSeries> seriesData;
		
		public ColorTableModel(List<IPlotDataSeries> seriesData){
			this.seriesData = seriesData;
			for(IPlotDataSeries plotSeries:seriesData){
				ILegend legend = plotSeries.getLegend();
				// Row layout that getCellValueAt relies on: index 0 the legend, 1 the series name,
				// 2 the series itself.
				Object[] item = new Object[]{legend, plotSeries.getSeriesName(), plotSeries};
				rowObjects.add(item);
			}
		}
		@Override
		public int getTableColumnCount() {
			return columnNames.length;
		}

		@Override
		public String getTableColumnName(int column) {
			return columnNames[column];
		}

		@Override
		public int getTableRowCount() {
			return rowObjects.size();
		}

		@Override
		public Object getCellValueAt(int rowIndex, int columnIndex){
			//column names = "Dye", "Color", "Scale", "Sample Name
			Object[] data = (Object[])getRowObject(rowIndex);
			if(data == null)
				return "";
			// A row whose legend is null shows blank in every column, the sample name included.
			ILegend legend = (ILegend)data[0];
			if(legend == null)
				return "";
			// Column 0 gives the dye color, 1 the custom color, 2 the scale factor as text and 3
			// the series name; any other index gives an empty string.
			if(columnIndex == 3)
				return data[1];
			else if(columnIndex == 2)
				return String.valueOf(legend.getScaleFactor());
			else if(columnIndex == 1)
				return legend.getCustomColor();
			else if(columnIndex == 0)
				return legend.getDyeColor();
			return "";	
		}

		@Override
		public void setCellValueAt(int rowIndex, int columnIndex, Object value) {
		}

		@Override
		public int getTableColumnWidth(int column) {
			// Fixed widths: columns 0 and 1 get 20, column 2 gets 40, column 3 and beyond get 150.
			if(column<2)
			   return 20;
			else if (column==2)
			   return 40;
			else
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

		@Override
		public boolean verifyCellValueAt(Object value, int row, int column) {
			return false;
		}

		@Override
		public void setInput(Object input) {
		}

		@Override
		public Object getRowObject(int index) {
			// An index outside 0 to row count minus one throws from List.get rather than returning
			// null.
			return rowObjects.get(index);
		}

		@Override
		public String getCellTooltipAt(int row, int column) {
			String tooltipText = "";
			switch(column){
			  case 0: tooltipText = "Dye Color";break; 
			  case 1: tooltipText = "Display Color";break;
			  case 2: tooltipText = "Dye Scale";break;
			  // The sample-name tooltip repeats the cell's own text, which is empty when the row
			  // has no legend.
			  case 3: Object value = getCellValueAt(row, column);
				        tooltipText = value.toString();break;
			  default: tooltipText ="";
			}
			return tooltipText;
		}

		@Override
		public String getColumnHeaderTooltip(int column) {
			return "";
		}

		@Override
		public String getRowHeaderTooltip(int index) {
			return "";
		}
		
	}

	public PlotContainer getPlotContainer() {
		return plotContainer;
	}

	public void setPlotContainer(PlotContainer plotContainer) {
		this.plotContainer = plotContainer;
	}

}
