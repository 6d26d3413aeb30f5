/*
 * Keeps the plot state for a list of samples. It splits them into control and normal groups, turns
 * the dye, data-mode and layout settings into a list of SinglePlotModel panes, and loads trace
 * series for a pane only on request. Per-sample ISampleModel objects are created lazily by
 * getSampleModel, cached in two tables keyed by sample, and dropped again by resetData,
 * makePlotModels and the dye handlers. Peak edits (add, remove, merge, split and their undo forms)
 * keep the sample's peak list, the trace's peak and selectable lists, the label lists and
 * selectableMap in step. Settings are read through PlotProcessor, and PlotViewModel is told of
 * each change.
 */
package com.nortaro.xfa.ui.model.plot;

import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.model.ColorModel;
import com.nortaro.xfa.chart.common.model.ExtendedPositionLabel;
import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.sample.DyeColor;
import com.nortaro.xfa.core.domain.sample.IElectropherogram;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.Peak;
import com.nortaro.xfa.core.domain.sample.Trace;
import com.nortaro.xfa.core.domain.settings.PlotColorsSetting;
import com.nortaro.xfa.core.domain.settings.PlotLabelSetting;
import com.nortaro.xfa.core.domain.settings.PlotLayoutSetting;
import com.nortaro.xfa.core.domain.settings.PlotScalingSetting;
import com.nortaro.xfa.core.domain.utilities.ToolBox;
import com.nortaro.xfa.da.ISampleDAO;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.ICachedModel;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"rawtypes", "unchecked"})
public class PlotModel implements ICachedModel {

	// Minimum number of panes kept loaded on each side of the current pane in
	// unloadUnusedSinglePlotModels; a larger normal grid size replaces it.
	private final static int SAFETY_BUFFER = 15;

	// Dye constants double as indexes into displayedDyes, dyeScales, DYES and each pane's
	// shown-dye flags, so blue through orange use slots 1 to 5.
	public final static int DYE_BLUE = 1;
	public final static int DYE_GREEN = 2;
	public final static int DYE_YELLOW = 3;
	public final static int DYE_RED = 4;
	public final static int DYE_ORANGE = 5;
	// Passing this to adjustDyeChanged applies the selection to every dye at once instead of to
	// one slot.
	public final static int DYE_ALL = 20;
	
	// Slot 0 is a placeholder, so DYES[d] equals d for every dye constant and arrays sized
	// DYES.length have six slots.
	public final static Integer[] DYES = new Integer[] { 0, DYE_BLUE, DYE_GREEN,
			DYE_YELLOW, DYE_RED, DYE_ORANGE };

	// Data-mode values for dataMode. unitMode reuses ANALYZED_RAW to mean base-pair x units and
	// ANALYZED_ONLY to mean scan units.
	public final static int ANALYZED_ONLY = 1;
	public final static int ANALYZED_RAW = 2;
	public final static int RAW_ONLY = 3;

	// Static, so it is shared by every PlotModel. cleanUp on any instance sets it to null for all
	// of them.
	private static IProject currentProject;

	IPlotSettingProcessor viewSettingProcessor;
	PlotViewModel viewModel;
	PlotProcessor processor;
	
	
	// samples holds every loaded sample in caller order; normalSamples and controlSamples are the
	// two groups split out by isControlSample.
	List<ISample> samples;
	List<ISample> normalSamples;
	List<ISample> controlSamples;
	
	// Caches of sample models filled by getSampleModel. They are cleared or replaced whenever
	// panes are rebuilt or reset, so a lookup may create a fresh model.
	Hashtable<ISample, ISampleModel> normalSampleModel = new Hashtable<ISample, ISampleModel>();
	Hashtable<ISample, ISampleModel> controlSampleModel = new Hashtable<ISample, ISampleModel>();
	// Remembered selection and label state for peaks, keyed by getSelectableMapKey. It is replaced
	// on every buildPlotData, so state lasts only until the panes are rebuilt.
	Hashtable<String, List<SelectableProxy>> selectableMap = new Hashtable<String, List<SelectableProxy>>();
	
	private boolean hasControl = false;
	// Ordered list of panes. Controls come first when hasControl and controls-at-top are both set.
	// It is null until makePlotModels gets samples.
	private List<SinglePlotModel> plotData; 
	
	// Indexed by dye constant. Slot 0 is never read when panes are built.
	private boolean[] displayedDyes = new boolean[DYES.length];
	private double[] dyeScales = new double[DYES.length];

	private int dataMode = RAW_ONLY;
	private int dyeMode = DYE_BLUE;
	private boolean isOverlay = false;
	private int unitMode = ANALYZED_ONLY;

	private PlotLayout layout = new PlotLayout();
	private SinglePlotModel currentSPM = null;
	
	// Five flags filled by getShowLabels in the order height, area, size, scan and custom label,
	// matching generatePeakLabelContent.
	private boolean[] showLabels = new boolean[5]; 
	// One reusable lookup key for getUserColor. It is refilled on each call instead of allocating
	// a new Trace.
	private static Trace traceKey = new Trace();
	

	/**
	 * Constructor.
	 * @param viewModel 
	 */
	public PlotModel(PlotViewModel viewModel) {
		// Registers with the ApplicationModel as a cached model. processor must be created before
		// initBasicPlotSetting, because that method reads every setting through it.
		super();
		
		this.viewModel = viewModel;
		((ApplicationModel) UIModelMgr.getInstance().getModel(
				"com.nortaro.xfa.ui.model.ApplicationModel")).addCachedModel(this);

		processor = new PlotProcessor(this);
		initBasicPlotSetting();
	}

	public int getDyeMode() {
		return dyeMode;
	}

	public boolean[] getDisplayedDyes() {
		return displayedDyes;
	}

	public double[] getDyeScales() {
		return dyeScales;
	}

	/**
	 * Get TraceModel.
	 * @param sample
	 * @param dye
	 * @param isRaw
	 * @return
	 */
	public TraceModel getTraceModel(ISample sample,  int dye, boolean isRaw)
	{
		// Creates the sample model on first use, so asking for a trace of a sample that is not yet
		// cached builds and caches its model.
		return getSampleModel(sample).getTraceModel(dye, isRaw);
	}

	// Returns true as soon as one ladder, positive or negative control sample is found. Returns
	// false for null or empty input.
	private boolean containsControls(List<ISample> samples)
	{
		boolean ret = false;
		if (samples == null)
			return false;
		
		Iterator<ISample> itr = samples.iterator();
		while(itr.hasNext()) {
			ISample s = itr.next();
			if (isControlSample(s)) {
				ret = true;
				break;
			}	
		}
		return ret;
		
	}
	
	private boolean isControlSample(ISample s){
		return (s.isLadderSample() || s.isPositiveControlSample()
		|| s.isNagativeControlSample());
	}
	
	
	// Order matters. Settings are reread first, resetData then unloads the current panes and
	// caches, buildPlotData rebuilds panes from the new settings, and only then is the view
	// notified.
	public void applyNewPlotSetting()
	{
		this.initBasicPlotSetting();
		this.resetData();
		this.buildPlotData();
		this.notifySettingChanged();
	}
	/*
	 * The settings may be null so do the null check before.
	 */
	public void initBasicPlotSetting() {
		// All dyes start off, so when there is no color setting no dye is displayed and dyeMode
		// and isOverlay keep their previous values.
		displayedDyes[DYE_BLUE] = false;
		displayedDyes[DYE_GREEN] = false;
		displayedDyes[DYE_YELLOW] = false;
		displayedDyes[DYE_RED] = false;
		displayedDyes[DYE_ORANGE] = false;
		if (processor.getPlotColorStg() != null) {
			if (processor.getPlotColorStg().isDyeBlueSelected())
				displayedDyes[DYE_BLUE] = true;
			if (processor.getPlotColorStg().isDyeGreenSelected())
				displayedDyes[DYE_GREEN] = true;
			if (processor.getPlotColorStg().isDyeYellowSelected())
				displayedDyes[DYE_YELLOW] = true;
			if (processor.getPlotColorStg().isDyeRedSelected())
				displayedDyes[DYE_RED] = true;
			if (processor.getPlotColorStg().isDyeOrangeSelected())
				displayedDyes[DYE_ORANGE] = true;

			dyeMode = processor.getPlotColorStg().getDyeMode();
			isOverlay = processor.getPlotColorStg().isOverlay();
		}

		if (processor.getPlotRawDataStg() != null) {
			// Arrangement 1 maps to RAW_ONLY, 2 to ANALYZED_RAW and 3 to ANALYZED_ONLY, the same
			// mapping used by setDataMode. Any other value leaves dataMode unchanged.
			if (processor.getPlotRawDataStg().getRawDataArrangement() == 1)
				dataMode = RAW_ONLY;
			else
			if (processor.getPlotRawDataStg().getRawDataArrangement() == 2)
				dataMode = ANALYZED_RAW;
			else
			if (processor.getPlotRawDataStg().getRawDataArrangement() == 3)
				dataMode = ANALYZED_ONLY;
		}

		if (processor.getPlotScalingStg() != null) {
			// The x-axis mode becomes unitMode, which isBasePairMode compares to ANALYZED_RAW.
			// Slot 0 of dyeScales is set only in the fallback branch below.
			unitMode = processor.getPlotScalingStg().getXAxisMode();
			dyeScales[1] = processor.getPlotScalingStg().getDyeBlueScaleFactor();
			dyeScales[2] = processor.getPlotScalingStg().getDyeGreenScaleFactor();
			dyeScales[3] = processor.getPlotScalingStg().getDyeYellowScaleFactor();
			dyeScales[4] = processor.getPlotScalingStg().getDyeRedScaleFactor();
			dyeScales[5] = processor.getPlotScalingStg().getDyeOrangeScaleFactor();
		}
		else
		{
			dyeScales[0] = 1.0;
			dyeScales[1] = 1.0;
			dyeScales[2] = 1.0;
			dyeScales[3] = 1.0;
			dyeScales[4] = 1.0;
			dyeScales[5] = 1.0;
		}
		
		PlotLayoutSetting layoutStg = processor.getPlotLayoutStg();
		if (layoutStg != null)
		{
			// Pane layout 1 is a single column whose row count is the pane count. Any other value
			// is a grid of X by Y panes.
			if (layoutStg.getPaneLayout() == 1){
					layout.setNormalColumn(1);
					layout.setNormalRow(layoutStg.getNumPaneSinglePane());
			}
			else
			{
				layout.setNormalColumn(layoutStg.getNumXPaneCheckerBoard());
				layout.setNormalRow(layoutStg.getNumYPaneCheckerBoard());
			}
			
			// The control grid is set only when controls go to the top. Otherwise the earlier
			// control column and row values stay as they were.
			if (layoutStg.isControlsAtTop())
			{
				layout.setControlToTop(true);
				if (layoutStg.getCntrlPaneLayout() == 1){
					layout.setControlColumn(1);
					layout.setControlRow(layoutStg.getNumPaneControl());
				}
				else
				{
					layout.setControlColumn(layoutStg.getNumCntrlXPaneCheckerBoard());
					layout.setControlRow(layoutStg.getNumCntrlYPaneCheckerBoard());
				}
			}
			else
				layout.setControlToTop(false);
		}
	}



	public void notifySettingChanged()
	{
		// Hands the whole current pane list, which may be null, to the view with a CHANGED event.
		viewModel.modelDataChanged(plotData, ViewModel.CHANGED);
	}

	// Only updates the layout. Panes are not rebuilt here, so callers must rebuild or reload for
	// the new grid to take effect.
	public void adjustLayoutSetting(boolean isControl, int layoutMode, int column, int row) {
		if (isControl){
			// Mode 1 forces one column and ignores the column argument, as in
			// initBasicPlotSetting.
			if (layoutMode == 1 ){
				layout.setControlColumn(1);
				layout.setControlRow(row);
			}
			else{
				layout.setControlColumn(column);
				layout.setControlRow(row);
			}
		}  else
		{
			if (layoutMode == 1 ){
				layout.setNormalColumn(1);
				layout.setNormalRow(row);
			}
			else{
				layout.setNormalColumn(column);
				layout.setNormalRow(row);
			}
		}
		

	}

	public PlotProcessor getPlotProcessor()
	{
		return processor;
	}

	public Object getPlotData() {
		return plotData;
	}



	/**
	 * Add selectable peak.
	 * @param iPeaks
	 * @param series
	 * @return
	 */
	public List<ISelectable> addSelectablePeaks(final List<IPeak> iPeaks,
			final IPlotDataSeries series) {

		// Returns null if a DataAccessException is thrown; peaks inserted before the failure stay
		// in the trace.
		List<ISelectable> ret = null;
		try {
			ret = addPeaks(iPeaks, series);
		} catch (DataAccessException e) {
			e.printStackTrace();
		}

		return ret;
	}

	// Each peak is inserted into the trace in scan order and marked as user-created. Only then are
	// all peaks appended to the sample's peak list in one step, and the sample's count, dirty flag
	// and edit status updated.
	private List<ISelectable> addPeaks(List<IPeak> iPeaks, IPlotDataSeries series) throws DataAccessException 
	{
		TraceModel traceModel = (TraceModel) series;
		
		List<ISelectable> ret = new ArrayList<ISelectable>();
		Iterator i = iPeaks.iterator();
		IPeak iPeak;

		while (i.hasNext()) {
			iPeak = (IPeak) i.next();
			SelectablePeak sp = addPeakToTrace(traceModel, iPeak);
			ret.add(sp);
			iPeak.setUserCreated(true);
		}

		traceModel.sample.getPeaks().addAll(iPeaks);
		traceModel.sample.setNumPeak(traceModel.sample.getPeaks().size());
		traceModel.sample.setDataDirty(true);
		traceModel.sample.setEditStatus(1);

		return ret;
	}

	// The new peak's center is the midpoint of the range; for example begin 100 and end 140 give a
	// center of 120. The analysis result fills in the peak values before it is added to the sample
	// and the trace.
	private SelectablePeak makeNewPeak(IPlotDataSeries series,  
			int dyeIndex, double beginPosition, double endPosition, boolean isBasePairs) throws DataAccessException
	{
		IPeak newPeak = new Peak();
		newPeak.setDyeIndex(dyeIndex);
		
		TraceModel traceModel = (TraceModel) series;
		ISample sampleDataModel = traceModel.sample;
		
		sampleDataModel.getAnalysisResult().updatePeak(
				newPeak,
				beginPosition, 
				(beginPosition + endPosition)/2, 
				endPosition, 
				isBasePairMode(),
				true);

		sampleDataModel.getPeaks().add(newPeak);
		sampleDataModel.setDataDirty(true);
		sampleDataModel.setNumPeak(traceModel.sample.getPeaks().size());
		sampleDataModel.setEditStatus(1);

		return addPeakToTrace(traceModel, newPeak);
		
	}

	/**
	 * Edit peaks.
	 * @param selectedPeak
	 * @param boundType
	 * @param newValue
	 * @param scaleMode
	 */
	public void editPeaks(ISelectable selectedPeak, int boundType,
			double newValue, int scaleMode)
	{
		SelectablePeak sp = (SelectablePeak) selectedPeak;
		IPeak peak = sp.getPeak();
		ISample sampleDataModel = sp.getSample();

		// These stay at -1 if boundType is not 1, 2 or 3, and are then passed on to updatePeak as
		// they are.
		double beginPos = -1, centralPos = -1, endPos = -1;
		
		boolean isBasePairMode;
		// Scale mode 2 edits base-pair positions. Any other mode edits scan positions. boundType
		// 1, 2 and 3 replace the begin, center and end values; the other two are taken from the
		// peak.
		if (scaleMode == 2)
		{
			isBasePairMode = true; 
			switch(boundType)
			{
			case 1:
				beginPos = newValue; 
				centralPos = peak.getPositionBP();
				endPos = peak.getEndPositionBP();
				break;

			case 2:
				beginPos = peak.getBeginPositionBP();
				centralPos = newValue; 
				endPos = peak.getEndPositionBP();
				break;

			case 3:
				beginPos = peak.getBeginPositionBP();
				centralPos = peak.getPositionBP();
				endPos = newValue; 
				break;
			}
		}
		else
		{
			isBasePairMode = false;
			switch(boundType)
			{
			case 1:
				beginPos = newValue; 
				centralPos = peak.getScanNumber();
				endPos = peak.getEndScan();
				break;

			case 2:
				beginPos = peak.getBeginScan();
				centralPos = newValue; 
				endPos = peak.getEndScan();
				break;

			case 3:
				beginPos = peak.getBeginScan();
				centralPos = peak.getScanNumber();
				endPos = newValue; 
				break;
			}
		}
		
		sampleDataModel.getAnalysisResult().updatePeak(
				peak, beginPos, centralPos, endPos, isBasePairMode, true);

		sampleDataModel.setDataDirty(true);
		sampleDataModel.setEditStatus(1);

		// An existing label is rewritten in place so it shows the edited values. No label is
		// created when there is none.
		if (sp.getLabel() != null)
			this.generatePeakLabelContent(sp.getLabel(), peak, this.getShowLabels());

	}

	/**
	 * Add a peak to the series of the plot.
	 * @param traceModel
	 * @param iPeak
	 * @return
	 */
	private SelectablePeak addPeakToTrace(TraceModel traceModel,
			IPeak iPeak)
	{
		// The new selectable is registered in selectableMap first. If a proxy for the same peak
		// already exists, its selection and label state are copied onto this selectable.
		SelectablePeak selectablePeak = new SelectablePeak(iPeak,
				traceModel.sample, traceModel, true, true, this);
		
		this.addSelectableProxy(selectablePeak, 
				new SelectableProxy(selectablePeak.isSelected(),
						selectablePeak.isLabelDisplayed(), 
						new PeakProxy(iPeak.getDyeIndex(), iPeak.getScanNumber(), selectablePeak.getSample())));

		// Finds the first peak with a strictly larger scan number. For scans 100, 200 and 300, a
		// new peak at 250 gets index 2, and one at 200 goes after the existing 200.
		int i = 0;
		Iterator iter = traceModel.peaks.iterator();
		while (iter.hasNext()) {
			IPeak peak = (IPeak) iter.next();

			if (iPeak.getScanNumber() < peak.getScanNumber()) {
				break;
			}

			i++;
		}

		// sort order
		traceModel.peaks.add(i, iPeak);
		// peaks and sPeaks share indexes, so both get the same insert position, and orders from
		// that index on are renumbered.
		traceModel.sPeaks.add(i, selectablePeak);
		reorderSelectables(traceModel.sPeaks, i);

		if (shouldGenerateLabel()) {
			// When the trace has no label list yet, the whole list is built, which already
			// includes the new peak. Otherwise only the new label is inserted at the same index.
			if (traceModel.peakLabels == null)
				buildLabelList(traceModel, traceModel.sample);
			else
			traceModel.peakLabels.add(i, 
					makePeakLabel(selectablePeak, iPeak, getShowLabels()));
		}

		return selectablePeak;
	}

	/**
	 * Renumber the order of the selectables from start on.
	 * 
	 * @param selectables
	 * @param start
	 */
	private void reorderSelectables(List<ISelectable> selectables, int start) {
		// Orders are 1-based positions. With start 2 and five items, items 2, 3 and 4 get orders
		// 3, 4 and 5.
		int count = start;
		for (int i = start; i < selectables.size(); i++) {
			selectables.get(i).setOrder(++count);
		}
	}

	private boolean removePeaks(List<ISelectable> seletables) throws DataAccessException
	{
		// The series is taken from the first selectable, so every selectable in the list must
		// belong to that same trace, and the list must not be empty.
		TraceModel plotSeries = (TraceModel) seletables.get(0).getSeries();
		boolean ret = true;
				
		List peaks = plotSeries.sample.getPeaks();
		
		// Keeps going after a failed removal, so one missing peak does not stop the rest. The
		// result is false if any removal failed.
		for(ISelectable s : seletables){
			boolean s_ret = removeOnePeak(s, plotSeries, peaks);
			if (s_ret == false)
				ret = false;
		}

		plotSeries.sample.setNumPeak(plotSeries.sample.getPeaks().size());
		plotSeries.sample.setDataDirty(true);
		plotSeries.sample.setEditStatus(1);

		return ret;
	}
	
	// Returns false both when a removal fails and when a DataAccessException is thrown.
	public boolean removeSelectablePeaks(List<ISelectable> seletables) {
		boolean ret = false;
		try {
			ret = removePeaks(seletables);
			
		} catch (DataAccessException e) {
			e.printStackTrace();
		}

		return ret;
	}
	


	// Matches by identity of the data object, not by equals. Removing inside the loop is followed
	// at once by break, so the iterator is never advanced after the list changes.
	private ISelectable removeEquivalentSelectable(ISelectable x, List<ISelectable> selectables) 
	{
		if (selectables == null || selectables.size() == 0	)
			return null;
		
		Iterator<ISelectable> itr = selectables.iterator();
		ISelectable ret = null;
		while (itr.hasNext()) {
			ISelectable sp = itr.next();
			if (sp.getDataObject() == x.getDataObject()) {
				ret = sp;
				selectables.remove(sp);
				break;
			}	
		}
		
		return ret;
	}

	
	/**
	 * Remove one peak.
	 * @param selectedPeak
	 */
	private boolean removeOnePeak(ISelectable selectedPeak, TraceModel traceModel, List<IPeak> peaks)
	{
		boolean ret = true;
			
		// The checks are chained with &&. If the selectable is not in the trace, the sample and
		// trace peak lists are left untouched, and if the sample does not hold the peak, the
		// trace's peak list is not changed.
		ISelectable sPeak = removeEquivalentSelectable(selectedPeak, traceModel.sPeaks);
	
		if (sPeak != null &&
				peaks.remove(selectedPeak.getDataObject())
						&& traceModel.peaks.remove(selectedPeak.getDataObject())){
			
			removeSelectableProxy(traceModel.sample, selectedPeak);
			
			if (traceModel.peakLabels != null && sPeak.getLabel() != null){
				traceModel.peakLabels.remove(sPeak.getLabel());
			}
			
			((IPeak) selectedPeak.getDataObject()).setUserCreated(true);
			// Renumbers from 0 because the removed entry may have been anywhere in the list.
			reorderSelectables(traceModel.sPeaks, 0);
		} else
			ret = false;
		
		return ret;
	}


	public boolean isBasePairMode() {
		// Base-pair mode is stored as unitMode equal to ANALYZED_RAW, as set by adjustUnitMode.
		return getUnitMode() == PlotModel.ANALYZED_RAW;
	}

	// Defaults to 1 when there is no scaling setting.
	public int getYAxisScaleMode() {
		if (processor.getPlotScalingStg() == null)
			return 1;
		else
			return processor.getPlotScalingStg().getYAxisScaleMode();
	}

	/**
	 * To undo perform merge
	 * @param iPeak
	 * @param selectedPeak
	 * @return
	 */
	public List<ISelectable> mergePeaks_Undo(List<IPeak> iPeak, ISelectable selectedPeak) {
		// Removes the merged peak first. The original peaks are added back only if that removal
		// succeeded; otherwise, or on a DataAccessException, the result is null.
		try {
			if (removeOnePeak(selectedPeak, 
					(TraceModel) selectedPeak.getSeries(), 
					((ISample)selectedPeak.getParentObject()).getPeaks()))
				
				return addPeaks(iPeak, selectedPeak.getSeries());
			else
				return null;

		} catch (DataAccessException e) {
			e.printStackTrace();
			return null;
		}
	}

	public ISelectable mergePeaks(List<ISelectable> seletables) {
		
		if (seletables == null || seletables.size() == 0)
			return null;
		
		// Takes the begin from the first selectable's range and the end from the last one's, so
		// the list must be ordered by position. Ranges 100–120 and 150–170 give a merged peak from
		// 100 to 170, centered at 135.
		ISelectable sp = seletables.get(0);
		
		SelectablePeak sp1 = (SelectablePeak) sp;
		double beginPos = sp1.getObjectXDataRange().x;
		
		sp = seletables.get(seletables.size() - 1);
		double endPos = sp.getObjectXDataRange().y;
		
		try {
			// new peak
			SelectablePeak sp2 = makeNewPeak(sp1.getSeries(),
					sp1.getPeak().getDyeIndex(), beginPos, endPos, this.isBasePairMode());

			//remove old peaks
			this.removePeaks(seletables);

			return sp2;

		} catch (Exception e) {
			e.printStackTrace();
			
			return null;
		}
	}

	/**
	 * For peak table, peak view, and peak pop up dialog
	 * @param series
	 * @param beginX
	 * @param endX
	 * @return
	 */
	public ISelectable addNewRangeAsPeak(IPlotDataSeries series, double beginX, double endX)
	{
		// The new peak takes the series' own dye. The result is null if the analysis update throws
		// a DataAccessException.
		TraceModel traceModel = (TraceModel) series;
		
		SelectablePeak sp = null;
		try {
			sp = makeNewPeak(series, traceModel.dye, beginX, endX, this.isBasePairMode());
		} catch (DataAccessException e) {
			e.printStackTrace();
		}

		return sp;
	}

	/**
	 * To undo performed split.
	 * @param selectables
	 * @param newPeak
	 * @return
	 */
	public ISelectable splitPeaks_Undo(List<ISelectable> selectables, IPeak newPeak) {
		
		// Removes the split halves first. The old peak is added back to the sample and the trace
		// only if every half was found and removed.
		TraceModel SelectablePeak1 = (TraceModel) selectables.get(0).getSeries();
		ISample sampleModel = SelectablePeak1.sample;
		
		try {
			if (removePeaks(selectables)){				
				sampleModel.getPeaks().add(newPeak);
				

				sampleModel.setDataDirty(true);
				sampleModel.setNumPeak(SelectablePeak1.sample.getPeaks().size());
				sampleModel.setEditStatus(1);

				return addPeakToTrace(SelectablePeak1, newPeak);
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}

		return null;
	}

	//restriction: the same sample, the same dye
	public List<ISelectable> splitPeaks(ISelectable selectedPeak) {
		// Splits at the midpoint of the peak's x range. A range of 100–140 gives halves 100–120,
		// centered at 110, and 120–140, centered at 130.
		IPeak oldPeak = ((SelectablePeak) selectedPeak).getPeak();

		Double2DPoint range = selectedPeak.getObjectXDataRange();
		double middlePoint = (range.x + range.y) / 2;
		
		List<ISelectable> newSelectables = new ArrayList<ISelectable>();
		
		try {
			//remove old peak
			if (removeOnePeak(selectedPeak, 
					(TraceModel) selectedPeak.getSeries(), 
					((SelectablePeak) selectedPeak).getSample().getPeaks())) {

				//left part
				ISelectable sp = makeNewPeak(selectedPeak.getSeries(),
						oldPeak.getDyeIndex(), range.x, middlePoint, this.isBasePairMode());
				newSelectables.add(sp);

				//right part
				sp = makeNewPeak(selectedPeak.getSeries(),
						oldPeak.getDyeIndex(), middlePoint, range.y, this.isBasePairMode());
				newSelectables.add(sp);
				
				return newSelectables;
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Builds the plot models for the given samples.
	 * @param samples2
	 */
	public void makePlotModels(List<ISample> samples2) 
	{
		// A null list drops all samples, caches, panes and remembered selection state.
		if (samples2 ==  null){
			samples = null;
			controlSamples = null;
			normalSamples = null;
			
			controlSampleModel.clear();
			normalSampleModel.clear();

			plotData = null;
			
			currentSPM = null;
			selectableMap = new Hashtable<String, List<SelectableProxy>>();
			
			return;
		}		
		
		// The lists count as the same when their sizes match and every new sample is in the old
		// list. Order is not compared here.
		boolean theSame = false;
		if (samples != null && 
				samples.size() == samples2.size() &&
				samples.containsAll(samples2)){
			theSame = true;
		}
		
		List<ISample> unloadSamples = new ArrayList<ISample>();
		// Samples in the old list but not the new one are collected here and released through the
		// ApplicationModel further down.
		if (theSame == false && samples != null){
			for(ISample s : samples){
				if (samples2.contains(s) == false){
					unloadSamples.add(s);
				}
			}
		}
		
		this.samples = samples2;
		
		if (theSame)
		{
			if (plotData != null && plotData.size() > 0)
			{
				// When a pane shows several samples, order has no effect, so nothing changes.
				// Otherwise each single-sample pane takes the index of its sample in the new list
				// as its order.
				if (plotData.get(0).getUsedSamples().size() > 1 ) //multiple samples in one SPM, order doesn't matter!
					return;
				
				int order = 0;
				Iterator<SinglePlotModel> itr = plotData.iterator();
				while(itr.hasNext())
				{
					SinglePlotModel spm = itr.next();
					spm.setOrder(samples2.indexOf(spm.getUsedSamples().get(0)));
				}
			}
			else
				return;
		}
		else
		{
			// Changed list: the control flag, the two groups and both caches are rebuilt from
			// scratch before the panes are built.
			hasControl = this.containsControls(samples);		

			if (normalSamples != null)
				normalSamples.clear();
			else
				normalSamples = new ArrayList<ISample>();

			if (controlSamples != null)
				controlSamples.clear();
			else
				controlSamples = new ArrayList<ISample>();

			normalSampleModel = new Hashtable<ISample, ISampleModel>();
			controlSampleModel = new Hashtable<ISample, ISampleModel>();

			currentSPM = null;
			
			if (unloadSamples.size() > 0){
				ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel(
						"com.nortaro.xfa.ui.model.ApplicationModel");
				appModel.unloadSamples(this, unloadSamples, true);
			}
			
			
			Iterator<ISample> itr = samples.iterator();
			while(itr.hasNext()) {
				ISample s = itr.next();
				if (isControlSample(s)){
					controlSamples.add(s);
				}	
				else
					normalSamples.add(s);
			}
			
			this.buildPlotData();
		}
	}
	

	private void buildPlotData()
	{
		// Replacing the map here discards every remembered selection and label state.
		plotData = new ArrayList<SinglePlotModel>();
		selectableMap = new Hashtable<String, List<SelectableProxy>>();
		
		// Controls get their own panes first only when both conditions hold. Otherwise all samples
		// are built in one pass as normal panes, controls included.
		if (hasControl && layout.isControlToTop()) {
			this.buildPlotDataFor(controlSamples, true);
			this.buildPlotDataFor(normalSamples, false);
		} else {
			this.buildPlotDataFor(samples, false);
		}
		
	}

	public boolean isSizingCurveDisplay() 
	{
		// False when there is no size-standard setting.
		if (processor.getPlotSizeStdStg() == null)
			return false;
		else
			return processor.getPlotSizeStdStg().isShowSizingCurve();
	}


	
	
	//------------------------------ Manage XAxis ----------------------------- start

	/**
	 * Unloads the samples of the given single plot model that are no longer used.
	 * @param spm
	 */
	public void unloadSinglePlotModel(SinglePlotModel spm)
	{
		// Every sample of the pane loses its cached sample model. Only samples not used by another
		// loaded pane are released; if this pane still reports itself loaded, its own samples
		// count as used and none are released.
		List<ISample> samples = spm.getUsedSamples();
		Set<ISample> usedSamples = getUsedSamples();
		
		List<ISample> samplesToBeUnloaded = new ArrayList<ISample>();
		Iterator<ISample> itr = samples.iterator();
		while (itr.hasNext())
		{
			ISample s = itr.next();
			if (usedSamples.contains(s) == false)
				samplesToBeUnloaded.add(s);
			
			
			if (isControlSample(s))
				controlSampleModel.remove(s);
			else
				normalSampleModel.remove(s);
		}
		
		ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel(
				"com.nortaro.xfa.ui.model.ApplicationModel");
		appModel.unloadSamples(this, samplesToBeUnloaded, true);
	}

	/**
	 * Samples used by the loaded single plot models.
	 * @return
	 */
	public Set<ISample> getUsedSamples()
	{
		// Returns null, not an empty set, when there are no panes.
		if (plotData == null)
			return null;
		
		Set<ISample> usedSamples = new HashSet<ISample>();
		Iterator<SinglePlotModel> spmItr = plotData.iterator();
		while(spmItr.hasNext()){
			SinglePlotModel spm = spmItr.next();
			if (spm.isLoaded())
				usedSamples.addAll(spm.getUsedSamples());
		}
		
		return usedSamples;
	}
	/**
	 * Unloads the single plot models far from the current one.
	 * @param currentSPM
	 */
	public void unloadUnusedSinglePlotModels(SinglePlotModel currentSPM) {
		unloadUnusedSinglePlotModels(currentSPM, null);
	}
	
	public void unloadUnusedSinglePlotModels(SinglePlotModel currentSPM, SinglePlotModel keepSpm) 
	{
		if (plotData == null)
			return;
		
		// With a 2 by 3 normal grid (size 6, below the buffer) and the current pane at index 40,
		// panes 0–24 and 61 onwards are unloaded. Control panes and keepSpm are always kept.
		int size = layout.getNormalColumn() * layout.getNormalRow();
		int safeRange = SAFETY_BUFFER;
		
		if (size > safeRange)
			safeRange = size; 

		int currentIndex = plotData.indexOf(currentSPM);
		// A pane not in the list clears currentSPM and unloads nothing.
		if(currentIndex < 0)
		{
			this.currentSPM = null;
			return;
		}
		else
			this.currentSPM = currentSPM;
		
		if (currentIndex - safeRange > 0)
		{
			for (int i = 0 ; i < currentIndex - safeRange ; ++i)
			{
				SinglePlotModel spm = plotData.get(i);
				if (spm.isControl())
					continue;
				
				if (keepSpm == null || keepSpm != spm)
					spm.unloadData(true);
			}
		}
		if (currentIndex + safeRange + size < plotData.size())
		{
			for (int i = currentIndex + safeRange + size; i < plotData.size() ; ++i)
			{
				SinglePlotModel spm = plotData.get(i);
				if (spm.isControl())
					continue;
				if (keepSpm == null || keepSpm != spm)
					spm.unloadData(true);
			}
		}
	}
	
	/**
	 * Loads the series of the given single plot model.
	 * @param plotSampleModel
	 */
	public void loadSinglePlotModel(SinglePlotModel plotSampleModel)
	{
		int dataMode = plotSampleModel.getDataMode();
		boolean[] shownDyes = plotSampleModel.getShownDyes();
		List<ISample> loadSamples = plotSampleModel.getUsedSamples();
		
		//Upper bound of samples loaded in one single plot model.
		int MAX_CW = 192;
		
		int count = 0;

		//release extra control data
		if (loadSamples.size() > MAX_CW)
		{
			Hashtable<ISample, ISampleModel> storage = normalSampleModel;
			if (plotSampleModel.isControl())
				storage = controlSampleModel;
			
			for(int i = MAX_CW; i < loadSamples.size(); ++i){
				storage.remove(loadSamples.get(i));
			}
		}
		
		List<IPlotDataSeries> series = new ArrayList<IPlotDataSeries>();
		Iterator<ISample> itrSamples = loadSamples.iterator();
		// ++count runs only while samples remain, so the 193rd sample is never read.
		while(itrSamples.hasNext() && ++count <= MAX_CW)
		{
			ISample s = itrSamples.next();
			
			// ANALYZED_RAW adds the analyzed trace before the raw one for each dye. A null trace
			// is skipped, so a pane can end up with fewer series than shown dyes.
			for(int i =1; i < shownDyes.length; ++i){
				if (shownDyes[i])
				{
					if (dataMode == PlotModel.RAW_ONLY)
					{
						TraceModel traceModel = getSampleModel(s).getTraceModel(new Integer(i), true);
						if (traceModel != null)
							series.add(traceModel);
					}
					else
					if (dataMode == PlotModel.ANALYZED_ONLY)
					{
						TraceModel traceModel = getSampleModel(s).getTraceModel(new Integer(i), false);
						if (traceModel != null)
							series.add(traceModel);
					}
					else
					if (dataMode == PlotModel.ANALYZED_RAW)
					{
						TraceModel traceModel = getSampleModel(s).getTraceModel(new Integer(i), false);
						if (traceModel != null)
							series.add(traceModel);

						traceModel = getSampleModel(s).getTraceModel(new Integer(i), true);
						if (traceModel != null)
							series.add(traceModel);
					}
				}
			}
		}
		
		// Sets the x units, and the y data of raw traces, before the series are handed to the
		// pane.
		configUnitForPlotData(series);
		plotSampleModel.setSeries(series);

		//off-scale series
		List<IPlotDataSeries> offScaleSeries = new ArrayList<IPlotDataSeries>();
		count = 0;
		itrSamples = plotSampleModel.getUsedSamples().iterator();
		while(itrSamples.hasNext() && ++count <= MAX_CW)
		{
			ISample s = itrSamples.next();
			IPlotDataSeries osSeries = getSampleModel(s).getOffScaleDataSeries();
			if (osSeries != null)
				offScaleSeries.add(osSeries);
		}
		
		plotSampleModel.setOffScaleSeries(offScaleSeries);
		
		//xaxis series
		if (isSizingCurveDisplay()){//only ANALYZED_ONLY and ANALYZED_RAW have xaxis
			if (plotSampleModel.hasAnalyzedData())
			{
				List<IPlotDataSeries> xaxisSeries = new ArrayList<IPlotDataSeries>();
				List<IPlotDataSeries> xaxisForUndulation = new ArrayList<IPlotDataSeries>();
				count = 0;
				itrSamples = plotSampleModel.getUsedSamples().iterator();
				while(itrSamples.hasNext() && ++count <= MAX_CW)
				{
					ISample s = itrSamples.next();
					List<IPlotDataSeries> cuvres = getSampleModel(s).getSizingCurveDataSeries();
					if (cuvres != null)
					{
						xaxisSeries.addAll(cuvres);
					}
				}
				plotSampleModel.setSizingCurveSeries(xaxisSeries);
			}
		}
	}


	private ISampleModel getSampleModel(ISample s)
	{
		ISampleModel sm = null;
		Hashtable<ISample, ISampleModel> storage = normalSampleModel;


		// The table is chosen by the sample's control status. A missing model is created and
		// stored on first lookup.
		if (isControlSample(s))  {
			sm = controlSampleModel.get(s);
			if (sm == null)
			{
				sm = new SampleModel(s, this);
				controlSampleModel.put(s, sm);
			}
		}	else {
			sm = normalSampleModel.get(s);
			if (sm == null){
				sm = new SampleModel(s, this);
				storage.put(s, sm);
			}
		}
	
		return sm;
	}
	
	
	
	private void buildPlotDataFor(List<ISample> plotSamples, boolean isControl) {

		if (plotSamples == null || plotSamples.size() == 0)
			return;

		// Resets the color sequence for each group, so control and normal panes start from the
		// same first generated color.
		CustomColorGenerator.getInstance().reset();
		
		boolean hasDisplayedDye = false;
		for (int i = 1; i < DYES.length; ++i) {
			if (displayedDyes[i]) {
				hasDisplayedDye = true;
				break;
			}
		}

		// With no dye selected but the sizing curve on, panes are built with all dye flags off, so
		// they show only sizing curves: one pane in overlay mode, otherwise one per sample.
		if (hasDisplayedDye == false && this.isSizingCurveDisplay()){
			boolean[] dyes = new boolean[DYES.length];
			if (isOverlay)
			{
				SinglePlotModel spm = new SinglePlotModel(this, isControl,
						plotSamples, dyes, dataMode);
				plotData.add(spm);
			}
			else{
				Iterator<ISample> sitr = plotSamples.iterator();
				while(sitr.hasNext()){
					List<ISample> samples = new ArrayList<ISample>(1);
					samples.add(sitr.next());
					
					SinglePlotModel spm = new SinglePlotModel(this, isControl,
							samples, dyes, dataMode);
					plotData.add(spm);
				}
			}
			return;
		}
		
		// Dye mode 2 gives each displayed dye its own pane. Overlay puts all samples on one pane
		// per dye; otherwise each sample gets one pane per dye, and ANALYZED_RAW splits that into
		// an analyzed pane and a raw pane. Two samples, two dyes and ANALYZED_RAW give 8 panes.
		if (dyeMode == 2) {
			if (isOverlay) {
				for (int i = 1; i < displayedDyes.length; ++i) {
					if (displayedDyes[i]) {
						boolean[] dyes = new boolean[DYES.length];
						dyes[i] = true;
						SinglePlotModel spm = new SinglePlotModel(this,
								isControl, plotSamples, dyes, dataMode);
						plotData.add(spm);						
					}
				}
			} else {
				Iterator<ISample> sitr = plotSamples.iterator();
				while (sitr.hasNext()) {
					List<ISample> samples = new ArrayList<ISample>(1);
					samples.add(sitr.next());
					
					for (int i = 1; i < displayedDyes.length; ++i) {
						if (displayedDyes[i]) {
							boolean[] dyes = new boolean[DYES.length];
							dyes[i] = true;
							
							if (dataMode == PlotModel.ANALYZED_ONLY || dataMode == PlotModel.ANALYZED_RAW) {
								SinglePlotModel spm = new SinglePlotModel(this,
										isControl, samples, dyes, PlotModel.ANALYZED_ONLY);
								plotData.add(spm);
							}
							if (dataMode == PlotModel.RAW_ONLY || dataMode == PlotModel.ANALYZED_RAW) {
								SinglePlotModel spm = new SinglePlotModel(this,
										isControl, samples, dyes, PlotModel.RAW_ONLY);
								plotData.add(spm);
							}
						}
					}
				}
			}
		} else {
			// Any other dye mode shows all displayed dyes together. Without overlay, one dyes
			// array is shared by every per-sample pane, so a change to one pane's shown dyes is
			// seen by all of them.
			if (isOverlay) {
				boolean[] dyes = new boolean[DYES.length];
				for (int i = 1; i < DYES.length; ++i)
					dyes[i] = displayedDyes[i];
				
				SinglePlotModel spm = new SinglePlotModel(this,	isControl, plotSamples, dyes, dataMode);
				plotData.add(spm);
			} else {
				boolean[] dyes = new boolean[DYES.length];
				for (int i = 1; i < DYES.length; ++i)
					dyes[i] = displayedDyes[i];
				
				Iterator<ISample> sitr = plotSamples.iterator();
				while (sitr.hasNext()) {
					List<ISample> samples = new ArrayList<ISample>(1);
					samples.add(sitr.next());
					
					if (dataMode == PlotModel.ANALYZED_ONLY || dataMode == PlotModel.ANALYZED_RAW) {
						SinglePlotModel spm = new SinglePlotModel(this,
								isControl, samples, dyes, PlotModel.ANALYZED_ONLY);
						plotData.add(spm);
					}
					if (dataMode == PlotModel.RAW_ONLY || dataMode == PlotModel.ANALYZED_RAW) {
						SinglePlotModel spm = new SinglePlotModel(this,
								isControl, samples, dyes, PlotModel.RAW_ONLY);
						plotData.add(spm);
					}
					
				}
			}
		}
	}

	private void configUnitForPlotData(List<IPlotDataSeries> series)
	{
		// unitMode ANALYZED_RAW means base-pair units. Raw traces are mapped onto base pairs, and
		// analyzed traces switch to their base-pair x values.
		if (unitMode == ANALYZED_RAW)
		{
			Iterator<IPlotDataSeries> itr = series.iterator();
			while(itr.hasNext()){
				TraceModel tm = (TraceModel) itr.next();
				
				if (tm.isRawData)
					mapRawSignalToBasepair(tm);
				else
					tm.setX(tm.xBPs);
			}
		}
		else{
			Iterator<IPlotDataSeries> itr = series.iterator();
			while(itr.hasNext()){
				TraceModel tm = (TraceModel) itr.next();
				tm.setX(tm.xScans);
				
				// In scan units, raw traces get their unmapped y values back, replacing any mapped
				// y from an earlier base-pair pass.
				if (tm.isRawData)
				{
					tm.setY(tm.yRaw);
				}
			}
		}
	}
	
	
	

	
	
	private void mapRawSignalToBasepair(TraceModel tm)
	{
		// Base-pair x values for a raw trace are computed once, on first use, by the sample's
		// cached model. If the sample has no cached model, xBPs stays as it is.
		if (tm.xBPs == null)
		{
			ISampleModel sampleModel = normalSampleModel.get(tm.sample);
			if (sampleModel == null)
				sampleModel = controlSampleModel.get(tm.sample);
				
			if (sampleModel != null)
				sampleModel.assignRawBasePairData(tm);
		}

		tm.setX(tm.xBPs);
		tm.setY(tm.yMapped);
	}
	//------------------------------ Manage XAxis ----------------------------- end


	protected void applyPlotSetting()
	{
		// Does nothing until a view setting processor is set; setViewSettingProcessor calls this
		// right after storing it. Each missing setting falls back to fixed defaults, except the
		// legend, which is left alone.
		if (viewSettingProcessor != null)
		{
			PlotLabelSetting lblStg = processor.getPlotLabelStg(); 
			if (lblStg != null)
			{
				viewSettingProcessor.updateLabelArrangement(lblStg.getLabelArrangement());
				
				viewSettingProcessor.updatePeakPositionIndicator(lblStg.isShowPeakPositionIndicators());

				viewSettingProcessor.allowPeakEditing(lblStg.isAllowEditing(), true);
				
				viewSettingProcessor.setRetainLabel(lblStg.isRetainLabel());
				viewSettingProcessor.setShowLabel(lblStg.isShowLabels());
			}
			else
			{
				viewSettingProcessor.updateLabelArrangement(PlotLabelSetting.LABEL_HORIZONTAL);
				
				viewSettingProcessor.updatePeakPositionIndicator(false);

				viewSettingProcessor.allowPeakEditing(false, true);
				
				viewSettingProcessor.setRetainLabel(false);
				viewSettingProcessor.setShowLabel(false);
			}
			
			PlotScalingSetting scaleStg = processor.getPlotScalingStg(); 
			if (scaleStg != null)
			{
				viewSettingProcessor.scaleXAxis(scaleStg.getXAxisScaleMode());
				viewSettingProcessor.scaleYAxis(scaleStg.getYAxisScaleMode(), scaleStg.getYAxisScaleToUseValue());

				viewSettingProcessor.updateXaxisViewMode(false, scaleStg.getXAxisViewMode(), scaleStg.getXAxisRangeViewStart(), scaleStg.getXAxisRangeViewEnd());

				viewSettingProcessor.showOffScale(scaleStg.isShowOffscale());
				
			}
			else{
				viewSettingProcessor.scaleXAxis(1);
				viewSettingProcessor.scaleYAxis(1, 0);
				
				viewSettingProcessor.updateXaxisViewMode(false, 1, 0.0, 0.0);
				
				viewSettingProcessor.showOffScale(false);
			}
			
			
			PlotColorsSetting colorStg = processor.getPlotColorStg(); 
			if (colorStg != null)
			{
				viewSettingProcessor.showLegend(colorStg.isShowLegend());
			}
		}
	}




	public PlotLayout getPlotLayout() {
		return layout;
	}

	public void setPlotData(List<SinglePlotModel> plotData) {
		this.plotData = plotData;
	}

	public int getUnitMode() {
		return unitMode;
	}

	public int getDataMode() {
		return dataMode;
	}

	public void setDataMode(int dataMode) {
		// Uses the same 1, 2, 3 mapping as the raw-data arrangement setting. Other values leave
		// dataMode unchanged. Panes are not rebuilt here.
		switch (dataMode) {
		case 1:
			this.dataMode = PlotModel.RAW_ONLY;
			break;
		case 2:
			this.dataMode = PlotModel.ANALYZED_RAW;
			break;
		case 3:
			this.dataMode = PlotModel.ANALYZED_ONLY;
			break;
		}
	}



	public void multiDyeChanged(boolean[] newDisplayedDyes) {

		// Copies slots 1 to 5 only. The array must have at least as many slots as displayedDyes.
		for (int i = 1; i < newDisplayedDyes.length; ++i)
			displayedDyes[i] = newDisplayedDyes[i];

		this.buildPlotData();
	}

	public void adjustDyeChanged(int dyeIndex, boolean selected) {
		// Counts the dyes shown before the change, to find out whether the pane list had any dye
		// to begin with.
		int count = 0;
		for (int i = 1; i < displayedDyes.length; ++i)
			if (displayedDyes[i])
				count += 1;
		
		if (dyeIndex != DYE_ALL)
			displayedDyes[dyeIndex] = selected;
		else
		{
			for (int i = 1; i < displayedDyes.length; ++i)
				displayedDyes[i] = selected;
		}

		boolean hasSelectedNow = false;
		for (int i = 1; i < displayedDyes.length; ++i)
			if (displayedDyes[i]){
				hasSelectedNow = true;
				break;
			}
		
		// In dye mode 1, a change from or to no dyes needs new panes. So does any loaded pane
		// without series. Otherwise the existing panes keep their layout: their shown dyes are
		// updated in place, their data is reloaded and the caches are cleared.
		if (this.dyeMode == 1)
		{
			if (count <= 0 || hasSelectedNow == false){
				this.buildPlotData();
				this.notifySettingChanged();
			}
			else
			{
				if (plotData == null || plotData.size() <= 0)
					return;
				
				boolean hasData = true;
				Iterator<SinglePlotModel> itr = plotData.iterator();
				while(itr.hasNext()){
					SinglePlotModel spm = itr.next();
					if (spm.isLoaded())
					{
						if (spm.getSeries() == null || spm.getSeries().size() == 0){
							hasData = false;
							break;
						}
					}
				}
				
				if (hasData == false){
					this.buildPlotData();
					this.notifySettingChanged();
				} else {
					itr = plotData.iterator();
					while(itr.hasNext()){
						SinglePlotModel spm = itr.next();
						boolean[] shownDyes = spm.getShownDyes();
						for (int i = 1; i < displayedDyes.length; ++i)
							shownDyes[i] = displayedDyes[i];
						
						spm.unloadData(false);
						spm.init(true);
					}
					
					normalSampleModel.clear();
					controlSampleModel.clear();
					
					
					this.viewModel.notifyDyeChanged(null);
				}
			}
		}
		else{
			this.buildPlotData();
			this.notifySettingChanged();
		}
	}

	public void adjustDyeScale(int dye, double scale) {
		// Rescales only trace models that already exist. Traces created later pick up the factor
		// from dyeScales.
		dyeScales[dye] = scale;
			
		scaleDye(dye, scale , this.controlSampleModel.values());
		scaleDye(dye, scale , this.normalSampleModel.values());

		//need to reset plot data limit
		if (plotData != null && plotData.size() > 0){
			Iterator<SinglePlotModel> itr = plotData.iterator();
			while(itr.hasNext()){
				// NaN marks the y maximum as unknown, so it is computed again with the new factor.
				itr.next().setPlotDataMax_Y(Double.NaN);
			}
		}

	}
	
	private void scaleDye(int dye, double scale, Collection<ISampleModel> models)
	{
		if (models == null || models.size() == 0)
			return;
		
		Iterator<ISampleModel> itr = models.iterator();
		TraceModel tm = null;
		while(itr.hasNext()){
			ISampleModel sm = itr.next();
			
			// Both the analyzed trace and the raw trace of the dye are scaled.
			tm = sm.getExistingTraceModel(DYES[dye], false);
			if (tm != null)
				tm.scaleY(scale);

			//raw
			tm = sm.getExistingTraceModel(DYES[dye], true);
			if (tm != null)
				tm.scaleY(scale);
		}
	}

	public void adjustDyeMode(int newDyeMode, boolean overlay) {
		this.dyeMode = newDyeMode;
		this.isOverlay = overlay;

		this.buildPlotData();
	}

	public void resetDyeColors(int newMode) {
		if (currentProject == null)
			return;
		
		// Nothing happens unless the project has custom colors stored. Those are cleared and the
		// panes are recolored from scratch.
		if (currentProject.getCustomColorKeys().size() <= 0 )
			return;
		
		currentProject.clearColorMap();
		adjustColorMode(newMode, true);
	}

	public void adjustColorMode(int newMode, boolean clearUserColorFlag) {
		// Resetting the generator makes the colors in mode 1 restart from the first one. They are
		// given out in pane and series order, to traces that have no color yet.
		CustomColorGenerator.getInstance().reset();

		if (plotData == null || plotData.size() == 0)
			return;
		
		Iterator<SinglePlotModel> itr = plotData.iterator();
		while(itr.hasNext())
		{
			SinglePlotModel spm = itr.next();
			if (spm.isLoaded() == false)
				continue;
			
			Iterator<IPlotDataSeries> itr1 = spm.getSeries().iterator();
			while(itr1.hasNext())
			{
				TraceModel tm = (TraceModel) itr1.next();
				
				// Clearing the internal color makes mode 0 fall back to the dye color and makes
				// other modes draw a new generated color.
				if (clearUserColorFlag){
					tm.getLegend().setInternalColor(null);
					tm.getLegend().setHasUserColor(false);
				}

				if (newMode == 0){
					if (tm.getLegend().hasUserColor())
						tm.getLegend().setCustomColor(tm.getLegend().getInternalColor());
					else
						tm.getLegend().setCustomColor(tm.getLegend().getDyeColor());

					tm.getPaintStyle().setLineColorModel(tm.getLegend().getCustomColor());
					tm.getPaintStyle().setFillColorModel(tm.getLegend().getCustomColor());
				}
				else
				{
					if (tm.getLegend().getInternalColor() == null)
						tm.getLegend().setInternalColor(
								CustomColorGenerator.getInstance().getNextColor());
					tm.getLegend().setCustomColor(tm.getLegend().getInternalColor());

					tm.getPaintStyle().setLineColorModel(tm.getLegend().getCustomColor());
					tm.getPaintStyle().setFillColorModel(tm.getLegend().getCustomColor());
				}
			}	
		}
		
		viewModel.notifyRefresh(null);
	}

	// The argument is not read; panes are rebuilt from the current sizing-curve setting.
	public void adjustSizingCurve(boolean isDisplay) {
		this.buildPlotData();
	}
	
	public IPlotSettingProcessor getViewSettingProcessor() {
		return viewSettingProcessor;
	}


	public void setViewSettingProcessor(IPlotSettingProcessor viewSettingProcessor) {
		// Stores the processor and then pushes the current settings into it at once.
		this.viewSettingProcessor = viewSettingProcessor;
		this.applyPlotSetting();
	}

	// Returns null when there is no label setting. Otherwise it refills and returns the same
	// shared array on every call.
	public boolean[] getShowLabels() {
		
		if (processor.getPlotLabelStg() == null)
			return null;
		
		showLabels[0] = processor.getPlotLabelStg().isShowLabel1();
		showLabels[1] = processor.getPlotLabelStg().isShowLabel2();
		showLabels[2] = processor.getPlotLabelStg().isShowLabel3();
		showLabels[3] = processor.getPlotLabelStg().isShowLabel4();
		showLabels[4] = processor.getPlotLabelStg().isShowLabel5();
		return showLabels;
	}

	public void adjustDataMode() {
		this.buildPlotData();
	}

	public void adjustControlToTop(boolean b) {
		layout.setControlToTop(b);
		
		this.buildPlotData();
	}


	// Only loaded panes are visited. Labels are rebuilt for analyzed traces and attached to the
	// trace as additional data in slot 1.
	public void adjustLabelsToShow(boolean needRefresh) {
		if (plotData == null)
			return;
		
		Iterator<SinglePlotModel> itr = plotData.iterator();
		while(itr.hasNext())
		{
			SinglePlotModel spm = itr.next() ;
			if (spm.isLoaded() == false)
				continue;
			
			Iterator<IPlotDataSeries> citr = spm.getSeries().iterator();
			while(citr.hasNext()){
				TraceModel tm = (TraceModel)citr.next();
				if (tm.isRawData == false){
					this.buildLabelList(tm, tm.sample);					
					tm.setAdditionalData(1, tm.peakLabels);
				}
			}
		}
		
		
		if (needRefresh){
			viewModel.labelModelChanged(new ArrayList<ISelectable>());
		}
	}
	
	public void removeAllLabels(boolean needRefresh) {
		// Clears the label of every analyzed peak and marks it not displayed, then detaches each
		// trace's label list from slot 1.
		if (plotData == null || plotData.size() == 0)
			return;
		
		Iterator<SinglePlotModel> itr = plotData.iterator();
		while(itr.hasNext())
		{
			SinglePlotModel spm = itr.next();
			Iterator<IPlotDataSeries> citr = spm.getSeries().iterator();
			while(citr.hasNext()){
				TraceModel tm = (TraceModel)citr.next();
				if (tm.isRawData == false){
					Iterator<ISelectable> sitr = tm.sPeaks.iterator();
					while(sitr.hasNext()){
						ISelectable s = sitr.next();
						s.setLabel(null);
						s.setLabelDisplayed(false);
					}
					
					tm.peakLabels = null;
					tm.setAdditionalData(1, null);
				}
			}
		}
		
		if (needRefresh){
			viewModel.labelModelChanged(new ArrayList<ISelectable>());
		}
	}
	
	// Condition 1 applies insideFlag to every peak. Conditions 4, 8 and 16 test height, base-pair
	// position or area against the closed range min to max. Peaks outside the range change only
	// when outsideFlag is non-null.
	public void adjustDisplayLabels(int condition, double min, double max, Boolean insideFlag, Boolean outsideFlag) {
		if (plotData == null)
			return;

		boolean retainLabel = this.isRetainLabel();
		
		List<ISelectable> displayedLabels = new ArrayList<ISelectable>();
		
		Iterator<SinglePlotModel> itr = this.plotData.iterator();
		while(itr.hasNext())
		{
			SinglePlotModel spm = itr.next();
			Iterator<IPlotDataSeries> citr = spm.getSeries().iterator();
			while(citr.hasNext()){
				TraceModel tm = (TraceModel)citr.next();
				if (tm.isRawData == false){
					Iterator<ISelectable> sitr = tm.sPeaks.iterator();
					while(sitr.hasNext()){
						ISelectable s = sitr.next();
						IPeak iPeak = (IPeak) s.getDataObject();
						
						switch(condition)
						{
						case 1:
							s.setLabelDisplayed(getDisplayedLabelFlag(retainLabel, insideFlag, s));
							break;

						case 4:	
							if (iPeak.getHeight()>=min && 
									iPeak.getHeight() <= max)
								s.setLabelDisplayed(getDisplayedLabelFlag(retainLabel, insideFlag, s));
							else
							if (outsideFlag != null)
								s.setLabelDisplayed(getDisplayedLabelFlag(retainLabel, outsideFlag, s));
							break;

						case 8:	
							if (iPeak.getPositionBP() >= min && 
									 iPeak.getPositionBP() <= max)
								s.setLabelDisplayed(getDisplayedLabelFlag(retainLabel, insideFlag, s));
							else
							if (outsideFlag != null)
								s.setLabelDisplayed(getDisplayedLabelFlag(retainLabel, outsideFlag, s));
							
							break;

						case 16:
							double v = iPeak.getPeakAreaBP();
							// Area is the base-pair area, except in scan units, where the
							// scan-based area is used.
							if (this.getUnitMode() == PlotModel.ANALYZED_ONLY)
								v = iPeak.getPeakArea();
							
							if (v >= min && 
									 v <= max)
								s.setLabelDisplayed(getDisplayedLabelFlag(retainLabel, insideFlag, s));
							else
								if (outsideFlag != null)
									s.setLabelDisplayed(getDisplayedLabelFlag(retainLabel, outsideFlag, s));
							
							break;
						}
						
						// Collects every label still shown after the update, which is sent to the
						// view in one call.
						if (s.isLabelDisplayed())
							displayedLabels.add(s);
					}
				}
			}
		}
		
		viewModel.labelModelChanged(displayedLabels);
	}
	
	private boolean getDisplayedLabelFlag(boolean retainLabel,
			boolean hasLabel, ISelectable s) {
		// A true flag shows the label. A false flag hides it, unless retaining is on and the label
		// is already shown; for example retain on and shown stays shown.
		boolean ret = hasLabel;
		if (hasLabel == false)
			if (retainLabel){
				if (s.isLabelDisplayed())
					ret = true;
			}
		return ret;
	}

	private boolean shouldGenerateLabel()
	{
		// isShowLabel is checked first. It returns false exactly when there is no label setting,
		// which is also when getShowLabels would return null.
		if (this.isShowLabel() == false){
			return false;
		}
		
		boolean[] showLabels = getShowLabels();
		boolean showFlag = false;
		for(int i = 0; i < showLabels.length; ++i)
			if (showLabels[i]){
				showFlag = true;
			}
		
		if (showFlag)
			return true;
		else
			return false;
	}
	
	public void buildLabelList(TraceModel sampleModel, ISample sample)
	{
		// Returns without changes when the trace has no peaks or labels are off. Otherwise the
		// label list is replaced with one label per selectable, in sPeaks order.
		if (sampleModel.peaks == null)
			return;
		
		if (this.shouldGenerateLabel() == false)
			return;
		
		ExtendedPositionLabel peakLabel = null;
		sampleModel.peakLabels = new ArrayList<ExtendedPositionLabel>();
		Iterator<ISelectable> itr = sampleModel.sPeaks.iterator();
		while(itr.hasNext()){
			ISelectable sp = itr.next();
			
			// Uses the showLabels field, which shouldGenerateLabel refreshed through getShowLabels
			// just above.
			peakLabel = makePeakLabel(sp, (IPeak)sp.getDataObject(), showLabels);
			sampleModel.peakLabels.add(peakLabel);
		}
	}

	public void adjustOffscale() {
	}

	public void adjustUnitMode(boolean isBasePairs, boolean buildFlag) {
		// true selects base-pair units, stored as ANALYZED_RAW, and false selects scan units,
		// stored as ANALYZED_ONLY. Cached data is reset, and the view reloads only when buildFlag
		// is set and panes exist.
		if (isBasePairs)
			this.unitMode = PlotModel.ANALYZED_RAW;
		else
			this.unitMode = PlotModel.ANALYZED_ONLY;

		this.resetData();

		if (plotData != null && plotData.size() > 0 && buildFlag) {
			viewModel.notifyReload(null);
		}
	}


	private void resetData() {
		// Off-scale series are dropped from every cached model. Panes are then unloaded and
		// reinitialized, and the caches are cleared only when at least one pane exists.
		Iterator<ISampleModel> smItr = controlSampleModel.values().iterator();
		while(smItr.hasNext()){
			ISampleModel sm = smItr.next();
			sm.nullifyOffScaleDataSeries();
		}

		smItr = normalSampleModel.values().iterator();
		while(smItr.hasNext()){
			ISampleModel sm = smItr.next();
			sm.nullifyOffScaleDataSeries();
		}

		if (plotData != null && plotData.size() > 0) {
			Iterator<SinglePlotModel> itr = plotData.iterator();
			while (itr.hasNext()) {
				SinglePlotModel spm = itr.next();
				spm.unloadData(false);
				spm.init(true);
			}

			controlSampleModel.clear();
			normalSampleModel.clear();
		}
	}

	public double getDyeScaleFactor(int dye) {
		return dyeScales[dye];
	}

	public void updatePeakLabels(List<ISelectable> toLabel) {
		Iterator<ISelectable> itr = toLabel.iterator();
		// Each selectable must already have a label; its content is rewritten in place.
		boolean[] showLabels = this.getShowLabels();
		while(itr.hasNext()){
			ISelectable s = itr.next();
			generatePeakLabelContent(s.getLabel(), 
					(IPeak)s.getDataObject(), showLabels);
		}		
	}

	public ExtendedPositionLabel makePeakLabel(ISelectable s, IPeak p, boolean[] showlabels){

		ExtendedPositionLabel peakLabel = new ExtendedPositionLabel(s);
		this.generatePeakLabelContent(peakLabel, p, showlabels);
		return peakLabel;
	}


	public void generatePeakLabelContent(ExtendedPositionLabel peakLabel, IPeak p, boolean[] showlabels){

		// In base-pair units the label value is the base-pair position with two decimals.
		// Otherwise it is the scan number.
		if (this.unitMode == PlotModel.ANALYZED_RAW)
			peakLabel.setValue(ToolBox.formatNumber(p.getPositionBP(), 2));
		else
			peakLabel.setValue(p.getScanNumber());

		// Lines are rebuilt from scratch in the fixed order H, A, S, D, C. A height of 1234.7
		// gives "H: 1234", because the cast truncates.
		peakLabel.getLabels().clear();

		if (showlabels[0])
			peakLabel.addLabel("H: " + String.valueOf((int) p.getHeight()));

		if (showlabels[1]){
			if (this.unitMode == PlotModel.ANALYZED_RAW)
				peakLabel.addLabel("A: " + String.valueOf(ToolBox.formatNumber(p.getPeakAreaBP(), 1)));
			else
				peakLabel.addLabel("A: " + String.valueOf(ToolBox.formatNumber(p.getPeakArea(), 1)));
		}

		if (showlabels[2])
			peakLabel.addLabel("S: " + String.valueOf(ToolBox.formatNumber(p.getPositionBP(),2)));

		if (showlabels[3])
			peakLabel.addLabel("D: " + String.valueOf((int) p.getScanNumber()));

		if (showlabels[4])
			if (p.getLabel() == null)
				peakLabel.addLabel("C:");
			else
				peakLabel.addLabel("C: " + p.getLabel());
	}
	
	public ISelectable getISelectable(IPeak peak)
	{
		// Control models are searched first, then normal ones. The result is null when the peak
		// belongs to no cached sample model.
		ISelectable s = findSelectablePeak(peak, this.controlSampleModel.values());
		if (s == null)
			s = findSelectablePeak(peak, this.normalSampleModel.values());
		
		return s;
	}
	
	private ISelectable findSelectablePeak(IPeak peak, Collection<ISampleModel> smc)
	{
		ISelectable ret = null;
		
		if (smc == null || smc.size() == 0)
			return ret;
		
		Iterator<ISampleModel> itr = smc.iterator();
		while(itr.hasNext())
		{
			ISampleModel sm = itr.next();
			// Asks each cached sample model for the analyzed trace of the peak's dye, then matches
			// selectables by identity of their data object.
			TraceModel tm = sm.getTraceModel(DYES[peak.getDyeIndex()], false);
			
			Iterator<ISelectable> sitr = tm.sPeaks.iterator();
			while(sitr.hasNext()){
				ISelectable s = sitr.next();
				if (s.getDataObject() == peak){
					ret = s;
					break;
				}
			}
			
			if (ret != null)
				break;
		}
		return ret;
	}
	public boolean isShowLabel() {
		if (processor.getPlotLabelStg() == null)
			return false;
		
		return processor.getPlotLabelStg().isShowLabels();
	}

	public boolean isRetainLabel() {
		if (processor.getPlotLabelStg() == null)
			return false;
		
		return processor.getPlotLabelStg().isRetainLabel();
	}

	public boolean isDisplayLegend() {
		if (processor.getPlotColorStg() == null)
			return false;
		
		return processor.getPlotColorStg().isShowLegend();
	}

	public boolean isCustomColor() {
		if (processor.getPlotColorStg() == null)
			return false;
		
		// Color mode 1 counts as custom colors.
		return processor.getPlotColorStg().getColorMode() == 1;
	}

	private boolean shouldUnloadSeries(boolean isControl){
		
		// A single pane, or none, never triggers unloading.
		if (plotData.size() <= 1){
			return false;
		}
		
		int controlSpmSize = 0;
		int normalSpmSize = 0;
		Iterator<SinglePlotModel> itr = plotData.iterator();
		while(itr.hasNext())
		{
			SinglePlotModel spm = itr.next();
			if (spm.isControl())
				controlSpmSize++;
			else
				normalSpmSize++;
		}

		// Control panes that go on top are compared with the control grid. Any other pane compares
		// the normal grid with the total pane count. For example, a 1 by 4 control grid with 6
		// control panes returns true.
		if (isControl && layout.isControlToTop())
			if (layout.getControlColumn() * layout.getControlRow() >= controlSpmSize)
				return false;
			else
				return true;
		else
			if (layout.getNormalColumn() * layout.getNormalRow() >= controlSpmSize + normalSpmSize)
				return false;
			else
				return true;
	}
	
	/**
	 * Computes the x range of the data of the single plot model.
	 * @param spm
	 */
	public void computeDataMinMax_X(SinglePlotModel spm) 
	{
		// Each bound starts at an extreme value and is narrowed by every used sample. The analyzed
		// range is in scans or base pairs by unitMode, and NaN values are skipped.
		double min = Double.MAX_VALUE;
		double max = Double.MIN_VALUE;
		
		List<ISample> usedSamples = spm.getUsedSamples();
		int dataMode = spm.getDataMode();
		
		Iterator<ISample> sitr = usedSamples.iterator();
		ISample s = null;
		while(sitr.hasNext())
		{
			s = sitr.next();
			
			if (dataMode == ANALYZED_ONLY || dataMode == ANALYZED_RAW)
			{
				if (this.unitMode == ANALYZED_ONLY){
					double value = s.getAnalyzedMinScan();
					if (Double.isNaN(value) == false &&
							min > value)
						min = value;

					value = s.getAnalyzedMaxScan();
					if (Double.isNaN(value) == false &&
							max < value)
						max = value;
				}else{
					double value = s.getAnalyzedMinBasepair();
					if (Double.isNaN(value) == false &&
							min > value)
						min = value;

					value = s.getAnalyzedMaxBasepair();
					if (Double.isNaN(value) == false &&
							max < value)
						max = value;
				}
			}
			
			// Raw data in scan units uses the raw scan range. In base pairs it uses the analyzed
			// base-pair range, because raw x values are mapped onto that axis.
			if (dataMode == RAW_ONLY || dataMode == ANALYZED_RAW){
				if (this.unitMode == ANALYZED_ONLY){
					double rawMin = s.getRawMinScan();
					if (min > rawMin)
						min = rawMin;
					
					double rawMax = s.getRawMaxScan();
					if (max < rawMax)
						max = rawMax;
				} else { //bp
					
					double value = s.getAnalyzedMinBasepair();
					if (Double.isNaN(value) == false &&
							min > value)
						min = value;

					value = s.getAnalyzedMaxBasepair();
					if (Double.isNaN(value) == false &&
							max < value)
						max = value;
				}
			}
		}
		
		spm.setPlotDataMin_X(min);
		spm.setPlotDataMax_X(max);
	}

	/**
	 * Computes the y range of the data of the single plot model.
	 * @param spm
	 * @param noRawLoad, true, don't load
	 */
	public void computeDataMinMax_Y(SinglePlotModel spm, boolean noRawLoad) 
	{
		double min = Double.MAX_VALUE;
		double max = Double.MIN_VALUE;
		
		List<ISample> usedSamples = spm.getUsedSamples();
		int dataMode = spm.getDataMode();
		boolean[] shownDyes = spm.getShownDyes();
		List<ISample> unloadSamples = new ArrayList<ISample>();
		Iterator<ISample> sitr = usedSamples.iterator();
		ISample s = null;
		while(sitr.hasNext())
		{
			s = sitr.next();
			
			if (dataMode == ANALYZED_ONLY || dataMode == ANALYZED_RAW)
			{
				for(int i = 0; i < shownDyes.length; ++i)
					if (shownDyes[i])
					{
						double value = s.getAnalyzedMinRfu(i);
						
						if (Double.isNaN(value) == false && min > value)
							min = value;

						// The maximum is multiplied by the pane's scaling factor for the dye, so
						// the y range follows adjustDyeScale. The minimum is not scaled.
						value = s.getAnalyzedMaxRfu(i); //not scaled
						value = value * spm.getScalingFactorForDye(s,i, false);
						if (Double.isNaN(value) == false && max < value)
							max = value;
					}
			}
			
			if (dataMode == RAW_ONLY || dataMode == ANALYZED_RAW){
			
				// Raw minima and maxima are cached on the sample. When the cache is empty and
				// loading is allowed, raw data is read once per sample, and every electropherogram
				// fills its own dye's entries.
				boolean hasLoadRawData = false;
				for(int i = 1; i < shownDyes.length; ++i)
					if (shownDyes[i])
					{
						double rawMin = s.getRawMinRfu(i);
						if (Double.isNaN(rawMin) && noRawLoad == false && hasLoadRawData == false){
							List<IElectropherogram> rawData = s.getRawData();
							if (rawData != null) {
								hasLoadRawData = true;
								for(int k = 0; k < rawData.size(); ++k){
									int dye = rawData.get(k).getDyeIndex();
									double[] signals = rawData.get(k).getSignalAsDoubleArray();
									s.setRawMinRfu(dye, ToolBox.minValue(signals));
									rawMin = s.getRawMinRfu(i);
									
									s.setRawMaxRfu(dye, ToolBox.maxValue(signals));
								}
								unloadSamples.add(s);
							}
						}

						if (min > rawMin)
							min = rawMin;
						double rawMax = s.getRawMaxRfu(i);//not scaled
						rawMax = rawMax * spm.getScalingFactorForDye(s,i, true);
						if (max < rawMax)
							max = rawMax;
					}

				// Samples whose raw data was read just for this measurement are released through
				// the DAO when the panes do not all fit the grid. Otherwise they stay in the list
				// and may be released after a later sample.
				if (unloadSamples.size() > 0){
					if (this.shouldUnloadSeries(spm.isControl()))
					{
						
						ISampleDAO dao = ObjectFactory.instance().get(ISampleDAO.class);
						Iterator<ISample> itr = unloadSamples.iterator();
						while(itr.hasNext()){
							dao.unloadRawData(itr.next());
						}
						
						unloadSamples = new ArrayList<ISample>();
					}
				}
			}
						
		}
		
		// Bounds still at their start values mean nothing was measured, and become NaN.
		if (min == Double.MAX_VALUE)
			min = Double.NaN;
	
		if (max == Double.MIN_VALUE)
			max = Double.NaN;
		
		spm.setPlotDataMin_Y(min);
		spm.setPlotDataMax_Y(max);
	}

	public double computeSizingCurveMax_Y(SinglePlotModel spm) {
		// Returns NaN when sizing curves are hidden, the pane shows raw data only, or it has no
		// samples.
		if (this.isSizingCurveDisplay() == false || spm.getDataMode() == RAW_ONLY)
			return Double.NaN; 

		List<ISample> usedSamples = spm.getUsedSamples();
		if (usedSamples.size() < 1)
			return Double.NaN;
		
		double max = Double.MIN_VALUE;
		
		Iterator<ISample> sampleItr = usedSamples.iterator();
		
		ISample s = null;
		while(sampleItr.hasNext())
		{
			double v = 0;
			
			s = sampleItr.next();
			if (this.unitMode == ANALYZED_ONLY)
				v = s.getAnalyzedMaxBasepair();
			else
				v = s.getAnalyzedMaxScan();

			if (Double.isNaN(v) == false && v > max)
				max = v;
		}
		
		if (max == Double.MIN_VALUE)
			max = Double.NaN;
		
		return max;
	}

	// Drops all samples, caches, panes and remembered state, and clears the project that all
	// instances share.
	public void cleanUp() {
		samples = null;
		normalSamples = null;
		controlSamples = null;
		
		normalSampleModel = new Hashtable<ISample, ISampleModel>();
		controlSampleModel = new Hashtable<ISample, ISampleModel>();

		plotData = null;
		currentSPM = null;
		
		selectableMap = new Hashtable<String, List<SelectableProxy>>();
		
		currentProject = null;
	}
		
	
	public void setCurrentProject(IProject project)
	{
		PlotModel.currentProject = project;
	}

	// Needs setCurrentProject to have been called. The lookup key is made from the sample's full
	// path, the dye and the raw flag.
	public static DyeColor getUserColor(TraceModel model)
	{
		if (model == null)
			return null;
		
		traceKey.setSampleFile(model.sample.getFullpathFileName());
		traceKey.setDye(model.dye);
		traceKey.setRaw(model.isRawSeries());
		
		return currentProject.getColor(traceKey);
	}

	public static void setUserColor(ColorModel color, IPlotDataSeries series)
	{
		TraceModel model = (TraceModel) series;
		
		// A new Trace is built for each call, unlike getUserColor, which refills the shared
		// traceKey, so the key passed to putColor is not changed by later lookups.
		Trace key = new Trace();
		key.setSampleFile(model.sample.getFullpathFileName());
		key.setDye(model.dye);
		key.setRaw(model.isRawSeries());
		
		currentProject.putColor(key, new DyeColor(color.R, color.G, color.B));
	}
	
	private String getSelectableMapKey(ISample sample, int dye)
	{
		// Joins the sample's hash code and the dye; hash 12345 and dye 2 give "12345$$2".
		return sample.hashCode() + "$$" + dye;
	}
			
	public void addSelectableProxy(SelectablePeak selectable, SelectableProxy proxy)
	{
		String key = getSelectableMapKey(proxy.getPeak().getSample(),
						proxy.getPeak().getDye());
				
		// A proxy that matches this peak is kept, and its state is copied onto the new selectable,
		// so the peak reappears with its earlier selection and label state. A new proxy is added
		// only when no match exists.
		if (this.selectableMap.containsKey(key)){
			List<SelectableProxy> proxys = selectableMap.get(key);
			SelectableProxy same_proxy = null;
			Iterator<SelectableProxy> itr = proxys.iterator();
			while(itr.hasNext()){
				SelectableProxy p1 = itr.next();
				if (p1.getPeak().match(selectable.getPeak())){
					same_proxy = p1;
					break;
				}
			}
			
			if (same_proxy == null)
				proxys.add(proxy);
			else {
				selectable.setProperties(same_proxy.isSelected(), same_proxy.isLabelDisplayed());
			}
		}
		else {
			List<SelectableProxy> proxys = new ArrayList();
			proxys.add(proxy);
			
			selectableMap.put(key, proxys);
		}
	}

	private boolean removeSelectableProxy(ISample sample, ISelectable selectable)
	{
		boolean ret = false;
		IPeak peak = null;
		Object obj = selectable.getDataObject();
		// Returns false for data objects that are not peaks, and when no matching proxy is found
		// under the sample and dye key.
		if (obj instanceof IPeak == false)
			return false;
		else
			peak = (IPeak)obj;

		String key = getSelectableMapKey(sample, selectable.getDyeIndex());
				
		if (this.selectableMap.containsKey(key)){
			SelectableProxy same_proxy = null;
			
			List<SelectableProxy> proxys = selectableMap.get(key);
			
			Iterator<SelectableProxy> itr = proxys.iterator();
			while(itr.hasNext()){
				SelectableProxy p1 = itr.next();
				if (p1.getPeak().match(peak)){
					same_proxy = p1;
					break;
				}
			}
			
			if (same_proxy != null){
				proxys.remove(same_proxy);
				ret = true;
			}
		}
				
		return ret;
	}

	public SinglePlotModel getCurrentSPM(){
		return currentSPM;
	}

	public void updateSelectableMap(SelectablePeak selectable) {
		String key = getSelectableMapKey(selectable.getSample(), selectable.getDyeIndex());
		
		if (this.selectableMap.containsKey(key)){
			// Updates every matching proxy, not just the first, so duplicates under one key stay
			// in step.
			Iterator<SelectableProxy> itr = this.selectableMap.get(key).iterator();
			while(itr.hasNext()){
				SelectableProxy p1 = itr.next();
				if (p1.getPeak().match(selectable.getPeak())){
					p1.setLabelDisplayed(selectable.isLabelDisplayed());
					p1.setSelected(selectable.isSelected());
				}
			}
		}
		
	}

	// Defaults to 1 when there is no scaling setting.
	public int getScaleXAxisMode() {
		PlotScalingSetting scaleStg = processor.getPlotScalingStg(); 
		if (scaleStg != null)
			return scaleStg.getXAxisScaleMode();
		
		return 1;
	}
		
	
	// Sorts traces by ascending dye number, with null placed before non-null.
	class TraceComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			if(o1 == null)	
				return -1;
			if(o2 == null)
				return 1;
				
			TraceModel tm1 = (TraceModel)o1;
			TraceModel tm2 = (TraceModel)o2;
			
			int t1 = tm1.dye;
			int t2 = tm2.dye;
			if(t1 < t2)
				return -1;
		    else
				if(t1 > t2)
					return 1;
				else 
					return 0;	
		}
	}	
}
