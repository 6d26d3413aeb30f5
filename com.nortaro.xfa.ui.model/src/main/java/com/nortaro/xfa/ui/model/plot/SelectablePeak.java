/*
 * Wraps one peak of a sample as a selectable chart object, so the chart can read its extent,
 * height and label and toggle its selection. Every x getter except getLocation follows the
 * PlotModel's unit mode: scan units when the mode is 1, base pairs otherwise. setSelected and
 * setLabelDisplayed report each change to the PlotModel through updateSelectableMap, while
 * setProperties changes both flags without that call. The series and sample link the peak back to
 * the trace it is drawn on.
 */
package com.nortaro.xfa.ui.model.plot;

import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.model.ExtendedPositionLabel;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;

public class SelectablePeak implements ISelectable {
	
	private boolean isSelected = false;
	private IPeak peak;
	private ISample sample;
	/**
	 * Every getObjectXDataRange call reuses this one point, so a caller holding the returned point
	 * sees it overwritten on the next call.
	 */
	private Double2DPoint xRange = new Double2DPoint();
	PlotModel model;
	private ExtendedPositionLabel label;
	private IPlotDataSeries series = null;
	private boolean labelDisplayed = false;
	/**
	 * Stays -1 until setOrder is called; SinglePlotModel.selectPeaks matches this value against
	 * the order given in its selection map.
	 */
	private int order =-1;

	public SelectablePeak (IPeak peak, ISample sample, IPlotDataSeries series, boolean isSelected, PlotModel model) {
		this.peak = peak;
		this.sample = sample;
		this.series = series;
		this.isSelected = isSelected;
		this.model = model;
	}
	
	

	public SelectablePeak (IPeak peak, ISample sample, IPlotDataSeries series, boolean isSelected, boolean labelDisplayed, PlotModel model ) {
		this.peak = peak;
		this.sample = sample;
		this.series = series;
		this.isSelected = isSelected;
		this.model = model;
		this.labelDisplayed = labelDisplayed;
		
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
		model.updateSelectableMap(this);
	}

	public ISample getSample() {
		return sample;
	}

	public IPeak getPeak() {
		return peak;
	}

	public void setPeak(IPeak peak) {
		this.peak = peak;
	}


	@Override
	public Object getDataObject() {
		return peak;
	}

	@Override
	public void setDataObject(Object dataObject) {
		this.peak = (IPeak) dataObject;
	}

	@Override
	public Double2DPoint getObjectXDataRange() {
		// unit mode 1: scan numbers, otherwise base pairs
		if (model.getUnitMode() == 1 ) {
			// Begin and end are written into the shared xRange point, with x holding the start and
			// y the end.
			xRange.x = peak.getBeginScan();
			xRange.y = peak.getEndScan();
		} else {
			xRange.x = peak.getBeginPositionBP();
			xRange.y = peak.getEndPositionBP();
		}
		return xRange;
	}

	@Override
	public double getObjectXPosition() {
		if (model.getUnitMode() == 1 ) {
			return peak.getScanNumber(); 
		} else {
			return peak.getPositionBP();
		} 
	}


	@Override
	public double getObjectXStart() {
		if (model.getUnitMode() == 1 ) {
			return peak.getBeginScan(); 
		} else {
			return peak.getBeginPositionBP();
		} 
	}

	@Override
	public double getObjectXEnd() {
		if (model.getUnitMode() == 1 ) {
			return peak.getEndScan(); 
		} else {
			return peak.getEndPositionBP();
		} 
	}

	@Override
	public double getObjectYMax() {
		return peak.getHeight();
	}



	@Override
	public Object getParentObject() {
		return sample;
	}



	public void setLabel(ExtendedPositionLabel label) {
		this.label = label;
	}



	public ExtendedPositionLabel getLabel() {
		return label;
	}



	@Override
	public double getBeginningHeight() {
		return peak.getBeginingHeight();
	}



	@Override
	public double getEndHeight() {
		return peak.getEndHeight();
	}

	@Override
	public IPlotDataSeries getSeries() {
		return series;
	}
	
	
	public boolean isLabelDisplayed() {
		return labelDisplayed;
	}

	public void setLabelDisplayed(boolean labelDisplayed) {
		this.labelDisplayed = labelDisplayed;
		model.updateSelectableMap(this);
	}
	
	/**
	 * Sets both flags without calling model.updateSelectableMap, unlike the single setters.
	 */
	public void setProperties (boolean isSelected, boolean labelDisplayed) {
		this.labelDisplayed = labelDisplayed;
		this.isSelected = isSelected;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}



	@Override
	public int getDyeIndex() {
		return peak.getDyeIndex();
	}



	/**
	 * Always the scan number, whatever the unit mode, so isDataObjectEqual compares peaks in scan
	 * units.
	 */
	@Override
	public double getLocation() {
		return peak.getScanNumber();
	}


	/*
	 * used when comparing two ISelectable to see if they are the same peak based on the underlying data object
	 */
	@Override
	public boolean isDataObjectEqual(Object dataObject) {
		// Two peaks count as the same when their dye index and scan number are equal; other
		// fields, such as height, are ignored.
		if (!(dataObject instanceof IPeak))
			return false;
		IPeak peak = (IPeak) dataObject;
		if (peak.getDyeIndex() == getDyeIndex() && peak.getScanNumber() == getLocation()) {
			return true;
		}
		return false;
	}



	@Override
	public String getCenterLabel() {
		// if have size, show, otherwise not
		String lbl = "";
		// A size of zero or below gives an empty label; a positive size is truncated, so 152.7
		// becomes "152".
		if (peak.getSizeMatchedBP()>0) {
			lbl = String.valueOf ((int) (peak.getSizeMatchedBP()));
		} 
		return lbl;
		
	}


}
