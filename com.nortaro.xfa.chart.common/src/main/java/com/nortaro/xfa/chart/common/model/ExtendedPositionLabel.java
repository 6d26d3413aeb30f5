/*
 * Holds one or more label strings at a numeric position, bound to the selectable object they
 * annotate. Building a label registers it on that object, and getSeries reads the series back
 * through it.
 */
package com.nortaro.xfa.chart.common.model;

import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.ISelectable;

import java.util.ArrayList;
import java.util.List;

public class ExtendedPositionLabel {

	private List<String> labels = new ArrayList<String>();
	private String separator = "";	
	private double value = 0.0;
	private ISelectable selectableObj = null;
	
	public ExtendedPositionLabel(ISelectable selectableObj)
	{
		this.selectableObj = selectableObj;
		// Dereferences selectableObj, so a null argument throws NullPointerException.
		selectableObj.setLabel(this);
	}
	
	public ExtendedPositionLabel(ISelectable selectableObj, double position, String label)
	{
		this(selectableObj);
		this.value = position;
		this.labels.add(label);
	}
	
	public List<String> getLabels()
	{
		return labels;
	}

	public void addLabel(String label)
	{
		labels.add(label);
	}

	public String getAllLabels()
	{
		String allLabels = "";
		
		// Puts the separator after each label but the last; a and b with separator ; give a;b.
		// With no labels, get(-1) throws IndexOutOfBoundsException.
		for(int i = 0; i < (labels.size()-1); i++)
		{
			allLabels += labels.get(i)+separator;
		}
		allLabels +=labels.get(labels.size()-1);
		
		return allLabels;
	}
	
	public double getValue()
	{
		return value;
	}

	public void setSeparator(String separator)
	{
		this.separator = separator;
	}

	public ISelectable getSelectableObj() {
		return selectableObj;
	}

	public void setSelectableObj(ISelectable selectableObj) {
		this.selectableObj = selectableObj;
	}

	public String getSeparator() {
		return separator;
	}	
	
	public void setValue(double position)
	{
		this.value = position;
	}

	public IPlotDataSeries getSeries() {
		return selectableObj.getSeries();
	}
}
