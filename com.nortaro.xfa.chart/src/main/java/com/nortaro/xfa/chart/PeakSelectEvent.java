/*
 * Event carrying a raw list of peaks, stored by reference and returned as given.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.core.ChartEvent;

import java.util.List;

public class PeakSelectEvent extends ChartEvent{
	
	List peaks;
	
	public PeakSelectEvent(List peaks){
		this.peaks = peaks;
	}
	
	public List getPeaks(){
		return peaks;
	}
}
