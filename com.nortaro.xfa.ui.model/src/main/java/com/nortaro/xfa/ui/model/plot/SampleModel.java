/*
 * Builds and caches the plottable trace models of one sample, one per dye, for analyzed and raw
 * electropherogram data, plus its off-scale and sizing-curve series. The constructor runs
 * buildSampleModel only when the plot's dye mode is 1. buildSampleModel walks the visible dyes
 * through processAnalyzed and processRaw, while getTraceModel builds a single dye on demand
 * through the same fill methods. Both store their results in the analyzed or raw table keyed by
 * dye. The scan and base-pair x arrays and the per-dye peak lists are computed once and shared by
 * every trace of the sample, while the off-scale and sizing-curve series are built lazily on the
 * first get.
 */
package com.nortaro.xfa.ui.model.plot;

import com.nortaro.xfa.chart.common.ILegend;
import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.chart.common.model.ColorModel;
import com.nortaro.xfa.chart.common.model.CustomLegend;
import com.nortaro.xfa.chart.common.model.PaintStyleModel;
import com.nortaro.xfa.chart.common.model.PlotDataSeries;
import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.sample.DyeColor;
import com.nortaro.xfa.core.domain.sample.IAnalysisResult;
import com.nortaro.xfa.core.domain.sample.IElectropherogram;
import com.nortaro.xfa.core.domain.sample.IOffscale;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class SampleModel implements ISampleModel
	{
		private ISample sample;
		/**
		 * Analyzed trace models keyed by dye, filled by processAnalyzed and getTraceModel;
		 * assignRawBasePairData reads them to reuse their base-pair x data.
		 */
		private Hashtable<Integer, TraceModel> traceTab = new Hashtable<Integer, TraceModel>();
		/**
		 * Raw trace models keyed by dye, kept apart from traceTab so one dye can have both an
		 * analyzed and a raw trace.
		 */
		private Hashtable<Integer, TraceModel> rawTab = new Hashtable<Integer, TraceModel>();	
		/**
		 * Recomputed from whether the sample has an analysis result each time a model is built,
		 * and cleared when reading analyzed data fails.
		 */
		private boolean hasAnalyzedData = false;
		private PlotModel plotModel;
		/**
		 * One peak list per dye index 0 to 5, filled once by processSamplePeaks; it stays empty
		 * until then, which is what callers test before filling it.
		 */
		private List<List<IPeak>> dyePeaks = new ArrayList<List<IPeak>>(6);

		private IPlotDataSeries offScaleSeries = null;
		private List<IPlotDataSeries> sizingCurveSeries = null;
		/**
		 * Index 0 holds the size-call map curve and index 1 the size-matched peaks;
		 * sizingCurveSeries shows them with axes chosen by unit mode.
		 */
		private IPlotDataSeries[] internalSizingCurves = null;		//only [scanNo, bp] 

		/**
		 * Lazily filled x-axis caches shared by every trace of this sample; once non-empty they
		 * are returned as they are, whatever the arguments of later calls.
		 */
		private double[] xScan_Analyzed;
		private double[] xScan_Raw;
		private double[] xBasepair;

		SampleModel(ISample sample, PlotModel plotModel)
			{
				this.sample = sample;
				this.plotModel = plotModel;
				// In other dye modes the tables start empty, and traces are built one dye at a
				// time through getTraceModel.
				if (plotModel.getDyeMode() == 1)
					buildSampleModel(plotModel.getDataMode(), plotModel.getUnitMode(), plotModel.getDisplayedDyes(), plotModel.getDyeScales());
			}

		/**
		 * Returns base pairs for mode 2 and scan numbers for any other mode, both taken from the
		 * analysis size-call map and cached; it returns null and caches nothing when the map has
		 * no data, so the next call asks again.
		 */
		private double[] getAnalyzed_XData(IAnalysisResult analysis, int xAxisMode) throws DataAccessException
			{
				double[] x = null;
				if (xAxisMode == 2)		//base pair axis
					{
						if (xBasepair != null && xBasepair.length > 0)
							return xBasepair;
						double bp[] = analysis.getBasepairFromSizeCallMap();

						if (bp != null)
							{
								x = new double[bp.length];
								// The base pairs are copied into a new array before caching.
								System.arraycopy(bp, 0, x, 0, bp.length);
								xBasepair = x;
							}
					}
				else
					{
						if (xScan_Analyzed != null && xScan_Analyzed.length > 0)
							return xScan_Analyzed;
						int xData[] = analysis.getScanNumberFromSizeCallMap();
						if (xData != null)
							{
								x = new double[xData.length];
								for (int i = 0; i < xData.length; ++i)
									x[i] = xData[i];
								xScan_Analyzed = x;
							}
					}
				return x;
			}

		/**
		 * Raw scans are numbered consecutively from the sample's raw start point, so start 100
		 * with len 3 gives 100, 101, 102; len is ignored once the cache is set.
		 */
		private double[] getRaw_XScanData(int len)
			{
				if (xScan_Raw != null && xScan_Raw.length > 0)
					return xScan_Raw;
				int startScan = sample.getRawDataStartPt();
				double[] x = new double[len];
				for (int i = 0; i < len; i++)
					x[i] = startScan + i;
				xScan_Raw = x;
				return x;
			}

		/**
		 * Splits the analysis peaks into six per-dye lists by dye index, then sorts lists 1 to 5
		 * by scan number; each peak's dye index must lie in 0 to 5.
		 */
		private void processSamplePeaks(IAnalysisResult analysis)
			{
				List<IPeak> peaks = analysis.getPeaks();
				// The six lists are created first, so even an analysis without peaks leaves
				// dyePeaks non-empty and it is not filled a second time.
				for (int i = 0; i < 6; i++)
					dyePeaks.add(new ArrayList<IPeak>());

				if (peaks != null)
					for (IPeak p : peaks)
						dyePeaks.get(p.getDyeIndex()).add(p);

				for (int i = 1; i <6; ++i)
					Collections.sort(dyePeaks.get(i), new Comparator<IPeak>()
						{
							public int compare(IPeak p1, IPeak p2)
								{
									// Compares by the difference of scan numbers cast to int,
									// giving ascending scan order.
									return (int)(p1.getScanNumber() - p2.getScanNumber());
								}});
			}

		/**
		 * Fetches the shared x data for the unit mode, makes sure the peaks are split, then fills
		 * or refreshes the analyzed model of each visible dye; the visibility and scale arrays are
		 * indexed by dye index.
		 */
		private void processAnalyzed(IAnalysisResult analysis, int unitMode, boolean[] dyeVisibleList, double[] multScales) throws DataAccessException
			{
				double[] xData = getAnalyzed_XData(analysis, unitMode);
				List<IElectropherogram> trList = sample.getAnalysisResult().getAnalyzedData();
				TraceModel trModel;
				if (dyePeaks.size() == 0)
					processSamplePeaks(analysis);	//fill dyePeaks
				if (trList == null)
					return;
				for (IElectropherogram tr : trList)
					if (dyeVisibleList[tr.getDyeIndex()])
						{
							// Reuses the dye's existing model, so repeated builds update it in
							// place rather than replacing it.
							trModel = getUnNullTraceModel(tr.getDyeIndex(), false);
							trModel = fillAnalyzedTraceModel(tr, trModel, xData, unitMode, multScales[tr.getDyeIndex()]);
							if (trModel != null)
								traceTab.put(trModel.dye, trModel);
						}
			}

		/**
		 * With tr null, the trace is looked up by the model's dye, as getTraceModel does; the
		 * method returns null if the sample has no analyzed trace for that dye.
		 */
		private TraceModel fillAnalyzedTraceModel(IElectropherogram tr,	TraceModel trModel, double[] xData, int unitMode, double yMult) throws DataAccessException
			{
				if (tr == null)
					{
						int dye = trModel.dye;
						List<IElectropherogram> trList = sample.getAnalysisResult().getAnalyzedData();
						if (trList == null)
							return null;
						for (IElectropherogram trace : trList)
							if (trace.getDyeIndex() == dye)
								{
									tr = trace;
									break;
								}
					}
				if (tr == null)			
					return null;			//non-existant dye

				// getTraceModel passes null x data, so the shared cached axis for the unit mode is
				// fetched here.
				if (xData == null)
					xData = getAnalyzed_XData(sample.getAnalysisResult(), unitMode);

				// Only the array for the current unit is set; the other axis array keeps its
				// earlier value.
				if (unitMode == 2)		//base pair axis
					trModel.xBPs = xData;
				else
					trModel.xScans = xData;

				double[] yData = tr.getSignalAsDoubleArray();

				trModel.yAnalyzed = yData;
				trModel.setY(trModel.yAnalyzed);

				updateLegend(trModel, yMult);

				if (dyePeaks.size() == 0)
					processSamplePeaks(sample.getAnalysisResult());

				trModel.peaks = dyePeaks.get(tr.getDyeIndex());
				trModel.sPeaks = new ArrayList<ISelectable>();
				SelectablePeak sp;
				int count = 0;
				// Each peak is wrapped in a selectable peak and registered with the plot model
				// through a proxy keyed by dye, scan number and sample; order numbers run from 1
				// in the list's scan order.
				for (IPeak p : trModel.peaks)
					{
						sp = new SelectablePeak(p, sample, trModel, false, plotModel);
						plotModel.addSelectableProxy(sp, new SelectableProxy(sp.isSelected(), sp.isLabelDisplayed(), new PeakProxy(p.getDyeIndex(), p.getScanNumber(), sp.getSample())));
						sp.setOrder(++count);			//to track last position in sorted order 
						trModel.sPeaks.add(sp);
					}
				plotModel.buildLabelList(trModel, sample);
				
				// The five-slot payload carries the selectable peaks and the peak labels, and the
				// last three slots stay null.
				trModel.setAdditionalData (new Object[] {trModel.sPeaks, trModel.peakLabels, null, null, null});
				
				return trModel;
			}
		
		/**
		 * Creates the legend from the dye's default color model if it is missing and applies the y
		 * scale. It then picks the drawing color: in the plot's custom-color mode, the legend's
		 * internal color, generated once if absent; otherwise a user color if one was set, else
		 * the dye color.
		 */
		private void updateLegend(TraceModel trModel, double yMult)
			{
				ILegend l = trModel.getLegend();
				if (l == null)
					{
						l = new CustomLegend(ColorModel.dyeColorModels[trModel.dye], null, 1.0);
						trModel.setLegend(l);
					}
				
				trModel.scaleY(yMult);
				
				DyeColor ddc;	//designated color
				ddc = PlotModel.getUserColor(trModel);
				
				// A user color from the plot model that differs from the legend's dye color is
				// stored as the internal color and marks the legend as user-colored, which the
				// branch below then uses.
				if (ddc != null)
					{
						if (!l.getDyeColor().sameAs(ddc.getR(), ddc.getG(), ddc.getB()))	//inconsistent data?
							{
								ColorModel newC = new ColorModel(ddc.getR(), ddc.getG(), ddc.getB());
								l.setInternalColor(newC);
								l.setHasUserColor(true);
								l.setCustomColor(newC);
							}
					}
				
				if (plotModel.isCustomColor())
					{
						if (l.getInternalColor() == null)
							l.setInternalColor(CustomColorGenerator.getInstance().getNextColor());
						
						l.setCustomColor(l.getInternalColor());
					}
				else
					if (l.hasUserColor())
						l.setCustomColor(l.getInternalColor());
					else
						l.setCustomColor(l.getDyeColor());
				
				trModel.setPaintStyle(new PaintStyleModel(l.getCustomColor()));
			}

		/**
		 * Builds raw models for the visible dyes, all sharing one raw scan axis whose length is
		 * that of the first trace's signal.
		 */
		private void processRaw(boolean[] dyeVisibleList, double[] multScales) throws DataAccessException
			{
				double[] xData;
				List<IElectropherogram> trList = sample.getRawData();
				if (trList == null || trList.size() < 1)
					return;
				int len = trList.get(0).getSignalAsDoubleArray().length;
				xData = getRaw_XScanData(len);
				TraceModel trModel;
				for (IElectropherogram tr : trList)
					if (dyeVisibleList[tr.getDyeIndex()])
						{
							// The raw model is looked up by the dye mapped through PlotModel.DYES
							// rather than by the raw dye index itself.
							trModel = getUnNullTraceModel(PlotModel.DYES[tr.getDyeIndex()], true);
							// Because xScans is set here and xData is passed non-null,
							// fillRawTraceModel keeps the raw scan axis whatever forceRaw is.
							trModel.xScans = xData;

							trModel = fillRawTraceModel(tr, trModel, xData, false, multScales[tr.getDyeIndex()]);
							if (trModel != null)
								rawTab.put(trModel.dye, trModel);
						}
			}

		/**
		 * With tr null, the raw trace is found by the model's dye; the method returns null when
		 * there is none.
		 */
		private TraceModel fillRawTraceModel(IElectropherogram tr, TraceModel trModel, double[] xData, boolean forceRaw, double yMult) throws DataAccessException
			{
				if (tr == null)
					{
						int dye = trModel.dye;
						List<IElectropherogram> trList = sample.getRawData();
						if (trList == null)
							return null;
						for (IElectropherogram trace : trList)
							if (trace.getDyeIndex() == dye)
								{
									tr = trace;
									break;
								}
					}
				if (tr == null)
					return null;			//non-existant dye

				double[] yData = tr.getSignalAsDoubleArray();

				// When no x data is passed, forceRaw picks the raw start-point scan axis;
				// otherwise the analyzed size-call scan numbers are used, so raw and analyzed
				// traces line up by scan number.
				if (forceRaw)
					{
						if (xData == null)
							xData = getRaw_XScanData(yData.length);
						trModel.xScans = xData;
					}
				else
					{
						if (xData == null)
							xData = getAnalyzed_XData(trModel.sample.getAnalysisResult(), 1);	//scan axis
						trModel.xScans = xData;
					}
				trModel.isRawData = true;
				trModel.setIsEditable(false);
				trModel.yRaw = yData;

				updateLegend(trModel, yMult);

				return trModel;
			}

		
		
		/**
		 * Data mode 1 builds analyzed traces only, 2 builds analyzed and then raw traces, and 3
		 * builds raw traces only; any other mode builds nothing.
		 */
		public void buildSampleModel(int dataMode, int unitMode, boolean[] dyeVisibleList, double[] multScales)
			{
				IAnalysisResult analysis = sample.getAnalysisResult();
				if (analysis == null)
					hasAnalyzedData = false;
				else
					hasAnalyzedData = true;
				switch (dataMode)
					{
						case 1:		//analyzed only
							if (!hasAnalyzedData)
								return;					//non-expected condition!!
							try
						{
							processAnalyzed(analysis, unitMode, dyeVisibleList, multScales);
							hasAnalyzedData = true;
						}
					catch (DataAccessException e)
						{
							hasAnalyzedData = false;
							e.printStackTrace();
						}
							break;
						// Mode 2 has no break, so after the analyzed pass it falls through into
						// the raw pass; a missing analysis only skips the analyzed pass.
						case 2:		//analyzed and raw
							if (hasAnalyzedData)
								{
									try
										{
											processAnalyzed(analysis, unitMode, dyeVisibleList, multScales);
											hasAnalyzedData = true;
										}
									catch (DataAccessException e)
										{
											hasAnalyzedData = false;
											e.printStackTrace();
										}
								}
						case 3:		//raw only
									try
									{
										processRaw(dyeVisibleList, multScales);
									}
								catch (DataAccessException e)
									{
										e.printStackTrace();
									}
							break;
					}
			}

			/**
			 * Unlike getTraceModel, a new model made here is neither filled nor stored; callers
			 * fill it and put it in the matching table.
			 */
			private TraceModel getUnNullTraceModel(Integer dye, boolean raw)
				{
					TraceModel t = getExistingTraceModel(dye, raw);
					if (t == null)
						{
							t = new TraceModel();
							t.dye = dye;
							t.sample = sample;
						}
					return t;
				}

		public TraceModel getExistingTraceModel(Integer dye, boolean raw)
			{
				if (raw)
					return rawTab.get(dye);
				else
					return traceTab.get(dye);
			}

		/**
		 * Returns the cached model for the dye, or builds and caches one; a failed or impossible
		 * build returns null and caches nothing, so later calls try again.
		 */
		public TraceModel getTraceModel(Integer dye, boolean raw)
			{
				TraceModel t = getExistingTraceModel(dye, raw);
				if (t == null)
					{
						t = new TraceModel();
						t.dye = dye;
						t.sample = sample;

						double yMult = plotModel.getDyeScaleFactor(dye);
						
						IAnalysisResult r = sample.getAnalysisResult();
						if (r != null)
							hasAnalyzedData = true;
						else
							hasAnalyzedData = false;

						
						if (raw)
							{
								try
									{
										// Raw data is mapped onto analyzed scan numbers only when
										// an analysis exists and the plot shows analyzed and raw
										// data together.
										if (hasAnalyzedData && plotModel.getDataMode() == 2)
											t = fillRawTraceModel(null, t, null, false, yMult);	//map raw and aligned by scan number (not rawXData)
										else
											t = fillRawTraceModel(null, t, null, true, yMult);	//no rawXData
									}
								catch (Exception e)
								{
									t = null;
									e.printStackTrace();
								}
							}
						else
							{
								try
									{
										if (hasAnalyzedData)
											t = fillAnalyzedTraceModel(null, t, null, plotModel.getUnitMode(), yMult);
										else
											t = null;	//no analyzed trace to build
									}
								catch (DataAccessException e)
									{
										t = null;
										hasAnalyzedData = false;
										e.printStackTrace();
									}
							}
						if (t != null)
							{
								if (raw)
									rawTab.put(dye, t);
								else
									traceTab.put(dye, t);
							}
					}
				return t;
			}

		/**
		 * Built on the first request and cached; it stays null when the sample has no off-scale
		 * regions, and then every call rebuilds it.
		 */
		public IPlotDataSeries getOffScaleDataSeries()
			{
				if (offScaleSeries == null)
					buildOffScaleDataSeries();
				return offScaleSeries;
			}

		public List<IPlotDataSeries> getSizingCurveDataSeries()
			{
				if (sizingCurveSeries == null)
					buildSizingCurveDataSeries();
				return sizingCurveSeries;
			}

		/**
		 * Forces the next getOffScaleDataSeries call to rebuild the series.
		 */
		public void nullifyOffScaleDataSeries() { offScaleSeries = null;	}
		
		/**
		 * With unit mode 1 the series get scan numbers on x and base pairs on y; any other mode
		 * swaps them so base pairs lie on x. Both lists must hold two entries.
		 */
		private void flipSizingCurveDataSeries(int unitMode)
			{
				if (sizingCurveSeries == null || internalSizingCurves == null)
					return;
				if (unitMode == 1)		//scan axis: scan number on x
					for (int i = 0; i < 2; ++i)
						{
							sizingCurveSeries.get(i).setX(internalSizingCurves[i].getX());
							sizingCurveSeries.get(i).setY(internalSizingCurves[i].getY());
						}
					else
						for (int i = 0; i < 2; ++i)
							{
								sizingCurveSeries.get(i).setX(internalSizingCurves[i].getY());
								sizingCurveSeries.get(i).setY(internalSizingCurves[i].getX());
							}
			}

		/**
		 * Builds two internal curves, the size-call map and the size-matched peaks, each as scan
		 * number against base pair. It also builds two display series carrying the sample's file
		 * name and the same paint styles, whose data the flip step fills for the current unit
		 * mode.
		 */
		private void buildSizingCurveDataSeries()
			{
				IAnalysisResult analysis = sample.getAnalysisResult();
				if (analysis == null)
					{
						sizingCurveSeries = null;
						internalSizingCurves = null;
						return;
					}
				int[] x = null;		//Scan number is x
				double[] y = null;	//BPs is y

				try
					{
						x = analysis.getScanNumberFromSizeCallMap();
						y = analysis.getBasepairFromSizeCallMap();
						// Returning here leaves both fields null, so the getter tries again on its
						// next call.
						if (x == null || y == null)
							return;

						internalSizingCurves = new PlotDataSeries[2];
						internalSizingCurves[0] = new PlotDataSeries();
						internalSizingCurves[1] = new PlotDataSeries();

						double[] xVal = new double[x.length];
						for (int i = 0; i < x.length; ++i)
							xVal[i] = x[i];
						
						int len = y.length;
						double[] yVal = new double[len];
						System.arraycopy(y, 0, yVal, 0, len);
						
						internalSizingCurves[0].setX(xVal);
						internalSizingCurves[0].setY(yVal);

						List<IPeak> peaks = getSizeMatchedPeaks(analysis.getPeaks());
						
						xVal = new double[peaks.size()];
						yVal = new double[peaks.size()];
						int i = 0;

						for (IPeak p : peaks)
							{
								xVal[i] = p.getScanNumber();
								yVal[i++] = p.getSizeMatchedBP();
							}

						internalSizingCurves[1].setX(xVal);
						internalSizingCurves[1].setY(yVal);
						
						internalSizingCurves[0].setPaintStyle(PlotViewModel.FIX_STYLE_RED);
						internalSizingCurves[1].setPaintStyle(PlotViewModel.FIX_STYLE_RED_SYMBOL);
						
						sizingCurveSeries = new ArrayList<IPlotDataSeries>();
						IPlotDataSeries pdS1 = new PlotDataSeries();
						pdS1.setSeriesName(this.sample.getFileName());
						IPlotDataSeries pdS2 = new PlotDataSeries();
						pdS2.setSeriesName(this.sample.getFileName());
						
						pdS1.setPaintStyle(this.internalSizingCurves[0].getPaintStyle());
						pdS2.setPaintStyle(this.internalSizingCurves[1].getPaintStyle());

						sizingCurveSeries.add(pdS1);
						sizingCurveSeries.add(pdS2);

						flipSizingCurveDataSeries(plotModel.getUnitMode());
					}
					catch (DataAccessException e)
						{
							e.printStackTrace();
							sizingCurveSeries = null;
							internalSizingCurves = null;
						}
			}

		private List<IPeak> getSizeMatchedPeaks(List<IPeak> peaks)
			{
				List<IPeak> sizeMatched = new ArrayList<IPeak>();
				if (peaks != null)
					for (IPeak p : peaks)
						if (p.isSizeMatched())
							sizeMatched.add(p);
				return sizeMatched;
			}

		
		/**
		 * Each off-scale region becomes one point whose x is its start and whose y is its end, in
		 * base pairs for unit mode 2 and in scans otherwise; the series is null when there is no
		 * analysis or no region.
		 */
		private void buildOffScaleDataSeries()
			{
				if (this.sample.getAnalysisResult() == null)
					{
						offScaleSeries = null;
						return;
					}

				List<IOffscale> list = this.sample.getAnalysisResult().getOffscales();

				if (list == null || list.size() == 0)
					{
						offScaleSeries = null;
						return;
					}
				
				if (offScaleSeries == null)
					offScaleSeries = new PlotDataSeries();

				double[] xVal = new double[list.size()];
				double[] yVal = new double[xVal.length];

				int i = 0;
				if (plotModel.getUnitMode() == 2)		//base pair axis
					{
						for (IOffscale os : list)
							{
								xVal[i] = os.getStartBP();
								yVal[i++] = os.getEndBP();
							}
					}
				else
					{
						for (IOffscale os : list)
							{
								xVal[i] = os.getStartScan();
								yVal[i++] = os.getEndScan();
							}
					}

				offScaleSeries.setX(xVal);
				offScaleSeries.setY(yVal);

				offScaleSeries.setPaintStyle(PlotViewModel.FIX_STYLE_MAGENTA);
			}

		/**
		 * Gives a raw trace base-pair x data, taken from the analyzed model of the same dye when
		 * present and otherwise from the size-call map. It then sets yMapped to the part of the
		 * raw signal those base pairs cover. xScans must already be set, and when there are more
		 * base pairs than scans, yMapped is left unchanged.
		 */
		public void assignRawBasePairData(TraceModel trModel)
			{
				IAnalysisResult analysis = trModel.sample.getAnalysisResult();

				if (analysis == null)
					return;

				TraceModel analyzedModel = traceTab.get(trModel.dye);

				if (analyzedModel != null)
					trModel.xBPs = analyzedModel.xBPs;

				if (trModel.xBPs == null)
					try
				{
					trModel.xBPs = getAnalyzed_XData(analysis, 2);
					if (trModel.xBPs == null)
						return;
				}
			catch (DataAccessException e)
				{
					e.printStackTrace();
					return;
				}

				// Equal lengths reuse the raw array itself as the mapped signal.
				if (trModel.xBPs.length == trModel.xScans.length)
					trModel.yMapped = trModel.yRaw;
				else
					if (trModel.xBPs.length < trModel.xScans.length)
						{
							int startIdx = 0, stopIdx = 0;
							try
							{
								int[] x = analysis.getScanNumberFromSizeCallMap();
								// The raw signal is cut to the scans inside the size-call map's
								// first and last scan numbers; raw scans 100 to 109 with a map
								// from 102 to 107 give startIdx 2, stopIdx 7 and six values.
								for (int idx = 0; idx < trModel.xScans.length; ++idx)
									if (trModel.xScans[idx] >= x[0])
										{
											startIdx = idx;
											break;
										}
								for (int idx = trModel.xScans.length - 1; idx >= 0; --idx)
										if (trModel.xScans[idx] <= x[x.length - 1])
											{
												stopIdx = idx;
												break;
											}
								int len = (stopIdx - startIdx + 1);
								double[] y = new double[len];
								System.arraycopy(trModel.yRaw, startIdx, y, 0, len);
								trModel.yMapped = y;
							}
					catch (DataAccessException e)
						{
							e.printStackTrace();
							// If the scan numbers cannot be read, the whole raw signal is used
							// instead.
							trModel.yMapped = trModel.yRaw;
						}
						}

			}
	};
