/*
 * Builds one analyzed sample with three peaks and wires the sizing view model's data model the way
 * the table view does. It then selects the sample in the sample table, which fills the sizing
 * table. The setup runs in a fixed order: a new context, the opened sample and its analysis
 * result, the model and its data model, the transformation wiring, and last the selection. The
 * tests check row order and cell text, the selected-peaks and user-labelled filters, and that a
 * peak-change notice keeps two samples' rows in place.
 */
package com.nortaro.xfa.ui.model.sizingtable;

import static org.junit.Assert.assertEquals;

import com.nortaro.xfa.core.domain.sample.AnalysisResult;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.Peak;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.ui.model.TestPlatform;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class SizingTableViewModelTest {

	/**
	 * Reassigned in each setup; the last test builds its own context and replaces it.
	 */
	private SizingTableViewModel sizing;
	private DefaultTableDataModel data;

	@Before
	public void selectAnalyzedSample() throws Exception {
		TestPlatform.newContext();
		ISample s = TestPlatform.open(TestPlatform.project("/d/a.fsa")).get(0);
		List<IPeak> peaks = new ArrayList<IPeak>();
		// Added out of display order: dye 2 scan 200, then dye 1 scan 300, then dye 1 scan 100.
		peaks.add(peak(2, 200, 150.123456));
		peaks.add(peak(1, 300, 250));
		peaks.add(peak(1, 100, 50));
		AnalysisResult result = new AnalysisResult();
		result.setPeaks(peaks);
		s.setAnalysisResult(result);
		// Kept equal to the size of the peak list, three here.
		s.setNumPeak(peaks.size());
		sizing = (SizingTableViewModel) TestPlatform.model(SizingTableViewModel.MODEL_ID);
		data = sizing.getDataModel();
		// as the table view wires its data model
		data.getTransformationManager().setTableModel(data);
		// Both views are applied before the selection that fills the table.
		data.applyFilterView();
		data.applySortView();
		// selecting the sample in the sample table fills the sizing table
		TestPlatform.model(SampleTableModel.MODEL_ID).viewSelectionChanged(Arrays.asList(s), ViewModel.SELECTION);
	}

	private static IPeak peak(int dye, double scan, double size) {
		Peak p = new Peak();
		p.setDyeIndex(dye);
		p.setScanNumber(scan);
		p.setPositionBP(size);
		return p;
	}

	@Test
	public void rowsListPeaksByDyeThenScan() {
		// Trace of the expected rows: the dye 1 peaks sort by scan, 100 then 300, as "B, 1" and
		// "B, 2", and the dye 2 peak follows as "G, 1". Its size 150.123456 shows with four
		// decimals, rounded to "150.1235".
		assertEquals(3, data.getRowCount());
		assertEquals("B, 1", data.getValueAt(0, SizingTableModel.DYE_SAMPLE_PEAK));
		assertEquals("100", data.getValueAt(0, SizingTableModel.DATA_POINT));
		assertEquals("B, 2", data.getValueAt(1, SizingTableModel.DYE_SAMPLE_PEAK));
		assertEquals("G, 1", data.getValueAt(2, SizingTableModel.DYE_SAMPLE_PEAK));
		assertEquals("150.1235", data.getValueAt(2, SizingTableModel.SIZE));
	}

	@Test
	public void selectedPeaksFilterShowsOnlySelectedRows() {
		// Row 1 in sorted order is the dye 1 peak at scan 300, shown as "B, 2".
		sizing.viewSelectionChanged(Arrays.asList(data.getRowObject(1)), SizingTableViewModel.VIEW_PEAK_SELECTION);
		sizing.setFilter(SizingTableViewModel.SHOW_SELECTED_PEAKS);
		sizing.applyFilter();
		assertEquals(1, data.getRowCount());
		assertEquals("B, 2", data.getValueAt(0, SizingTableModel.DYE_SAMPLE_PEAK));
		sizing.setFilter(SizingTableViewModel.SHOW_ALL_PEAKS);
		sizing.applyFilter();
		assertEquals(3, data.getRowCount());
	}

	@Test
	public void labelledPeaksFilterShowsNoRowsBeforeAnyLabel() {
		// The setup gives no peak a user label, so the filter leaves zero rows.
		sizing.setFilter(SizingTableViewModel.SHOW_USER_LABELED_PEAKS);
		sizing.applyFilter();
		assertEquals(0, data.getRowCount());
	}

	@Test
	public void aPeakEditKeepsTheSampleRowsInPlace() throws Exception {
		// A fresh context replaces the one from setup, with two files that each hold one identical
		// peak.
		TestPlatform.newContext();
		List<ISample> samples = TestPlatform.open(TestPlatform.project("/d/a.fsa", "/d/b.fsa"));
		for (ISample s : samples) {
			AnalysisResult result = new AnalysisResult();
			result.setPeaks(new ArrayList<IPeak>(Arrays.asList(peak(1, 100, 50))));
			s.setAnalysisResult(result);
			s.setNumPeak(1);
		}
		sizing = (SizingTableViewModel) TestPlatform.model(SizingTableViewModel.MODEL_ID);
		data = sizing.getDataModel();
		data.getTransformationManager().setTableModel(data);
		data.applyFilterView();
		data.applySortView();
		ViewModel table = TestPlatform.model(SampleTableModel.MODEL_ID);
		table.viewSelectionChanged(samples, ViewModel.SELECTION);
		// a peak edit in the plot announces the edited sample as the plot's operations do
		table.notifyModelDataChange(samples.get(0), SampleTableModel.PEAKS_CHANGED);
		// After the change notice for a.fsa, its row is still first and b.fsa's is still second.
		assertEquals("a.fsa", data.getValueAt(0, SizingTableModel.SAMPLE_FILE_NAME));
		assertEquals("b.fsa", data.getValueAt(1, SizingTableModel.SAMPLE_FILE_NAME));
	}
}
