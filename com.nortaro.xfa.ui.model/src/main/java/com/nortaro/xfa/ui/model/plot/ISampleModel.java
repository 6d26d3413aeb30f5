package com.nortaro.xfa.ui.model.plot;

import com.nortaro.xfa.chart.common.IPlotDataSeries;

import java.util.List;

/**
 * Per-sample plot data. getTraceModel creates a trace model for a dye, while getExistingTraceModel
 * only looks one up. After nullifyOffScaleDataSeries, the next getOffScaleDataSeries call rebuilds
 * the series.
 */
public interface ISampleModel
{
    /**
     * Create a trace model for a dye
     */
    public TraceModel getTraceModel(Integer dyeIndex, boolean notify);

    /**
     * Get the existing trace model for a dye
     */
    public TraceModel getExistingTraceModel(Integer dyeIndex, boolean notify);

    /**
     * Return the list of data series for sizing curve
     */
    public List<IPlotDataSeries> getSizingCurveDataSeries();

    /**
     * Return the optional data series for off-scale base pairs
     */
    public IPlotDataSeries getOffScaleDataSeries();

    /**
     * Assign the raw data for a plot line smoothly
     * 
     * @param trace
     */
    public void assignRawBasePairData(TraceModel trace);

    /**
     * Invalidate the offScaleDataSeries, so it will be regerated on next call
     */
    public void nullifyOffScaleDataSeries();

}
