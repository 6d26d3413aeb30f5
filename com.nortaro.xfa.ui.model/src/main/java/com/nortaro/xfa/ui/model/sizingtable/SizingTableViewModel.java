/*
 * Keeps a sizing table of peaks in step with the samples chosen in the sample table and with the
 * peak selection and labels in the plot view, and exports it as delimited text. Listeners
 * registered in createModel feed sample lists and peak changes into modelDataChanged, and plot
 * selections and labels into the shared SizingTableModel. That model's selected-peak, selected-row
 * and labelled-peak lists drive applyFilter, which refreshes the table data model and its settings
 * and then hides rows by the filter field. After a change, observers receive the view data as
 * MODEL data, or the selected peaks as SELECTION data for plot selections.
 */
package com.nortaro.xfa.ui.model.sizingtable;

import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.settings.SizingTableSetting;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.model.ITableChangeListener;
import com.nortaro.xfa.library.exporter.IExporter;
import com.nortaro.xfa.ui.model.Activator;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.ICachedModel;
import com.nortaro.xfa.ui.model.IModelListener;
import com.nortaro.xfa.ui.model.TableSettingsProcessor;
import com.nortaro.xfa.ui.model.TypedObservable;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.plot.PeakProxy;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;
import com.nortaro.xfa.ui.model.plot.SelectableProxy;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Status;

/**
 * Holds the cached sample list and the filter mode. The rows themselves live in sizingTableModel
 * and are shown through dataModel.
 */
public class SizingTableViewModel extends ViewModel implements ICachedModel {
    // model id
    public static final String               MODEL_ID = "com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel";

    // filter option: show selected peaks only
    public static final int                  SHOW_SELECTED_PEAKS = 1;
    // filter option: show all peaks
    public static final int                  SHOW_ALL_PEAKS = 2;
    // filter option: show labelled peaks only
    public static final int                  SHOW_USER_LABELED_PEAKS = 3;
    
    // view selection type: row selection
    public static final int                  VIEW_PEAK_SELECTION = 101;
    
    // samples cached
    private List<ISample>                    samples;
    
    //Filters applied
    private int                              filter = SHOW_ALL_PEAKS;
	
    //UI Model for the sizing table
    private SizingTableModel                 sizingTableModel = new SizingTableModel();
	
    //Data model for the sizing table, needs to get column names, numbers and data
    private DefaultTableDataModel            dataModel = new DefaultTableDataModel(SizingTableViewModel.MODEL_ID, sizingTableModel) {
    	// Delimited-text export goes through exportSizingTable, so the file column is dropped and
    	// the unique ID column is quoted.
    	@Override
    	public boolean exportTableAsTextDelimited(IExporter exporter) {
	    	return exportSizingTable(exporter);
	    }
    	
		// A row is read-only when its sample, or the project of that sample's run, is immutable. A
		// missing row object, or any exception while walking from sample to run to project, leaves
		// the cell editable.
		@Override
		public boolean isReadOnly (int row, int columnIndex) {
			try {
				SizingTableRowObject rowObj = (SizingTableRowObject) this.getRowObject(row);
				if (rowObj == null) return false;
				ISample theSample = rowObj.getSample();
				return theSample.isImmutable() || theSample.getRun().getProject().isImmutable();
			} catch (Exception e) {
				return false;
			}
		}
    };
    
    /**
     * Sends table edits back out to other models: each edited cell reports the peak of its row as
     * a CHANGED data change.
     */
    public SizingTableViewModel () {
    	// prepare data model
    	dataModel.setTableChangeListener(new ITableChangeListener () {
			@Override
			public void cellValueChanged(Object obj, int columnIndex) {
				// notify others to refresh the peak list
				notifyModelDataChange(((SizingTableRowObject) obj).getPeak(), ViewModel.CHANGED);
			}
    	});
    }
    
	/**
	 * Registers this model under cacheKey with the sample table, the plot view, the global
	 * listeners and the application model's cache, then empties the table input and the sample
	 * cache. The empty cache makes the next SET payload take the first-time path in
	 * modelDataChanged.
	 */
	@Override
	public void createModel(String cacheKey) {
		// Initialize sizing table model
		sizingTableModel.setLabelledPeaks(new ArrayList<SelectableProxy>());
		sizingTableModel.setSelectedPeaks(null);
		// The selection inputs start as null and no peak is labelled. The first selection events
		// replace them.
		sizingTableModel.setSelectedRows(null);
	
		// listen to sample and plot selection changes
		SampleTableModel sm = ((SampleTableModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel"));
		// The sample table's selection events arrive as SET data changes, and its PEAKS_CHANGED
		// events as single-sample updates.
		sm.addModelListener(new SampleModelListener(this), cacheKey);
		PlotViewModel pm = (PlotViewModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.plot.PlotViewModel");
		// Plot selections and label changes update the selected and labelled peak lists.
		pm.addModelListener(new PlotViewModelListener(this), cacheKey);
		
		// Project payloads from any model re-apply the sizing table settings stored on that
		// project.
		UIModelMgr.getInstance().addGlobalModelListener(cacheKey, new SizingTableViewGlobalModelListener (this));
		
		//add cached model
		((ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel")).addCachedModel(this);
	
		// initialize data
		dataModel.setInput(new ArrayList<ISample>());
		samples = new ArrayList<ISample>();
	}

    /**
     * Only stores the mode; no rows are re-hidden until applyFilter runs. SHOW_ALL_PEAKS, the
     * default, hides nothing beyond what the table settings hide.
     */
    public void setFilter(int filter) {
    	this.filter = filter;
    }
	
    /**
     * Refreshes the table and hides the rows not passing the current filter.
     */
    public void applyFilter() {
    	// Both filter branches below read row indexes from sizingTableModel after this refresh and
    	// settings pass, and hand hideRows the indexes in ascending order.
    	dataModel.refresh();
    	// hide rows removed from model
    	dataModel.applySettings();
    	// apply filter
    	if (filter == SHOW_SELECTED_PEAKS) {
    		List<SelectableProxy> selPeaks = sizingTableModel.getSelectedPeaks();
    		List<Integer> hideList = new ArrayList<Integer>();
    		int rowCount = sizingTableModel.getTableRowCount();
    		// Selected plot peaks take precedence: when that list is non-empty, rows are matched
    		// against it; otherwise the table's own row selection decides.
    		boolean isPeakSelectionEnabled = selPeaks == null || selPeaks.size() == 0 ? false : true;
    		List<?> rowSelectionProxy = sizingTableModel.getSelectedRows();
    		// With no peak selection and no row selection, the empty list hides every row. For
    		// example, 5 rows with nothing selected give the hide list 0, 1, 2, 3, 4.
    		if (!isPeakSelectionEnabled && rowSelectionProxy == null) rowSelectionProxy = new ArrayList<Object>();
    		for (int i=0; i<rowCount; i++) {
    			if (isPeakSelectionEnabled) {
	    			IPeak peak = ((SizingTableRowObject) sizingTableModel.getRowObject(i)).getPeak();
	    			// Rows without a peak stay visible while peaks are selected.
	    			if (peak != null && !isPeakMatched(selPeaks, peak, ((SizingTableRowObject) sizingTableModel.getRowObject(i)).getSample()))
		    			hideList.add(new Integer(i));
    			} else if (rowSelectionProxy != null) {
    				// Membership is checked with contains against the row objects last reported as
    				// selected.
    				if (!rowSelectionProxy.contains(sizingTableModel.getRowObject(i))) hideList.add(new Integer(i));
    			} else  {
    				hideList.add(new Integer(i));
    			}
    		}

    		// Copies the boxed indexes into the int array that hideRows takes; when every row
    		// matched, hideRows is not called.
    		if (hideList.size() > 0) {
    			int[] intval = new int[hideList.size()];
				int j = 0;
    			for (Integer i: hideList) {
    				intval[j] = i.intValue();
    				j ++;
    			}
    			dataModel.hideRows(intval, false);
    		}
    	}
    	// hide peaks not labelled
    	else if (filter == SHOW_USER_LABELED_PEAKS) {
    		// find labelled peaks
    		List<SelectableProxy> labelledPeaks = sizingTableModel.getLabelledPeaks();
    		// Each row whose peak is absent from the labelled list is hidden, so an empty labelled
    		// list hides the whole table.
    		int rowCount = sizingTableModel.getTableRowCount();
    		// hide rows whose peak is not labelled
    		List<Integer> hideList = new ArrayList<Integer>();
    		for (int i=0; i<rowCount; i++) {
    			if(!isPeakMatched(labelledPeaks, ((SizingTableRowObject) sizingTableModel.getRowObject(i)).getPeak(), ((SizingTableRowObject) sizingTableModel.getRowObject(i)).getSample()))
                    hideList.add(new Integer(i));
    		}
    	    		
    		if (hideList.size() > 0) {
    			int[] intval = new int[hideList.size()];
				int j = 0;
    			for (Integer i: hideList) {
    				intval[j] = i.intValue();
    				j ++;
    			}
    			dataModel.hideRows(intval, false);
    		}
    	}
    }

	/**
	 * Matches on the identity of the sample object against the proxy's parent, and on equal dye
	 * index and scan number. The first hit ends the scan. For example, a proxy for sample S at dye
	 * 2, scan 1500 matches a row of that same S instance whose peak has dye index 2 and scan
	 * number 1500, but not a row of a different sample object. An empty list never matches.
	 */
	public static boolean isPeakMatched(List<SelectableProxy> peakList, IPeak peak, ISample sample) {
		boolean match = false;
		for (SelectableProxy sp: peakList) {
			if (sample == sp.getParentObject() && sp.getPeak().getDye() == peak.getDyeIndex() && sp.getPeak().getScanNumber() == peak.getScanNumber()) {
				match = true;
				break;
			}
		}
		return match;
	}
	
    /**
     * Handles selections pushed from another view. A list tagged VIEW_PEAK_SELECTION becomes the
     * selected rows. An empty list of another subtype is passed on so other views clear their
     * filter, and a map is passed on and empties the selected peaks. A non-empty list of another
     * subtype, and any other payload type, leave the model unchanged. None of these paths
     * reapplies the filter.
     */
    @Override
    public void viewSelectionChanged(Object alternativeViewSelectionPayload, int domainSubType) {
    	// it is from external view
    	if (alternativeViewSelectionPayload instanceof java.util.List) {
    		// row selection
    		if (domainSubType == VIEW_PEAK_SELECTION) {
    			// update selected rows
    			sizingTableModel.setSelectedRows(alternativeViewSelectionPayload);
    			return;
    		} else {
    			// filter applied
    			List<?> selPeaks = (List<?>) alternativeViewSelectionPayload;
    			if (selPeaks == null || selPeaks.size() == 0) {
        			// no need to update model
        			// but need to notify other view to clear filter
        			notifyViewSelectionChange(alternativeViewSelectionPayload, domainSubType);
        			return;	
    			}
    		}
    	} else if (alternativeViewSelectionPayload instanceof java.util.HashMap) {
    		// notify other views
    		notifyViewSelectionChange(alternativeViewSelectionPayload, domainSubType);
    		
    		// clear the filter
		    if (sizingTableModel != null)
		    	sizingTableModel.setSelectedPeaks(new ArrayList<SelectableProxy>());
		    return;
    	}
	}

	///////////////////////////// View operations /////////////////////////////////
	@Override
	public Object getViewData () {
		// Returns the built rows once any exist. While samples are cached but no rows exist yet,
		// it returns the sample list instead, and with no cached samples it returns the possibly
		// empty row list.
		if (samples == null || samples.size() <= 0 || sizingTableModel.getData().size() != 0)
			return sizingTableModel.getData();
		return samples;
	}

	/**
	 * The central update path used by the listeners. A SET payload is the current sample list, and
	 * a PEAKS_CHANGED payload is the single sample whose peaks changed. Paths that return early
	 * skip the observer notification at the end.
	 */
	@Override
	public void modelDataChanged(Object domainPayload, int domainSubType) {
    	// intial creation case
    	if (domainSubType == ViewModel.SET) {
    		// A null list only drops the cache, without telling observers, so the next non-null
    		// list is handled as a first-time creation.
    		if (domainPayload == null) {
    			samples = (List<ISample>) domainPayload;
    			return;
    		}
    		
    		// check whether samples are actually updated
        	if (samples == null || samples.size() == 0) {
        		// first time creation
        		samples = (List<ISample>) domainPayload;
            	try {
                	// update table with the data
        	    	// expensive
        			dataModel.setInput(samples);
        			applyFilter();
        		} catch (Exception e) {
        			// log exception
        			Status status = new Status(Status.ERROR, Activator.getDefault().getBundle().getSymbolicName(), Status.ERROR, "Failed to initialize sizing data", e);
        			Activator.getDefault().getLog().log(status);
        			// If the first load fails, the error is logged and observers are not notified.
        			// The cache is emptied, so the next list is again handled as a first-time
        			// creation.
        			samples = new ArrayList<ISample>();
        			return;
        		}
        	}
        	// samples are same, just reordered in UI
        	else if (samples.containsAll((List<?>) domainPayload) && samples.size() == ((List<?>) domainPayload).size()) {
        		sizingTableModel.reorderSamples((List<ISample>) domainPayload);
        		applyFilter();
        	}
        	// New samples added or some samples removed
        	else {
        		// Adds and removes rows by comparing the new list with the old cache, so the cache
        		// must be replaced only after this call.
        		sizingTableModel.updateSamples((List<ISample>) domainPayload, this.samples);
        		// reset cached samples
        		samples = (List<ISample>) domainPayload;
        		applyFilter();
        	}
        }


		// update after user calls
		if (domainSubType == SampleTableModel.PEAKS_CHANGED) {
			// Only a single ISample payload is handled here.
			if (domainPayload == null || !(domainPayload instanceof ISample)) return;
			try {
				// update table
				boolean isUpdated = sizingTableModel.updateSample((ISample) domainPayload);
				// When the sample's rows did not change, nothing is refiltered and observers are
				// not notified.
				if (!isUpdated) return;
				applyFilter();
			} catch (Exception e) {
				// log exception
				Status status = new Status(Status.ERROR, Activator.getDefault().getBundle()
						.getSymbolicName(), Status.ERROR, "Failed to initialize sizing data", e);
				Activator.getDefault().getLog().log(status);
				return;
			}
		}
		
		// Observers receive the current view data, either rows or the sample list, as MODEL data.
		setChanged();
		notifyObservers(getViewData(), TypedObservable.MODEL);
	}



	///////////////////////////// getters /////////////////////////////////
    public String[] getColumns() {
    	return sizingTableModel.getTableColumnNames();
    }
    
    public int[] getColumnWidths() {
    	return sizingTableModel.getTableColumnWidths();
    }

    public DefaultTableDataModel getDataModel() {
    	return dataModel;
    }

    /**
     * Writes the header and then each model row, with every row followed by a newline element. The
     * header is built as in exportHeader, except that the last header element carries its own
     * newline, or is only a newline when the last column is the file column. Always returns true.
     */
    protected boolean exportSizingTable (IExporter formatter) {
    	// export header first
    	// then export content row by row
    	int modelRowCount = dataModel.getRowCount();
    	int columnCount = dataModel.getColumnCount();
		int fileColIdx = -1, uniqIdx = -1;
		// locate file and unique ID columns
		for (int i=0; i<columnCount; i++) {
			// Columns are found by display name against the first two entries of columnLables. A
			// name matching neither leaves the index at -1, so no column is skipped or quoted.
			if (dataModel.getColumnName(i).equals(sizingTableModel.columnLables[0])) fileColIdx = i;
			else if (dataModel.getColumnName(i).equals(sizingTableModel.columnLables[1])) uniqIdx = i;
		}
		
		// Every column except the last is written with the flag true; the last is written
		// separately with false.
		for (int i=0; i<columnCount-1; i++) {
			// skip file column
			if (i == fileColIdx) continue;
			formatter.exportElement(dataModel.getColumnName(i), true);
		}
		
		formatter.exportElement((columnCount-1 != fileColIdx) ? dataModel.getColumnName(columnCount-1) + "\n" : "\n", false);
		
		// export rows
		for (int i=0; i<modelRowCount; i++) {
			// exportRow is told not to end the line, so the newline element below is the only row
			// terminator.
			exportRow(formatter, i, false);
			// End the line
			formatter.exportElement("\n", false);
		}

		return true;
	}
    
    /**
     * Export Headers
     * @param formatter
     * @param endLine
     */
	public void exportHeader (IExporter formatter, boolean endLine) {
    	// Writes the column names except the file column. The last name goes out with the caller's
    	// endLine flag, or as an empty string when the last column is the file column.
    	int columnCount = dataModel.getColumnCount();
		int fileColIdx = -1, uniqIdx = -1;
		// locate file and unique ID columns
		for (int i=0; i<columnCount; i++) {
			if (dataModel.getColumnName(i).equals(sizingTableModel.columnLables[0])) fileColIdx = i;
			else if (dataModel.getColumnName(i).equals(sizingTableModel.columnLables[1])) uniqIdx = i;
		}
		
		for (int i=0; i<columnCount-1; i++) {
			// skip file column
			if (i == fileColIdx) continue;
			formatter.exportElement(dataModel.getColumnName(i), true);
		}
		
		formatter.exportElement((columnCount-1 != fileColIdx) ? dataModel.getColumnName(columnCount-1) : "", endLine);
    }

    /**
     * Exports row to data formatter
     * @param formatter
     * @param rowIndex
     * @param endLine
     */
	public void exportRow (IExporter formatter, int rowIndex, boolean endLine) {
		// Writes one row's cell values, each trimmed, with null written as an empty string. The
		// unique ID column is wrapped in double quotes, so a cell " 12A " is written as "12A" with
		// its quotes, and the file column is skipped.
		int columnCount = dataModel.getColumnCount();
		int fileColIdx = -1, uniqIdx = -1;
		// locate file and unique ID columns
		for (int i=0; i<columnCount; i++) {
			if (dataModel.getColumnName(i).equals(sizingTableModel.columnLables[0])) fileColIdx = i;
			else if (dataModel.getColumnName(i).equals(sizingTableModel.columnLables[1])) uniqIdx = i;
		}
		
		// The loop stops before the last column, which is handled below together with endLine;
		// with a single column, only that later path writes anything.
		for (int j=0; j<columnCount-1; j++) {
			Object obj = dataModel.getValueAt(rowIndex, j);
			obj = obj == null ? "" : obj;
			// quote unique ID, skip file
			if (j == uniqIdx) {
				formatter.exportElement("\"" + obj.toString().trim() + "\"", true);
			} else if (j != fileColIdx) {
				formatter.exportElement(obj.toString().trim(), true);
			}
		}
		
		// In order to handle one column case
		Object tmp = dataModel.getValueAt(rowIndex, columnCount-1);
        if (tmp == null) tmp = "";
        else if (columnCount-1 == uniqIdx) tmp = "\"" + tmp.toString().trim() + "\"";
		
		// When the last column is the file column, an empty element is still written so that
		// endLine still takes effect.
		formatter.exportElement(((columnCount-1 != fileColIdx) ? tmp.toString() : "").trim(), endLine);
	}
	
	//****************************************************************** Observer Pattern ***********************************************************************
	
    class SizingTableViewGlobalModelListener implements IModelListener {
    	private SizingTableViewModel sizingTableModel;
    	
    	public SizingTableViewGlobalModelListener(SizingTableViewModel sizingTableModel) {
    		this.sizingTableModel = sizingTableModel;
    	}

		@Override
		public void viewSelectionChanged(ViewModel sourceV,
				Object alternativeViewSelectionPayload) {
			// intentionally empty
		}

		/**
		 * Ignores the subtype and acts on any project payload: the project's sizing table setting
		 * is converted to table settings and applied at once.
		 */
		@Override
		public void modelDataChanged(ViewModel sourceV, int domainSubType,
				Object domainPayload) {
			if (domainPayload instanceof IProject) {
				SizingTableSetting setting = (SizingTableSetting) ((IProject) domainPayload).getSetting(SizingTableSetting.class.getName());
	    		sizingTableModel.getDataModel().setTableSettings(TableSettingsProcessor.process(setting));
	    		sizingTableModel.getDataModel().applySettings();
			}
		}
    }
    
    /**
     * Builds SelectableProxy objects from plot selectables, taking their selected and label flags,
     * dye index, location and parent sample, which applyFilter later compares with rows. Inside
     * this class, sizingTableModel is the outer class's table model and sizingTableViewModel is
     * the outer view model.
     */
    private class PlotViewModelListener implements IModelListener {

    	private SizingTableViewModel sizingTableViewModel;
    	
    	public PlotViewModelListener(SizingTableViewModel sizingTableViewModel) {
    		this.sizingTableViewModel = sizingTableViewModel;
    	}
    	
		@SuppressWarnings("unchecked")
		@Override
		public void viewSelectionChanged(ViewModel sourceV, Object alternativeViewSelectionPayload) {
			// A plain list carries the selected peaks. An empty list clears both the selected
			// peaks and the selected rows, and a non-empty list whose first element is not
			// ISelectable changes nothing.
			if (alternativeViewSelectionPayload instanceof List<?>) {
				List<?> selectableList = (List<?>) alternativeViewSelectionPayload;
				// plot selection changed
				// sample selection changed
				if (selectableList != null && selectableList.size() != 0) {
					if (selectableList.get(0) instanceof ISelectable) {
						// plot selection changed
						List<SelectableProxy> peaks = new ArrayList<SelectableProxy>();
						for (ISelectable p: (List<ISelectable>) alternativeViewSelectionPayload) {
							peaks.add(new SelectableProxy(p.isSelected(), p.isLabelDisplayed(),
									new PeakProxy(p.getDyeIndex(), p.getLocation(), (ISample) p.getParentObject())));
						}
						sizingTableModel.setSelectedPeaks(peaks);
						// reapply filter
						applyFilter();
					}
				} else {
					// no non-labelled peaks selected
					sizingTableModel.setSelectedPeaks(new ArrayList<SelectableProxy>());
					sizingTableModel.setSelectedRows(new ArrayList<Object>());
					// reapply filter
					applyFilter();
				}
			} else if (alternativeViewSelectionPayload instanceof Object[]) {
				// An array carries selected peaks at index 0 and labelled peaks at index 1. Each
				// part is handled like the plain-list case and may reapply the filter, so one
				// event can run the filter twice.
				Object[] objArray = (Object[]) alternativeViewSelectionPayload;
				
				// selected peaks
				if (objArray[0] instanceof List<?>) {
					List<?> selectableList = (List<?>) objArray[0];
					if (selectableList != null && selectableList.size() != 0) {
						if (selectableList.get(0) instanceof ISelectable) {
							List<ISelectable> peakflags  = (List<ISelectable>) selectableList;
							List<SelectableProxy> peaks = new ArrayList<SelectableProxy>();
							for (ISelectable p: peakflags) {
							    peaks.add(new SelectableProxy(p.isSelected(), p.isLabelDisplayed(),
										new PeakProxy(p.getDyeIndex(), p.getLocation(), (ISample) p.getParentObject())));
							}
							sizingTableModel.setSelectedPeaks(peaks);
							// reapply filter
							applyFilter();
						}
					} else {
						// no non-labelled peaks selected
						sizingTableModel.setSelectedPeaks(new ArrayList<SelectableProxy>());
						sizingTableModel.setSelectedRows(new ArrayList<Object>());
						// reapply filter
						applyFilter();
					}
				}
				
				// label peaks
				if (objArray[1] instanceof List<?>) {
					List<?> selectableList = (List<?>) objArray[1];
					if (selectableList != null && selectableList.size() != 0) {
						if (selectableList.get(0) instanceof ISelectable) {
							List<ISelectable> peakflags  = (List<ISelectable>) selectableList;
							List<SelectableProxy> peaks = new ArrayList<SelectableProxy>();
							for (ISelectable p: peakflags) {
							    peaks.add(new SelectableProxy(p.isSelected(), p.isLabelDisplayed(),
										new PeakProxy(p.getDyeIndex(), p.getLocation(), (ISample) p.getParentObject())));
							}
							sizingTableModel.setLabelledPeaks(peaks);
							// reapply filter
							applyFilter();
						}
					} else {
						// no labelled peaks selected
						sizingTableModel.setLabelledPeaks(new ArrayList<SelectableProxy>());
						// reapply filter
						applyFilter();
					}
				}
			}
			
			// Sent for every payload, including one that changed nothing, with the current
			// selected peaks as SELECTION data.
			sizingTableViewModel.setChanged();
			sizingTableViewModel.notifyObservers(sizingTableModel.getSelectedPeaks(), TypedObservable.SELECTION);
		}

		@Override
		public void modelDataChanged(ViewModel sourceV, int domainSubType, Object domainPayload) {
			// Only label changes with a list payload are handled, and an empty list clears the
			// labelled peaks. Unlike selection events, this path notifies observers with the view
			// data as MODEL data.
			if (domainSubType == PlotViewModel.LABEL_CHANGED) {
				if (domainPayload != null && domainPayload instanceof List<?>) {
					List<?> payloadList = (List<?>) domainPayload;
					if (payloadList.size() > 0) {
						if (payloadList.get(0) instanceof ISelectable) {
							List<SelectableProxy> peaks = new ArrayList<SelectableProxy>();
							for (ISelectable p: (List<ISelectable>) domainPayload) {
								peaks.add(new SelectableProxy(p.isSelected(), p.isLabelDisplayed(),
										new PeakProxy(p.getDyeIndex(), p.getLocation(), (ISample) p.getParentObject())));
							}
							sizingTableModel.setLabelledPeaks(peaks);	
						}
					} else {
						sizingTableModel.setLabelledPeaks(new ArrayList<SelectableProxy>());
					}
				    
					applyFilter();
					
					sizingTableViewModel.setChanged();
					sizingTableViewModel.notifyObservers(sizingTableViewModel.getViewData(), TypedObservable.MODEL);
				}
			}
		}
    }
    
    /**
     * Passes sample table events into modelDataChanged. A view selection there is treated as a
     * SET, so its payload becomes the table's sample list, and of the data changes only
     * PEAKS_CHANGED is passed on.
     */
    private class SampleModelListener implements IModelListener {
    	
    	private SizingTableViewModel sizingTableViewModel;
    	
    	public SampleModelListener(SizingTableViewModel sizingTableViewModel) {
    		this.sizingTableViewModel = sizingTableViewModel;
    	}

		@Override
		public void viewSelectionChanged(ViewModel sourceV, Object alternativeViewSelectionPayload) {
			sizingTableViewModel.modelDataChanged(alternativeViewSelectionPayload, ViewModel.SET);
		}

		@Override
		public void modelDataChanged(ViewModel sourceV, int domainSubType, Object domainPayload) {
			if (domainSubType == SampleTableModel.PEAKS_CHANGED) {
				sizingTableViewModel.modelDataChanged(domainPayload, domainSubType);
			}
		}
    }

	/**
	 * Collects the distinct samples of all rows whose data reference has its data loaded; rows
	 * whose data is not loaded add nothing.
	 */
	@Override
	public Set<ISample> getUsedSamples() {
		Set<ISample> samples = new HashSet<ISample>();
    	List<SizingTableRowObject> allRows = sizingTableModel.getData();
    	for (SizingTableRowObject srObj: allRows) {
    		if (srObj.getDataReference().isDataLoaded()) {
    			samples.add(srObj.getDataReference().getSample());
    		}
    	}
		return samples;
	}
}
