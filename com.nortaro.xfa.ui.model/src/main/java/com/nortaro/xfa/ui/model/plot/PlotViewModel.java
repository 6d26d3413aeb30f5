package com.nortaro.xfa.ui.model.plot;

import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.chart.common.model.ColorModel;
import com.nortaro.xfa.chart.common.model.PaintStyleModel;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.IModelListener;
import com.nortaro.xfa.ui.model.TypedObservable;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * View model behind the plot view. It turns sample, sizing-table and global model events into plot
 * data rebuilds and observer notifications. Peak edits go to the PlotModel and are then broadcast
 * as SERIES_DATA_CHANGED.
 */
public class PlotViewModel extends ViewModel {
	public static final String MODEL_ID = PlotViewModel.class.getName();
	/**
	 * Codes in the 100 range are passed as the third argument of notifyObservers so the plot view
	 * can tell refresh, reload, dye and label events apart.
	 */
	public static final int LABEL_CHANGED = 100;
	public static final int REFRESH_PLOTS = 101;
	public static final int SERIES_DATA_CHANGED = 102;
	public static final int RELOAD_DATA = 103;
	public static final int DYE_CHANGED = 104;
	public static final int PEAK_SELECTED = 200;
	private List<ISample> samples;
	private PlotModel plotModel;
	/**
	 * These two fields are only stored and returned here; nothing in this class reads them.
	 */
	private boolean detached = false;
	private Object detachRef = null;

	public final static PaintStyleModel FIX_STYLE_RED = new PaintStyleModel(ColorModel.RGB_RED);
	public final static PaintStyleModel FIX_STYLE_BLACK = new PaintStyleModel(ColorModel.RGB_BLACK);
	public final static PaintStyleModel FIX_STYLE_RED_SYMBOL = new PaintStyleModel(ColorModel.RGB_RED, 0, 4);
	public final static PaintStyleModel FIX_STYLE_MAGENTA = new PaintStyleModel(ColorModel.RGB_MAGENTA);

	public PlotViewModel() {
		this.plotModel = new PlotModel(this);
	}

	/*
	 * returns the PlotProcessor object for this plot
	 */
	public PlotProcessor getPlotProcessor() {
		return this.plotModel.getPlotProcessor();
	}

	public int getUnitMode() {
		return this.plotModel.getUnitMode();
	}

	/*
	 * returns the ISelectable objects that represent the given IPeak or list of IPeak objects
	 */
	public List<ISelectable> getSelectableForPeak(Object peakOrPeaks) {
		ISelectable selectable = null;
		if (peakOrPeaks instanceof IPeak) {
			selectable = this.plotModel.getISelectable((IPeak) peakOrPeaks);
			if (selectable == null) {
				return null;
			}
			List<ISelectable> selectables = new ArrayList<ISelectable>();
			selectables.add(selectable);
			return selectables;
		} else {
			// Any argument that is not an IPeak must be a List of IPeak, or the casts below fail.
			// Null or empty gives null.
			if (peakOrPeaks == null || ((List) peakOrPeaks).size() == 0) {
				return null;
			}
			List<ISelectable> selectables = new ArrayList<ISelectable>();
			// One entry per peak, in order. Unlike the single-peak branch, a peak with no
			// selectable still adds an entry, which is null.
			for (IPeak peak : (List<IPeak>) peakOrPeaks) {
				selectable = this.plotModel.getISelectable(peak);
				selectables.add(selectable);
			}
			return selectables;
		}
	}

	/*
	 * initiate the peak splitting
	 */
	public List<ISelectable> splitPeaks(ISelectable selectable) {
		List<ISelectable> selectables = this.plotModel.splitPeaks(selectable);
		// Observers are told only after the plot model has changed, using the series of the
		// selectable passed in.
		this.seriesDataChanged(selectable.getSeries());
		return selectables;
	}

	public ISelectable splitPeaks_Undo(List<ISelectable> selectables, IPeak selectedPeak) {
		ISelectable selectable = this.plotModel.splitPeaks_Undo(selectables, selectedPeak);
		this.seriesDataChanged(selectable.getSeries());
		return selectable;
	}

	/*
	 * initiate the actual removal of the selected peaks
	 */
	public boolean removeSelectablePeaks(List<ISelectable> selectables) {
		boolean proceed = this.plotModel.removeSelectablePeaks(selectables);
		// The list must hold at least one item, because its first series is the one reported.
		this.seriesDataChanged(selectables.get(0).getSeries());
		return proceed;
	}

	/*
	 * add a new peak for the range using the specified series
	 */
	public ISelectable addNewRangeAsPeak(IPlotDataSeries series, double lower, double higher) {
		ISelectable selectable = this.plotModel.addNewRangeAsPeak(series, lower, higher);
		this.seriesDataChanged(selectable.getSeries());
		return selectable;
	}

	/*
	 * add the peaks to the series
	 */
	public List<ISelectable> addSelectablePeaks(List<IPeak> addedPeaks, IPlotDataSeries series) {
		List<ISelectable> selectables = this.plotModel.addSelectablePeaks(addedPeaks, series);
		this.seriesDataChanged(series);
		return selectables;
	}

	/*
	 * merge the selected peaks into one peak
	 */
	public ISelectable mergePeaks(List<ISelectable> selectables) {
		ISelectable selectable = this.plotModel.mergePeaks(selectables);
		this.seriesDataChanged(selectable.getSeries());
		return selectable;
	}

	/*
	 * undo a merge, restoring the original peaks
	 */
	public List<ISelectable> mergePeaks_Undo(List<IPeak> peaks, ISelectable selectable) {
		List<ISelectable> selectables = this.plotModel.mergePeaks_Undo(peaks, selectable);
		this.seriesDataChanged(selectable.getSeries());
		return selectables;
	}

	/*
	 * edit the peak and notify of the series data change
	 */
	public void editPeaks(ISelectable selectable, int peakPos, double shiftScale, int units) {
		this.plotModel.editPeaks(selectable, peakPos, shiftScale, units);
		this.seriesDataChanged(selectable.getSeries());
	}

	@Override
	public void createModel(String ownerModelID) {
		SampleTableModel sampModel = (SampleTableModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel");
		sampModel.addModelListener(new SampleModelListener(this), ownerModelID);
		SizingTableViewModel sizeModel = (SizingTableViewModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel");
		sizeModel.addModelListener(new SizingTableModelListener(this), ownerModelID);
		UIModelMgr.getInstance().addGlobalModelListener(ownerModelID, new PlotViewGlobalModelListener(this));
		// Listeners are registered first, then the previous samples and plot data are dropped.
		this.samples = null;
		this.plotModel.cleanUp();
	}

	/*
	 * a special listener added to the global model which has peak info changes
	 */
	class PlotViewGlobalModelListener implements IModelListener {
		private PlotViewModel plotViewModel;

		public PlotViewGlobalModelListener(PlotViewModel plotViewModel) {
			this.plotViewModel = plotViewModel;
		}


		@Override
		public void viewSelectionChanged(ViewModel model, Object selection) {
		}

		/*
		 * a change has occurred in the model
		 *
		 * @see com.nortaro.xfa.ui.model.IModelListener#modelDataChanged(com.nortaro.xfa.ui.model.ViewModel, int, java.lang.Object)
		 */
		@Override
		public void modelDataChanged(ViewModel model, int changeType, Object changeData) {
			if (changeData instanceof IPeak) {
				List<ISelectable> selectables = PlotViewModel.this.getSelectableForPeak(changeData);
				// Change type 4 makes modelDataChanged refresh peak labels. A null result is
				// ignored there.
				this.plotViewModel.modelDataChanged(selectables, ViewModel.CHANGED);
			} else if (changeData instanceof List) {
				List list = (List) changeData;
				// Empty lists and lists that do not start with an IPeak are ignored.
				if (list.size() > 0 && list.get(0) instanceof IPeak) {
					List<ISelectable> selectables = PlotViewModel.this.getSelectableForPeak(changeData);
					selectables.removeAll(Collections.singleton(null));
					if (!selectables.isEmpty()) {
						this.plotViewModel.modelDataChanged(selectables, ViewModel.CHANGED);
					}
				}
			}
			// The project update runs for every ApplicationModel event, whether or not it carried
			// peaks.
			if (model instanceof ApplicationModel) {
				PlotViewModel.this.plotModel.setCurrentProject(((ApplicationModel) model).getProject());
			}
		}

	}

	/*
	 * special listener added to local SizingTableModel which has peak info changes
	 */
	class SizingTableModelListener implements IModelListener {
		private PlotViewModel plotViewModel;

		public SizingTableModelListener(PlotViewModel plotViewModel) {
			this.plotViewModel = plotViewModel;
		}

		/*
		 * a selection has changed in the sizing table
		 *
		 * @see com.nortaro.xfa.ui.model.IModelListener#viewSelectionChanged(com.nortaro.xfa.ui.model.ViewModel, java.lang.Object)
		 */
		@Override
		public void viewSelectionChanged(ViewModel model, Object selection) {
			this.plotViewModel.setChanged();
			this.plotViewModel.notifyObservers(selection, TypedObservable.SELECTION, PlotViewModel.PEAK_SELECTED);
		}

		/*
		 * model has changed
		 *
		 * @see com.nortaro.xfa.ui.model.IModelListener#modelDataChanged(com.nortaro.xfa.ui.model.ViewModel, int, java.lang.Object)
		 */
		@Override
		public void modelDataChanged(ViewModel model, int changeType, Object changeData) {
		}
	}

	/*
	 * special listener added to SampleTableModel which will call the modelDataChanged function when it is needed
	 */
	class SampleModelListener implements IModelListener {
		private PlotViewModel plotViewModel;

		public SampleModelListener(PlotViewModel plotViewModel) {
			this.plotViewModel = plotViewModel;
		}

		@Override
		public void viewSelectionChanged(ViewModel model, Object selection) {
			// handles the case when selected samples are changed (selection is a List<ISample>)
			this.plotViewModel.modelDataChanged(selection, ViewModel.SELECTION);
		}

		@Override
		public void modelDataChanged(ViewModel model, int changeType, Object changeData) {
			// Only change type 200, the same value as PEAK_SELECTED, is forwarded.
			if (changeType == SampleTableModel.PEAKS_CHANGED) {
				this.plotViewModel.modelDataChanged(changeData, changeType);
			}
		}
	}

	@Override
	public void modelDataChanged(Object changeData, int changeType) {
		// The list branches are keyed on the type of the first element. Null input and non-list
		// input are ignored.
		if (changeData == null) {
			return;
		}
		if (changeData instanceof List) {
			List modelChangeData = (List) changeData;
			if (modelChangeData.size() == 0) {
				// previous selection was cleared
				this.samples = null;
				this.plotModel.makePlotModels(null);
				this.setChanged();
				// The model is marked changed either way, but observers hear of a cleared
				// selection only when it came from the sample table.
				if (changeType == ViewModel.SELECTION) {
					this.notifyObservers(modelChangeData, TypedObservable.SELECTION);
				}
				return;
			} else if (modelChangeData.get(0) instanceof ISample) {
				// The caller's list itself is kept, not a copy.
				this.samples = modelChangeData;
				this.plotModel.makePlotModels(this.samples);
				this.setChanged();
				this.notifyModelDataChange(this.getViewData(), ViewModel.CHANGED);
				this.notifyObservers(this.getViewData(), TypedObservable.MODEL);
				return;
			} else if (modelChangeData.get(0) instanceof SinglePlotModel) {
				// Only change type 2 replaces the plot data. Other types just re-send the current
				// data.
				if (changeType == ViewModel.SET) {
					this.plotModel.setPlotData(modelChangeData);
				}
				this.setChanged();
				this.notifyModelDataChange(this.getViewData(), changeType);
				this.notifyObservers(this.getViewData(), TypedObservable.MODEL);
				return;

			} else if (modelChangeData.get(0) instanceof ISelectable) {
				List<ISelectable> selectables = modelChangeData;
				// Labels are rebuilt only for change type 4, which is what both global listener
				// paths pass.
				if (changeType == ViewModel.CHANGED) {
					this.plotModel.updatePeakLabels(selectables);
				}

				// notify of the model change, then pass the peaks behind the selectables to the observers
				this.setChanged();
				this.notifyModelDataChange(this.getViewData(), ViewModel.CHANGED);
				List<IPeak> peaks = new ArrayList<IPeak>();
				for (ISelectable selectable : selectables) {
					// Every selectable in the list must wrap an IPeak, or this cast throws.
					peaks.add((IPeak) selectable.getDataObject());
				}
				this.notifyObservers(peaks, TypedObservable.MODEL, ViewModel.CHANGED);
				return;
			}
		}
	}

	/*
	 * notify the plot view that the data needs a refresh
	 */
	public void notifyRefresh(Object obj) {
		this.setChanged();
		this.notifyObservers(obj, TypedObservable.MODEL, PlotViewModel.REFRESH_PLOTS);
	}

	/*
	 * notify the plot view a complete data reload is necessary
	 */
	public void notifyReload(Object obj) {
		this.setChanged();
		this.notifyObservers(obj, TypedObservable.MODEL, PlotViewModel.RELOAD_DATA);
	}

	/*
	 * notify the plot view a change in the dye selection (complete data reload)
	 */
	public void notifyDyeChanged(Object obj) {
		this.setChanged();
		this.notifyObservers(obj, TypedObservable.MODEL, PlotViewModel.DYE_CHANGED);
	}

	/*
	 * notify the plot view a change has occurred in the label model
	 */
	public void labelModelChanged(Object obj) {
		this.setChanged();
		this.notifyObservers(obj, TypedObservable.MODEL, PlotViewModel.LABEL_CHANGED);
		// Observers are notified before the model listeners.
		this.notifyModelDataChange(obj, PlotViewModel.LABEL_CHANGED);
	}

	/*
	 * notify the plot view of a change in the series data
	 */
	public void seriesDataChanged(Object data) {
		this.setChanged();
		this.notifyObservers(data, TypedObservable.MODEL, PlotViewModel.SERIES_DATA_CHANGED);
	}

	/*
	 * a view has informed this view model that a view selection has been made
	 *
	 * @see com.nortaro.xfa.ui.model.ViewModel#viewSelectionChanged()
	 */
	@Override
	public void viewSelectionChanged(Object selection, int changeType) {
		if (selection instanceof Object[]) {
			// The array must be non-empty. An array whose first item is not a List is ignored.
			if (((Object[]) selection)[0] instanceof List) {
				this.notifyViewSelectionChange(selection, changeType);
				return;
			}
		} else if (selection instanceof List) {
			List selectionList = (List) selection;
			if (selectionList == null || selectionList.size() == 0) {
				// An empty list is forwarded as is, so listeners can clear their selection.
				this.notifyViewSelectionChange(selection, changeType);
				return;

			} else if (selectionList.get(0) instanceof ISelectable) {
				this.notifyViewSelectionChange(selectionList, changeType);
				return;
			}
		}

	}

	/*
	 * returns the data transfer object
	 */
	@Override
	public Object getViewData() {
		return this.plotModel.getPlotData();
	}

	public PlotLayout getPlotContainerDimension() {
		return this.plotModel.getPlotLayout();
	}

	/*
	 * set the plot setting processor
	 */
	public void setViewSettingProcessor(IPlotSettingProcessor processor) {
		this.plotModel.setViewSettingProcessor(processor);
	}

	public void setDetached(boolean detached, Object detachRef) {
		this.detached = detached;
		this.detachRef = detachRef;
	}

	public boolean isDetached() {
		return this.detached;
	}

	/*
	 * returns the X axis scaling mode
	 */
	public int getScaleXAxisMode() {
		return this.plotModel.getScaleXAxisMode();
	}

	public Object getDetachRef() {
		return this.detachRef;
	}
}
