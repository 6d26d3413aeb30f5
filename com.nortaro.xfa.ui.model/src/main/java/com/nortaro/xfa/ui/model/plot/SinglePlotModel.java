/*
 * Holds the traces of one plot area, loads them lazily through the owning PlotModel and keeps the
 * x and y bounds that scale the plot. The constructor calls init, which asks the PlotModel to
 * compute bounds for the used samples. The series getters call loadData first when the model is
 * unloaded, and loadData has the PlotModel fill the lists, then recomputes bounds. unloadData
 * drops the lists, and the next getter reloads them. selectPeaks applies a stored selection map to
 * the peaks attached to the loaded series.
 */
package com.nortaro.xfa.ui.model.plot;

import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.chart.common.ISinglePlotModel;
import com.nortaro.xfa.chart.common.model.ChartSeriesData;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.ui.model.Activator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.Status;

/*
 *  a SinglePlotModel groups plot data series (sample traces) sharing
 *  a single y scale and x scale, within a PlotModel
 */
public class SinglePlotModel implements ISinglePlotModel {
	
	private List <IPlotDataSeries> series; 
	private List <IPlotDataSeries> offScaleSeries;
	private List <IPlotDataSeries> sizingCurveSeries;
	
	private PlotModel plotModel;
	
	private boolean isControl = false;
	private List <ISample> usedSamples;
	private boolean [] shownDyes;
	
	private boolean isLoaded = false;
	private int dataMode;
	
	/**
	 * NaN means not yet computed; the PlotModel fills these through the setters, and the y getters
	 * recompute while the value is NaN.
	 */
	private double max_X = Double.NaN;
	private double max_Y = Double.NaN;	
	private double min_X = Double.NaN;
	private double min_Y = Double.NaN;	
	private double sizingMax_Y = Double.NaN;	
	
	private int order = 0;
	
	/**
	 * For each sample, a list of {dye index, order} pairs naming the peaks to select; set through
	 * setPeakSelection and read by selectPeaks.
	 */
	private HashMap <ISample, List <int[]>> peakSelection;
	
	
	public SinglePlotModel () {
		
	}
	
	public SinglePlotModel( PlotModel plotModel, boolean isControl, List <ISample> usedSamples, boolean [] shownDyes, int dataMode) {
		this.plotModel = plotModel;
		this.isControl = isControl;
		this.usedSamples = usedSamples;
		this.shownDyes = shownDyes;
		this.dataMode = dataMode;
		init(true);
	}

	
	public void init(boolean computeScaleFactor) {
		// With no samples nothing is computed, so all bounds stay NaN.
		if (usedSamples == null || usedSamples.size() ==0) 
			return;
		
		plotModel.computeDataMinMax_X(this); 
		// The constructor passes true and loadData passes false, so only the first computation
		// asks for scale factors.
		plotModel.computeDataMinMax_Y(this, computeScaleFactor);  // will compute max/min y
		sizingMax_Y = plotModel.computeSizingCurveMax_Y(this);
				
	
	}
	
	public void loadData( ) {
		try {
				plotModel.loadSinglePlotModel(this);
				init(false);
			
			
		} catch (Exception ex) {
			Activator.getDefault().getLog().log(new Status( Status.ERROR, "com.nortaro.xfa.ui.model", 0, "Problem loadData in SinglePlotModel", ex));
			
		}
		isLoaded = true;
		
		// unload the plot models that are not currently in use
		if (plotModel.getCurrentSPM() != null) {
			plotModel.unloadUnusedSinglePlotModels(plotModel.getCurrentSPM(), this);	
		}
		
	}
	
	/**
	 * Does nothing when the model is not loaded. With notifyAndClear false, only the local lists
	 * are dropped and the PlotModel is not told.
	 */
	public void unloadData (boolean notifyAndClear) {
		if (!isLoaded)
			return;
		isLoaded = false;
		series = null;
		offScaleSeries = null;
		sizingCurveSeries = null;
		
		if (notifyAndClear) {
			plotModel.unloadSinglePlotModel(this);
		}
		
		
		
	}
	
	public PlotModel getPlotModel() {
		return plotModel;
	}
	
	@Override
	public List <IPlotDataSeries> getSeries() {
		if (!isLoaded())
			loadData();
		
		// Never returns null: after a failed or empty load, the caller gets a fresh empty list,
		// which is also stored.
		if (series == null) {
			series = new ArrayList <IPlotDataSeries>();
		}			
		
		return series;
	}

	public void setSeries(List<IPlotDataSeries> series) {
		this.series = series;
	}
	
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@Override
	public List <String> getTraceNames() {
		List <String> names = new ArrayList <String>();
		List <IPlotDataSeries> serieslist = getSeries();
		for (IPlotDataSeries series: serieslist) {
			String name = series.getSeriesName();
			if (!names.contains(name))
				names.add(name);
		}
		if (names.size() ==0) {// if no trace series, fall back to the sizing curves
			List <IPlotDataSeries> sizingcurves = getSizingCurveSeries();
			if (sizingcurves != null) {
			for (IPlotDataSeries series: sizingcurves) {
				String name = series.getSeriesName();
				if (!names.contains(name))
					names.add(name);
			}
			}		
			
		}
		return names;
	}	

	public boolean isControl() {
		return isControl;
	}
	

	public List <IPlotDataSeries> getOffScaleSeries() {
		if (!isLoaded())
			loadData();
		return offScaleSeries;
	}

	public void setOffScaleSeries(List<IPlotDataSeries> offScaleSeries) {
		this.offScaleSeries = offScaleSeries;
	}

	public List <IPlotDataSeries> getSizingCurveSeries() {
		if (!isLoaded())
			loadData();
		return sizingCurveSeries;
	}

	public void setSizingCurveSeries(List<IPlotDataSeries> sizingCurveSeries) {
		this.sizingCurveSeries = sizingCurveSeries;
	}


	public int getDataMode() {
		return dataMode;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	public boolean[] getShownDyes() {
		return shownDyes;
	}

	public List<ISample> getUsedSamples() {
		return usedSamples;
	}

	public void setUsedSamples(List<ISample> usedSamples) {
		this.usedSamples = usedSamples;
	}

	@Override
	public List<ChartSeriesData> extractAllSeries() {
		// series types: 1 traces, 4 off scale, 5 sizing curves
		List<ChartSeriesData>  extracteds = new ArrayList <ChartSeriesData>();
		// Traces are always added, even when empty; the other two groups are added only when their
		// lists are not null.
		List <IPlotDataSeries> serieslist = getSeries();
		extracteds.add(new ChartSeriesData(1, serieslist));
		serieslist = getOffScaleSeries();
		if (serieslist != null) {
			extracteds.add(new ChartSeriesData(4,serieslist));
		}
		serieslist = getSizingCurveSeries();
		if (serieslist != null) {
			extracteds.add(new ChartSeriesData(5,serieslist));
		}
		return extracteds;
	}

	@Override
	public double getPlotDataMax_X() {
		return max_X;
	}

	@Override
	public double getPlotDataMax_Y(boolean valueOnly) {
		// With valueOnly, the cached value is returned as is, NaN included; otherwise a NaN first
		// triggers a y recomputation without scale factors.
		if (valueOnly)
			return max_Y;
		else {
			if (Double.isNaN(max_Y)) {
				plotModel.computeDataMinMax_Y(this, false);
			}
		}		
		return max_Y;
	}

	@Override
	public double getPlotDataMin_X() {
		return min_X;
	}

	@Override
	public double getPlotDataMin_Y(boolean valueOnly) {
		if (valueOnly)
			return min_Y;
		else {
			if (Double.isNaN(min_Y)) {
				plotModel.computeDataMinMax_Y(this, false);
			}
		}	
		return min_Y;
	}
	

	public boolean isScaleToMaxYMode() {
		return plotModel.getYAxisScaleMode() == 2;
	}


	/**
	 * Data mode 2 has both raw and analyzed data, 3 has only raw and 1 has only analyzed.
	 */
	public boolean hasRawData() {
		return dataMode == 2 || dataMode == 3;
	}
	

	public boolean hasAnalyzedData() {
		return dataMode == 2 || dataMode == 1;
	}

	/**
	 * Returns the value from init or the setter; valueOnly has no effect here.
	 */
	@Override
	public double getSizingCurveMax_Y(boolean valueOnly) {
		return sizingMax_Y;
	}

	public void setPlotDataMax_X(double max_X) {
		this.max_X = max_X;
	}

	public void setPlotDataMax_Y(double max_Y) {
		this.max_Y = max_Y;
	}

	public void setPlotDataMin_X(double min_X) {
		this.min_X = min_X;
	}

	public void setPlotDataMin_Y(double min_Y) {
		this.min_Y = min_Y;
	}

	public void setSizingCurveMax_Y(double sizingMax_Y) {
		this.sizingMax_Y = sizingMax_Y;
	}
	
	@Override
	public void setPeakSelection (Object selection) {
		peakSelection = (HashMap<ISample, List <int[]>>) selection;
	}

	/* will select peaks based on the peak selection map (dye index, order per sample)
	 * return x value of the first selected peak, NaN if nothing
	 * 
	 */
	@Override
	public double selectPeaks() {
	
	// The loop reads the series field directly and does not load, so the data must already be
	// loaded.
	if (peakSelection == null)
		return Double.NaN;
	
	double peakx = Double.NaN;
	
	for (ISample sample: peakSelection.keySet()) {
		
		if (!usedSamples.contains(sample))
			continue;
		
		List <int []> sids = peakSelection.get(sample);
		
		for (IPlotDataSeries series: this.series) {
			if (series.getParent() == sample) {
				
				// additional data has list of the ISelectable objects (one per peak)
				List <ISelectable> selectables = (List <ISelectable>) series.getAdditionalData(0); 
				
				if (selectables == null || selectables.size() ==0)
					continue;
				
				// Each selectable is first cleared, then selected if any pair matches its dye and
				// order. For sids {{0,2},{1,5}}, only the peaks with dye 0 order 2 and dye 1 order
				// 5 end up selected.
				for (ISelectable selectable: selectables) {
					selectable.setSelected(false);
					for (int [] sinfo: sids) {
						if (sinfo[0] == selectable.getDyeIndex() && sinfo[1] == selectable.getOrder()) {
							selectable.setSelected(true);
							// Only the first match sets the result, the start of its range.
							// HashMap key order is not defined, so with several samples, which
							// peak comes first is not fixed.
							if (Double.isNaN(peakx))
								peakx = selectable.getObjectXDataRange().x;		
						}
					}				
				}			
				
			}
		}
		
	}
	return peakx;
	
	}


	public void reclaimMemory() {
		// Control models are left loaded; only result models trigger the unloading of unused
		// models.
		if (!isControl())
			plotModel.unloadUnusedSinglePlotModels(this); // not reclaiming control memory, reclaiming result memory
	}


	public double getScalingFactorForDye(ISample sample, int dye, boolean raw) {
		// Uses the trace's own legend scale when loaded and the trace exists; otherwise it falls
		// back to the PlotModel's per-dye factor.
		if (isLoaded()) {
			TraceModel traceModel = plotModel.getTraceModel(sample,  dye, raw);
			if (traceModel != null) {
				return traceModel.getLegend().getScaleFactor();
			}	
		}
		return plotModel.getDyeScaleFactor(dye);
	}

	@Override
	public boolean isShowLegend() {
		return plotModel.isDisplayLegend();
	}


}
