/*
 * Holds one dye trace of one sample as a plot data series, with x values in scans and base pairs,
 * analyzed and raw y arrays, and the peaks drawn on it. scaleY rescales the y arrays in place to a
 * new legend scale factor.
 */
package com.nortaro.xfa.ui.model.plot;

import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.chart.common.model.ExtendedPositionLabel;
import com.nortaro.xfa.chart.common.model.PlotDataSeries;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;

import java.util.List;

public class TraceModel extends PlotDataSeries {
	ISample sample;
	Integer dye;
	List <IPeak> peaks;
	List <ISelectable> sPeaks;
	List <ExtendedPositionLabel> peakLabels;
	
	double [] xScans;
	double [] xBPs;
	
	boolean isRawData = false;
	double [] yAnalyzed;
	double [] yRaw; // underlying data, for graph with pull up on
	double [] yMapped; // underlying data, for graph with pull up off
	
	/**
	 * Raw traces get a "RAW - " prefix so they can be told apart from the analyzed trace of the
	 * same file.
	 */
	public String getSeriesName() {
		if (isRawData)
			return	"RAW - " + sample.getFileName();		
		return sample.getFileName();
	}	
	
	public boolean isRawSeries () {
		return isRawData;
	}
	
	public Object getParent() {
		return sample;
	}
	
	public Integer getDye() {
		return dye;
	}
	
	public void scaleY(double newScale) {
		double currentScale = this.getLegend().getScaleFactor();
		if (currentScale == newScale)
			return;
		// Values are multiplied by the ratio of the new factor to the current one, so going from 2
		// to 3 multiplies every value by 1.5.
		if (yAnalyzed!=null && yAnalyzed.length>0) 
			scale(yAnalyzed, newScale/currentScale);
		if (yRaw!=null && yRaw.length>0) {
			scale(yRaw, newScale/currentScale);
			// yMapped is skipped when it is the same array as yRaw, which would otherwise be
			// scaled twice.
			if (yMapped != null && yMapped!=yRaw && yMapped.length>0) { // if needed (pull up off)
				scale(yMapped, newScale/currentScale);
			}				
		}				
		this.getLegend().setScaleFactor(newScale);
	}
	
	private void scale(double[] data, double scaleFactor) {
		for (int i=0; i<data.length; i++) {
			data[i] = data[i] * scaleFactor;
		}
	}
		

}
