/*
 * Backs the sample table view by holding the loaded sample list and the current selection. It
 * exposes both through an anonymous ITableDataModel wrapped in a DefaultTableDataModel, and passes
 * changes on to observers and model listeners. The listeners registered in createModel take
 * navigator input, reference-data add, remove and change events, and global project or sample
 * updates, and route them into modelDataChanged or the table's column contributions. The model
 * also builds analysis jobs that put allelic ladders first, exports the table as delimited text
 * with coded cells turned into words, and assigns analysis methods or size standards read from
 * files to samples. createModel must run first, since it creates the sample list the other methods
 * iterate.
 */
package com.nortaro.xfa.ui.model.sampletable;

import com.nortaro.xfa.core.domain.parameters.AnalysisParameter;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.Sample;
import com.nortaro.xfa.core.domain.settings.SampleTableSetting;
import com.nortaro.xfa.da.IAnalysisMethodDAO;
import com.nortaro.xfa.da.ISizeStandardDAO;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.model.ITableChangeListener;
import com.nortaro.xfa.extendedtable.model.ITableDataModel;
import com.nortaro.xfa.extendedtable.model.TableColumnContribution;
import com.nortaro.xfa.library.exporter.IExporter;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.IModelListener;
import com.nortaro.xfa.ui.model.ISampleData;
import com.nortaro.xfa.ui.model.TableSettingsProcessor;
import com.nortaro.xfa.ui.model.TypedObservable;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.navigator.NavigatorModel;
import com.nortaro.xfa.ui.model.referencedata.ReferenceDataModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SampleTableModel extends ViewModel {
	
  /**
   * Labels used only when exporting the "Status" column, indexed by the integer cell value;
   * getExportString maps any value above the last index to the first label.
   */
  String[] statusStrings = new String[] {
            "Not Ready for Analysis", "Ready for Analysis", "Analyzed", "File Corrupted",
            "File Locked", "File Not Found"
         };
  
  /**
   * Global listener registered in createModel. A project payload has its saved sample table
   * settings reapplied, while a Set or a single ISample is forwarded to modelDataChanged as
   * CHANGED.
   */
  class SampleTableViewGlobalModelListener implements IModelListener {
    private SampleTableModel sampleTableModel;
    
    public SampleTableViewGlobalModelListener (SampleTableModel sampleTableModel) {
        this.sampleTableModel = sampleTableModel;
    }
    
    public void viewSelectionChanged(ViewModel sourceModel, Object data) {
       
    }
    
    public void modelDataChanged(ViewModel sourceModel, int source, Object data) {
       
       // The three instanceof checks are independent, so each payload type is handled on its own
       // branch. Any failure while reading or applying the settings is printed and swallowed, so
       // the checks below still run.
       if (data instanceof IProject) {
          try {
              //apply the project's sample table settings
               SampleTableSetting sampleTableSetting = (SampleTableSetting) ((IProject)data).getSetting(SampleTableSetting.class.getName());
               if (sampleTableSetting != null) {
                  sampleTableModel.getTableDataModel().setTableSettings(TableSettingsProcessor.process(sampleTableSetting));   
                  sampleTableModel.getTableDataModel().applySettings();
               }
           } catch (Exception e) {
               e.printStackTrace();
           }
       }
       
       // The Set is iterated as ISample elements in modelDataChanged, so it must hold samples
       // only.
       if (data instanceof Set) {
          sampleTableModel.modelDataChanged(data, ViewModel.CHANGED);
       }
       
       if (data instanceof ISample) {
          sampleTableModel.modelDataChanged(data, ViewModel.CHANGED);
       }
    }
 }

	/**
	 * This class is used to listen to changes in the Navigator View. The Sample Table will
	 * update accordingly.
	 */
	public class NavigatorModelListener implements IModelListener {
	   SampleTableModel sampleTablemodel;
	   
	   public NavigatorModelListener (SampleTableModel sampleTablemodel) {
	       this.sampleTablemodel = sampleTablemodel;
	   }
	   
       public void viewSelectionChanged(ViewModel sourceModel, Object data) {
           
       }
       
       public void modelDataChanged(ViewModel sourceModel, int source, Object data) {
          // Only SET events carrying ISampleData replace the table rows; a payload whose size is
          // below zero is ignored.
          if (source == ViewModel.SET && data instanceof ISampleData) {
              ISampleData sd = (ISampleData) data;
              
              if (sd.getSize() >= 0) {
                 sampleTablemodel.modelDataChanged(sd.getData(), ViewModel.SET);
                 // After new rows are loaded, the selection is set to an empty list, so nothing
                 // stays selected from the previous input.
                 sampleTablemodel.viewSelectionChanged(new java.util.ArrayList(), ViewModel.SELECTION);
              }
          }
       }
    }
	
	/**
     * This class is used to listen to changes in the Reference Data View. The Sample Table will
     * update accordingly.
     */
    public class ReferenceDataListener implements IModelListener {
       SampleTableModel sampleTablemodel;
       
       public ReferenceDataListener (SampleTableModel sampleTablemodel) {
           this.sampleTablemodel = sampleTablemodel;
       }
       
       public void viewSelectionChanged(ViewModel sourceModel, Object data) {
           
       }
       
       public void modelDataChanged(ViewModel sourceModel, int source, Object data) {
          // Adding or removing a size standard or analysis method only passes the event and its
          // source code to every contributed data column; the samples are not touched.
          if ((source == ViewModel.ADD || source == ViewModel.REMOVE) && 
                  (data instanceof ISizeStandard || data instanceof IAnalysisMethod)) {
             List<TableColumnContribution> contributions = sampleTablemodel.getTableDataModel().getColumnContributions();
             
             for (TableColumnContribution tableColumnContribution: contributions) {
                 sampleTablemodel.getTableDataModel().getDataColumn(tableColumnContribution.getColumnId()).handleEvent(data,
                         source);
             }
          } else if (source == ViewModel.CHANGED && (data instanceof ISizeStandard || data instanceof IAnalysisMethod)) {
             
              // Uses the enclosing model's sample list; with no samples loaded the event is
              // dropped before the columns see it.
              if (samples == null || samples.size() == 0) return;
              
             List<TableColumnContribution> contributions = sampleTablemodel.getTableDataModel().getColumnContributions();
             for (TableColumnContribution tableColumnContribution: contributions) {
                sampleTablemodel.getTableDataModel().getDataColumn(tableColumnContribution.getColumnId()).handleEvent(data,  source);
             }
             
             IAnalysisMethodDAO aManager = ObjectFactory.instance().get(IAnalysisMethodDAO.class);
             ISizeStandardDAO sManager = ObjectFactory.instance().get(ISizeStandardDAO.class);

             boolean sampleUpdated = false;
             // A sample is rebound to the event's object only if its current method or standard
             // has the same name and checksum and the DAO reports it did not come from the sample
             // file. Example: a sample using method "M" with checksum c1 and an event method "M"
             // with c1 is rebound and marked for reanalysis; with checksum c2 it is left as is.
             for (ISample sample: samples) {
                AnalysisParameter param = sample.getAnalysisParameter();
                if (param == null) continue;
                IAnalysisMethod aM = param.getAnalysisMethod();
                ISizeStandard sS = param.getSizeStandard();
                if (aM != null && data instanceof IAnalysisMethod) {
                   if (aM.getName().equals(((IAnalysisMethod)data).getName())) {
                      
                      // DAO failures are printed for each sample, so one failure does not stop the
                      // loop over the remaining samples.
                      try {
                        if (!aManager.isFromSampleFile(aM)) {
                           if (aM.getChecksum().equals(((IAnalysisMethod)data).getChecksum())) {
                              sample.setAnalyzed(false);
                              sample.setAnalysisRequired(1);
                              sample.getAnalysisParameter().setAnalysisMethod((IAnalysisMethod)data);
                              sampleUpdated = true;
                           }
                        }
                      } catch (Exception e) {
                         e.printStackTrace();
                      }
                   }
                }
                  
                 if (sS != null && data instanceof ISizeStandard) {
                    if (sS.getName().equals(((ISizeStandard)data).getName())) {
                       try {
                         if (!sManager.isFromSampleFile(sS)) {
                            if (sS.getChecksum().equals(((ISizeStandard)data).getChecksum())) {
                               sample.setAnalyzed(false);
                               sample.setAnalysisRequired(1);
                               sample.getAnalysisParameter().setSizeStandard((ISizeStandard)data);
                               sampleUpdated = true;
                            }
                         }
                       } catch (Exception e) {
                          e.printStackTrace();
                       }
                    }
                 }
              }
              
              // One notification covers the whole list, and it is sent only while the table's
              // notification is enabled.
              if (sampleUpdated) {
                 
                 if (SampleTableModel.this.tableDataModel.isNotificationEnabled()) {
                    SampleTableModel.this.setChanged();
                    SampleTableModel.this.notifyObservers(samples, TypedObservable.MODEL, ViewModel.CHANGED);
                 }
              }
          }
       }
    }

	/**
	 * tableDataModel contains all the data used to render the SampleTable View.
	 */
    DefaultTableDataModel tableDataModel = new DefaultTableDataModel(MODEL_ID, new ITableDataModel() {

        // Snapshot taken by setInput; getElements yields null for any input that is not a List, so
        // every row method below treats null as an empty table.
        Object[] rowObjects;
        
        public void setInput(Object input) {
            rowObjects = getElements(input);
        }

        public String getTableColumnName(int collIndex) {
            return getColumns()[collIndex];
        }

        public int getTableColumnCount() {
            
            String[] columns = getColumns();
            if (columns == null) return 0;
            
            return getColumns().length;
        }

        public int getTableRowCount() {
            if (rowObjects == null) return 0;
            
            return rowObjects.length;
        }

        public Object getRowObject(int rowIndex) {
            if (rowObjects == null)
                return null;
            return rowObjects[rowIndex];
        }

        // Cells are always shown as strings; a row with no object gives null, and null text
        // becomes an empty string.
        public Object getCellValueAt(int rowIndex, int columnIndex) {
            
            Object o = getRowObject(rowIndex);
            if (o == null) return null;
            
            String s = getText(o, columnIndex);
            
            if ( s == null) s = "";
            
            return s;
        }

        // Edits go to setText, which changes only the sample type and comments columns; writes to
        // other columns have no effect.
        public void setCellValueAt(int rowIndex, int columnIndex, Object aValue) {
            
            Object o = getRowObject(rowIndex);
            if (o == null) return;
            setText(o, columnIndex, aValue);

        }

        public int getTableColumnWidth(int collIndex) {
            return getColumnWidths()[collIndex];
        }

        public Class getColumnClass(int columnIndex) {
            return String.class;
        }

        public Comparator getColumnComparator(int colIndex) {
            return null;
        }
        
        // Returns false for a missing row; otherwise the decision comes from verifyValue for that
        // column.
        public boolean verifyCellValueAt(Object aValue, int rowIndex, int columnIndex) {
            
            Object o = getRowObject(rowIndex);
            if (o == null) return false;
            
            return verifyValue(o, columnIndex, aValue);
        }

    }) {

        // Text-delimited export of the table is done by exportSampleTable instead of the default.
        @Override
        protected boolean exportTableAsTextDelimited(IExporter exporter) {
            return exportSampleTable(exporter);
        }
        
        // A row is read-only in every column when its sample reports itself immutable.
        @Override
	    public boolean isReadOnly(int row, int column) {
	        
	         return ((ISample)getTableDataModel().getRowObject(row)).isImmutable();
	    }
       
    };

	/**
     * Sets up Table Data Model to listen for value changes for cells.  
     */
    public SampleTableModel() {
        super();
        // Cell edits made in the table are raised as CHANGED events for the row object, so they
        // reach observers the same way other sample edits do.
        this.tableDataModel.setTableChangeListener(new ITableChangeListener() {
            public void cellValueChanged(Object o, int col) {
                modelDataChanged(o, ViewModel.CHANGED);
            }

        });
    }
    
    /**
     * Gets tableDataModel.
     * @return tableDataModel
     */
    public DefaultTableDataModel getTableDataModel() {
        return this.tableDataModel;
    }
    
    /**
     * Writes the header of column names, then one line per row. Within a line, every element gets
     * true as its second argument except the last one. The header's last name carries its own
     * newline, and each row is followed by a separate "\n" element. Always returns true.
     */
    protected boolean exportSampleTable(IExporter exporter) {
        int rowCount = tableDataModel.getRowCount();
        int nColumns = tableDataModel.getColumnCount();
        int i = 0;

        for (i = 0; i < nColumns - 1; i++) {
            exporter.exportElement(tableDataModel.getColumnName(i), true);
        }
        exporter.exportElement(tableDataModel.getColumnName(nColumns - 1) + "\n", false);

        for (i = 0; i < rowCount; i++) {
            exportRow(exporter, i, false);
            exporter.exportElement("\n", false);
        }
        

        return true;
    }
    
    /**
     * Each value is passed through getExportString and trimmed; a null cell exports as an empty
     * string. The caller's last flag applies only to the final cell. With zero columns nothing is
     * written.
     */
    public void exportRow(IExporter exporter, int i, boolean last) {
        int nColumns = tableDataModel.getColumnCount();

        if (nColumns > 0) {
            for (int j = 0; j < nColumns - 1; j++) {
                Object object = tableDataModel.getValueAt(i, j);
                Object s;
                if (object == null) {
                    s = "";
                } else {
                     s = getExportString(i, j, object);
                }

                exporter.exportElement(s.toString().trim(), true);
            }

            Object obj = tableDataModel.getValueAt(i, nColumns - 1);
            if (obj == null) {
                 obj = "";
            } else {
                 obj = getExportString(i, nColumns - 1, obj);
            }

            exporter.exportElement(obj.toString().trim(), last);
        }
    }
    
    /**
     * The column is chosen by header name. Status: integer 2 gives "Analyzed" and 9 gives "Not
     * Ready for Analysis"; a non-Integer or negative value throws, and the raw value is returned.
     * SQI: 0 gives "false", 1 gives "true", and "1.0" also gives "true". Offscale: 0 gives "Pass"
     * and 1 gives "Check". For both, other numbers give "" and non-numeric text returns the raw
     * value. Any other column is returned unchanged.
     */
    private Object getExportString(int row, int col, Object obj) {
    	
        if (tableDataModel.getColumnName(col).equals("Status")) {
            try {
                Object o = obj;
                int value = (Integer) obj;
                if (value > statusStrings.length - 1) {
                    o = statusStrings[0];
                } else {
                    o = statusStrings[value];
                }
                return o;
            } catch (Exception e) {
                return obj;
            }
        } else if (tableDataModel.getColumnName(col).equals("SQI")) {
            try {
                Object o = obj;
                if (obj == null || obj.toString().length() == 0) {
                    o = "";
                } else if (Double.valueOf(obj.toString()).doubleValue() == 0) {
                    o = "false";
                } else if (Double.valueOf(obj.toString()).doubleValue() == 1) {
                    o = "true";
                } else {
                    o = "";
                }

                return o;
            } catch (Exception e) {
                return obj;
            }
        } else if (tableDataModel.getColumnName(col).equals("Offscale")) {
            try {
                Object o = obj;
                if (obj == null || obj.toString().length() == 0) {
                    o = "";
                } else if (Double.valueOf(obj.toString()).doubleValue() == 0) {
                    o = "Pass";
                } else if (Double.valueOf(obj.toString()).doubleValue() == 1) { 
                    o = "Check";
                } else {
                    o = "";
                }
                return o;
            } catch (Exception e) {
                return obj;
            }
        } else if (tableDataModel.getColumnName(col).equals("Quality")) {
            // Quality export depends on the current project's setting: image mode maps codes 1, 2
            // and 4 to words, otherwise the row sample's sizing quality value is written.
            IProject p = ((ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel")).getProject();
            
            if (p.isDisplayQVAsImages()) {
                try {
                    Object o = obj;
                    if (obj == null || obj.toString().length() == 0) {
                        o = "";
                    } else if (Double.valueOf(obj.toString()).doubleValue() == 1) {// means pass
                        o = "Pass";
                    } else if (Double.valueOf(obj.toString()).doubleValue() == 2) { // means fail
                        o = "Fail";
                    } else if (Double.valueOf(obj.toString()).doubleValue() == 4) { //means Check
                        o = "Check";
                    } else {
                        o = "";
                    }
                    return o;
                } catch (Exception e) {
                    return obj;
                }
            } else {
            	 // Here the cell value is ignored; the text comes from the row's sample, and it
            	 // stays empty when there is no analysis result or quality metrics.
            	 ISample s = (ISample)tableDataModel.getRowObject(row);
            	 String obj2 = "";
                 if (s.getAnalysisResult() != null && s.getAnalysisResult().getSampleQualityMetrics() != null)
                    obj2 = (String.valueOf(s.getAnalysisResult().getSampleQualityMetrics().getSizingQualityValue()));
                 if (obj2 == null) {
                       obj2 = "";
                 }
                 
                 return obj2;
            }
        }

        return obj;
    }
    
    /**
     * A null or empty selection falls back to every loaded sample. The project comes from the
     * first sample's run, so at least one sample must remain after the fallback. The job receives
     * the list ordered by processSamplesForAnalysis.
     */
    public AnalysisJob getAnalysisJob(boolean forceAnalysis, List selectedSamples) {
       AnalysisJob job = null;
       if (selectedSamples == null || selectedSamples.size() == 0)
          selectedSamples = samples;
       
       IProject p = ((ISample)(selectedSamples.get(0))).getRun().getProject();
       job = new AnalysisJob("AnalyzerJob", p, processSamplesForAnalysis(forceAnalysis, selectedSamples));
       return job;
    }
    
    /**
     * Forces analysis of all loaded samples, whether or not they are already analyzed.
     */
    public AnalysisJob getAnalysisJob() {
        return getAnalysisJob(true, null);
     }
    
    /**
     * Forces analysis of the given samples, or of all samples when the list is null or empty.
     */
    public AnalysisJob getAnalysisJob(List selectedSamples) {
            return getAnalysisJob(true, selectedSamples);
    }
    
    /**
     * Blocks the calling thread until the job finishes. An interrupt returns false. An OK result
     * re-sets the sample list, so the table input is rebuilt and observers and listeners are told.
     */
    public boolean startSyncAnalysis() {
       AnalysisJob job = null;
       if (samples == null || samples.isEmpty()) return false;
       IProject p = samples.get(0).getRun().getProject();
       job = new AnalysisJob("AnalyzerJob", p, processSamplesForAnalysis());
       job.schedule();
       try {
             job.join();
       } catch (InterruptedException e) {
           return false;
       }
       
       if (job.getResult().isOK()) {
             modelDataChanged(samples, ViewModel.SET);
             return true;
       }
       
       
       
       return false;
    }
    
    /**
     * Schedules the job and returns true at once, without waiting for any result. With no
     * samples loaded, nothing is scheduled and false is returned.
     */
    public boolean startASyncAnalysis(ResultListener l) {
       AnalysisJob job = null;
       if (samples == null || samples.isEmpty()) return false;
       IProject p = samples.get(0).getRun().getProject();
       job = new AnalysisJob("AnalyzerJob", p, processSamplesForAnalysis());
       job.schedule();
       return true;
    }
    
   private List<ISample> processSamplesForAnalysis() {
        return processSamplesForAnalysis(true, samples);
   }
   
   /**
    * With forceAnalysis every sample is kept; otherwise only samples not yet analyzed are kept.
    * The ladder test ignores case, and each group keeps its input order. Example: [S1 sample, L1
    * ladder, S2 analyzed] with forceAnalysis false gives [L1, S1]. Null or empty input returns
    * null.
    */
   private List<ISample> processSamplesForAnalysis(boolean forceAnalysis, List<ISample> sSamples) {
      if (sSamples == null || sSamples.size() == 0)
         return null;
      
      int size = sSamples.size();

      // allelic ladders go first, all other samples after them
      List<ISample> secondaryList = new ArrayList<ISample>();
      List<ISample> firstList = new ArrayList<ISample>(size);
      ISample sample = null;
      for (int i = 0; i < size; i++) {
           sample = sSamples.get(i);
           if (!sample.isAnalyzed() || forceAnalysis) {
              if (sample.getSampleType().equalsIgnoreCase(TYPE_ALLELIC_LADDER))
                 firstList.add(sample);
              else
                 secondaryList.add(sample);
          }
      }
      firstList.addAll(secondaryList);
      return firstList;
  }

	/**
	 * Registers the navigator, reference-data and global listeners under modelId, then starts with
	 * an empty sample list and no table input.
	 */
	@Override
	public void createModel(String modelId) {
		((NavigatorModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.navigator.NavigatorModel")).addModelListener(
		        new NavigatorModelListener(this), modelId);
		
		((ReferenceDataModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.referencedata.ReferenceDataModel")).addModelListener(
                new ReferenceDataListener(this), modelId);
		
		UIModelMgr.getInstance().addGlobalModelListener(modelId, new SampleTableViewGlobalModelListener(this));
		
		this.samples = new ArrayList<ISample>();
		tableDataModel.setInput(null);
		
	}
	
	private List<ISample> samples;
	
	/**
	 * The old selection is cleared first, so any payload that is not a List leaves the selection
	 * null. Listeners are told only when the new list differs from the old one.
	 */
	@Override
	public void viewSelectionChanged(Object data, int changeType) {
		List<ISample> tempSelectedSamples = selectedSamples;
		selectedSamples = null;
        if (data instanceof List) {
        	if (!isSelectionsEqual(tempSelectedSamples, (List<ISample>)data)) notifyViewSelectionChange(data, changeType); 
        	selectedSamples = (List<ISample>) data;
        }
    }
	
	/**
	 * Compares element by element using reference identity, so order matters: [a, b] and [b, a]
	 * differ, and two null lists are equal.
	 */
	private boolean isSelectionsEqual(List<ISample> list1, List<ISample> list2) {
		if ((list1 == null) && (list2 == null)) {
			return true;
		}
		
		if (list1 == null || list2 == null) {
			return false;
		}
		
		if (list1.size() != list2.size()) {
			return false;
		}
		
		for (int i = 0; i < list1.size(); i++) {
			if ((list1.get(i) != list2.get(i))) {
				return false;
			}
		}
		
		return true;
		
	}

	/**
	 * A single sample with CHANGED or PEAKS_CHANGED always reaches model listeners, but observers
	 * only while notification is enabled, and always with type CHANGED. Each sample in a Set
	 * reaches both, whatever the notification flag is. A List with SET replaces the rows.
	 */
	@Override
	public void modelDataChanged(Object changedObject, int changeType) {
            
        if ((changeType == ViewModel.CHANGED || changeType == PEAKS_CHANGED) && changedObject instanceof ISample) {
               notifyModelDataChange(changedObject, changeType);
               
              if (this.tableDataModel.isNotificationEnabled()) {
                 setChanged();
                 notifyObservers(changedObject, TypedObservable.MODEL, ViewModel.CHANGED);
              } 
        } else if (changeType == ViewModel.CHANGED && changedObject instanceof Set) {
            
            
            Iterator<ISample> iter = ((Set)changedObject).iterator();
            
            while (iter.hasNext()) {
               ISample sample = iter.next();
               notifyModelDataChange(sample, changeType);
               
                 setChanged();
                 notifyObservers(sample, TypedObservable.MODEL, ViewModel.CHANGED);
               
            }
        } else if (changeType == ViewModel.SET && changedObject instanceof List) {
               // The list is kept by reference, so getViewData and the analysis methods see the
               // caller's list.
               samples = (List<ISample>)changedObject;
               if (samples == null) {
                  samples = new ArrayList<ISample>(0);
               }
               // Input is set before settings are applied, so the settings act on the new rows;
               // observers then get the bare list, followed by model listeners with SET.
               tableDataModel.setInput(samples);
               tableDataModel.applySettings();   
              setChanged();
              notifyObservers(samples);
              notifyModelDataChange(samples, changeType);
        }
	}

	/**
	 * Returned by getColumns; while it is null, the inner table model reports zero columns.
	 */
	private static final String[] tableColumns = null;
	public String[] getColumns() {
		return SampleTableModel.tableColumns;
	}

	/**
	 * Returns a fresh array from toArray, so later changes to the list reach the table only after
	 * setInput is called again.
	 */
	public Object[] getElements(Object input) {
		if (input instanceof List) return ((List) input).toArray();
		return null;
	}

	/**
	 * Only concrete Sample objects produce text; other objects, and column indexes without a case,
	 * give an empty string. The quality column shows baseline quality, or stays empty without
	 * analysis metrics.
	 */
	public String getText(Object o, int col) {
		String text = "";
		if (o instanceof Sample) {
			Sample s = (Sample) o;
			switch (col) {
				case 0: //SAMPLE_NAME
					text = s.getSampleName();
					break;
				case 1: //FILE_NAME
					text = s.getFileName();
					break;
				case 2: //INSTRUMENT
					text = s.getInstrumentType(); 
					break;
				case 3: //SAMPLE_TYPE
					text = s.getSampleType();
					break;
				case 4: //SIZE_STANDARD
					text = s.getAnalysisParameter().getSizeStandardName();
					break;
				case 5: //ANALYSIS_METHOD
					text = s.getAnalysisParameter().getAnalysisMethodName();
					break;
				case 6: //QUALITY
					if (s.getAnalysisResult() != null && s.getAnalysisResult().getSampleQualityMetrics() != null)
						text = String.valueOf(s.getAnalysisResult().getSampleQualityMetrics().getBaselineQuality());
					break;
				case 7: //COMMENTS
					text = s.getComments();
					break;
			}
		}
		return text;
	}
	
	/**
	 * Only the sample type column can be verified, and only the sample, allelic ladder and
	 * negative control type strings pass; every other column or value fails.
	 */
	public boolean verifyValue(Object o, int col, Object value) {
		boolean verified = false;
		if (o instanceof Sample) {
			switch (col) {
				case 3: //SAMPLE_TYPE
					if (value.toString().equals(TYPE_ALLELIC_LADDER) 
					 || value.toString().equals(TYPE_NEG_CONTROL)
					 || value.toString().equals(TYPE_SAMPLE)) {
						verified = true;
					}
					break;
			}
		}
		return verified;
	}
	
	/**
	 * Writes only the sample type and comments; other column indexes and objects that are not
	 * Sample are ignored.
	 */
	public void setText(Object o, int col, Object value) {
		if (o instanceof Sample) {
			Sample s = (Sample) o;
			switch (col) {
				case 3: //SAMPLE_TYPE
					s.setSampleType(value.toString());
					break;
				case 7: //COMMENTS
					s.setComments(value.toString());
					break;
			}
		}
	}

	/**
	 * Returned as is by getColumnWidths and read by index in the inner model's
	 * getTableColumnWidth.
	 */
	private int[] colWidths = null;

	public int[] getColumnWidths() {
		return colWidths;
	}
	
	/**
	 * Set only by viewSelectionChanged; it is null until a List selection arrives, or after a
	 * payload that is not a List.
	 */
	private List<ISample> selectedSamples = null;
	
	public List<ISample> getSelectedSamples() {
		return this.selectedSamples;
	}

	/**
	 * Returns the live sample list, not a copy.
	 */
	@Override
	public Object getViewData() {
		return samples;
	}
	
	public Object setAnalysisMethod(String filePath) {
        return setAnalysisMethod(filePath, null);
    }
    
    /**
     * Returns null when the file cannot be read. Otherwise the method is applied to every loaded
     * sample when sample is null, or only to samples equal to it, and the method read is returned.
     */
    public Object setAnalysisMethod(String filePath, ISample sample) {
        IAnalysisMethod am = readAnalysisMethod(filePath);
        if (am == null) {
            return null;
        }
        for (ISample s : samples) {
            if (sample == null || s.equals(sample)) {
                setAnalysisMethod(s, am);
            }
        }
        return am;
    }
    
    /**
     * Creates a missing parameter, then marks the sample, its run and that run's project dirty. It
     * clears the analyzed flag and sets analysis required to 1. A null method clears both the
     * stored name and the object.
     */
    public void setAnalysisMethod(ISample s, IAnalysisMethod am) {
        AnalysisParameter p = s.getAnalysisParameter();
        if (p == null) {
            p = new AnalysisParameter();
            s.setAnalysisParameter(p);
        }
        s.setDataDirty(true);
        if (s.getRun() != null) {
            s.getRun().setDataDirty(true);
            if (s.getRun().getProject() != null) s.getRun().getProject().setDataDirty(true);
        }
        s.setAnalyzed(false);
        s.setAnalysisRequired(1);
        if (am == null) {
            p.setAnalysisMethodName(null);
            p.setAnalysisMethod(null);
        } else {
            p.setAnalysisMethodName(am.getName());
            p.setAnalysisMethod(am);
        }
    }
    
    public Object setSizeStandard(String filePath) {
        return setSizeStandard(filePath, null);
    }
    
    /**
     * Same flow as setAnalysisMethod: null on a failed read, otherwise applied to all samples or
     * only those equal to sample.
     */
    public Object setSizeStandard(String filePath, ISample sample) {
        ISizeStandard ss = readSizeStandard(filePath);
        if (ss == null) {
            return null;
        }
        for (ISample s : samples) {
            if (sample == null || s.equals(sample)) {
                setSizeStandard(s, ss);
            }
        }
        return ss;
    }
    
    /**
     * Same steps as setAnalysisMethod(ISample, IAnalysisMethod), applied to the size standard name
     * and object.
     */
    public void setSizeStandard(ISample s, ISizeStandard ss) {
        AnalysisParameter p = s.getAnalysisParameter();
        if (p == null) {
            p = new AnalysisParameter();
            s.setAnalysisParameter(p);
        }
        s.setDataDirty(true);
        if (s.getRun() != null) {
            s.getRun().setDataDirty(true);
            if (s.getRun().getProject() != null) s.getRun().getProject().setDataDirty(true);
        }
        s.setAnalyzed(false);
        s.setAnalysisRequired(1);
        if (ss == null) {
            p.setSizeStandardName(null);
            p.setSizeStandard(null);
        } else {
            p.setSizeStandardName(ss.getName());
            p.setSizeStandard(ss);
        }
    }
    
    /**
     * Any exception while getting the DAO or reading is printed and turned into a null result.
     */
    private ISizeStandard readSizeStandard(String filePath) {
        ISizeStandard ss = null;
        try {
            ISizeStandardDAO ssManager = ObjectFactory.instance().get(ISizeStandardDAO.class);
            ss = ssManager.read(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ss;
    }
    
    /**
     * Any exception while getting the DAO or reading is printed and turned into a null result.
     */
    private IAnalysisMethod readAnalysisMethod(String filePath) {
        IAnalysisMethod am = null;
        try {
            IAnalysisMethodDAO amManager = ObjectFactory.instance().get(IAnalysisMethodDAO.class);
            am = amManager.read(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return am;
    }
	
	/**
	 * Change type that modelDataChanged accepts along with CHANGED for single samples; observers
	 * still receive it as CHANGED.
	 */
	public static final int PEAKS_CHANGED = 200;
	public static final String MODEL_ID = "com.nortaro.xfa.ui.model.sampletable.SampleTableModel";

    public static final String TYPE_SAMPLE = "Sample";

    /**
     * Samples whose type matches this, ignoring case, are put first in analysis ordering.
     */
    public static final String TYPE_ALLELIC_LADDER = "Allelic Ladder";

    public static final String TYPE_NEG_CONTROL = "Negative Control";

    /**
     * Not among the values verifyValue accepts for the sample type column.
     */
    public static final String TYPE_POSITIVE_CONTROL = "Positive Control";
	
}
