/*
 * Read-only column showing a sample's sizing quality, with the sizing quality value as its
 * tooltip. Its comparator checks the project's display-QV-as-images flag on every comparison. When
 * the flag is set, cells sort by text. Otherwise the four-argument compare sorts samples by their
 * tooltip values parsed as doubles.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.ExtendedComparator;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;

import java.util.Comparator;

public class SizingQuality extends TableDataColumn {
	Comparator comparator;
	public SizingQuality() {
		super();
		comparator = new CustomComparator();
	}	
	
	String value;
	
	public Object getValue(Object obj) {
		ISample sample= (ISample)obj;
		
		if (sample.getAnalysisResult() == null || sample.getAnalysisResult().getSampleQualityMetrics() == null)
			return "";

		value = String.valueOf(sample.getAnalysisResult().getSampleQualityMetrics().getSizingQuality());
		if (value == null)
			return "";

		return value;
	}
	
	public String getToolTip(Object obj)
	{
		ISample sample= (ISample)obj;
		
		if (sample.getAnalysisResult() == null || sample.getAnalysisResult().getSampleQualityMetrics() == null)
			return "";

		value = String.valueOf(sample.getAnalysisResult().getSampleQualityMetrics().getSizingQualityValue());
		if (value == null)
			return "";

		return value;
	}

	public Comparator getComparator() {
		return comparator;
	}

	public void setValue(Object obj, Object value)
			throws Exception {
		// NA
	}
	
	class CustomComparator implements ExtendedComparator
	{
		/**
		 * Fetched once when the comparator is built in the column constructor, so the
		 * ApplicationModel must be registered before the column is created.
		 */
		ApplicationModel amodel = (ApplicationModel)UIModelMgr.getInstance().getModel(ApplicationModel.class.getName());

		public CustomComparator() {}

		public int compare (Object o1, Object o2)
		{
			if (amodel.getProject().isDisplayQVAsImages())
			{
				return o1.toString().compareTo(o2.toString());
			}
				
			else
			{
				Double d1 = Double.NaN;
				Double d2 = Double.NaN;
				try {
				// Both strings must parse. "10" and "9" then order numerically, with 10 after 9,
				// whereas text order would put "10" first. A blank tooltip throws and the pair
				// falls back to text order.
				d1 = Double.valueOf(o1.toString());
				d2 = Double.valueOf(o2.toString());
				}
				catch (Exception e) {
					// not numeric, fall back to string comparison
					return o1.toString().compareTo(o2.toString());
				}
				return d1.compareTo(d2);
			}
		}
		public int compare(Object o1, Object o2, Object object1, Object object2) {
			if (object1 instanceof ISample && object2 instanceof ISample)
			{
				if (amodel.getProject().isDisplayQVAsImages())
					return compare(o1, o2);
				
				// compare by the numeric sizing quality values shown as tool tips
				return compare(getToolTip(object1), getToolTip(object2));
			}
			return compare(o1, o2);
		}
	}
}
