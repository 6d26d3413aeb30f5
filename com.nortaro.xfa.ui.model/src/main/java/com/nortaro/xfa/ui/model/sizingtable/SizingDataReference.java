/*
 * Lazily supplies the peaks of one sample to the table rows that share this object. The first
 * getPeak call runs loadData, which groups the sample's peaks by dye. It then stamps each of this
 * sample's rows, found in the list given by setRowObjects, with a dye and a 1-based order. getPeak
 * uses those two values to index the grouped peaks. unloadData drops the grouping and asks the
 * application model to unload the sample, so the next getPeak loads again.
 */
package com.nortaro.xfa.ui.model.sizingtable;

import com.nortaro.xfa.core.domain.sample.IAnalysisResult;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class SizingDataReference {

	private boolean dataLoaded = false;
	private TreeMap<Integer, List<IPeak>> peaks;
	private ISample sample;
	private List<SizingTableRowObject> rowObjects; // of SizingTableRowObject
	// index of the first row in rowObjects that belongs to this sample
	private int startIndex = 0;

	public void setSample(ISample sample) {
		this.sample = sample;
	}

	public ISample getSample() {
		return sample;
	}

	public IPeak getPeak(SizingTableRowObject row) {
		if (!dataLoaded) {
			loadData();
		}
		if (null == peaks || peaks.size() == 0) {
			return null;
		}
		// Order is 1-based, so order 1 maps to the earliest-scanned peak of that dye.
		return peaks.get(new Integer(row.getDye())).get(row.getOrder() - 1);
	}

	public void loadData() {
		// Set first, so a sample without an analysis result or peaks counts as loaded and getPeak
		// returns null until unloadData runs.
		dataLoaded = true;
		peaks = new TreeMap<Integer, List<IPeak>>();

		IAnalysisResult ar = sample.getAnalysisResult();

		if (ar == null) {
			return;
		}
		if (ar.getPeaks() == null) {
			return;
		}

		// group the peaks by dye, each group sorted by scan number
		for (IPeak peak : (List<IPeak>) (List) ar.getPeaks()) {
			List<IPeak> pArray = peaks.get(new Integer(
					peak.getDyeIndex()));
			if (pArray == null) {
				pArray = new ArrayList<IPeak>();
			}
			pArray.add(peak);
			Collections.sort(pArray, new Comparator<IPeak>() {

				@Override
				public int compare(IPeak o1, IPeak o2) {
					return (int) (o1.getScanNumber() - o2
							.getScanNumber());
				}

			});
			peaks.put(new Integer(peak.getDyeIndex()), pArray);
		}

		// assign dye and order within the dye to the rows of this sample
		Iterator<Integer> ite = peaks.keySet().iterator();
		startIndex = getStartIndex();
		int i_row = startIndex;
		Integer dye = new Integer(1);
		while (ite.hasNext()) {
			dye = ite.next();
			List<IPeak> pArray = peaks.get(dye);
			for (int i = 0; i < pArray.size(); i++) {
				SizingTableRowObject row = rowObjects.get(i_row);
				if (row != null) {
					row.setOrder(i + 1);
					row.setDye(dye.intValue());
				}
				i_row++;
			}
		}
	}

	public void unloadData() {
		if (dataLoaded) {
			peaks = null;
			dataLoaded = false;
			ApplicationModel appModel = (ApplicationModel) UIModelMgr
					.getInstance().getModel(
							"com.nortaro.xfa.ui.model.ApplicationModel");
			appModel.unloadOneSample((SizingTableViewModel) UIModelMgr
					.getInstance().getModel(
							"com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel"), sample,
					false);
		}

	}

	public void setRowObjects(List<SizingTableRowObject> rowObjects) {
		this.rowObjects = rowObjects;
	}

	/**
	 * Matches by identity and returns the list size when no row belongs to this sample.
	 */
	private int getStartIndex() {
		int i = 0;
		for (SizingTableRowObject row : rowObjects) {
			if (row.getSample() == sample) {
				break;
			}
			i++;
		}
		return i;
	}

	public boolean isDataLoaded() {
		return dataLoaded;
	}
}
