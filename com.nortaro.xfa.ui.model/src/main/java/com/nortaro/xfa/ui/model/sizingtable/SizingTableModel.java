/*
 * Backs the sizing table with one row per peak of each sample, keeping a sample's rows contiguous
 * and in sample order. prepareRowObjects builds empty rows that share one SizingDataReference per
 * sample, which loads peaks only when a cell asks for them, so every column is read through the
 * row's peak. Sample lists enter through setInput, updateSamples, addSamples or updateSample,
 * which rebuild, insert or replace runs of rows, and reorderSamples regroups them. Reading cells
 * by index also tracks a current row and unloads peak data of rows far from it.
 */
package com.nortaro.xfa.ui.model.sizingtable;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.DomainConstants;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.ITableDataModel;
import com.nortaro.xfa.ui.model.plot.SelectableProxy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * table data model for the sizing table view
 */
public class SizingTableModel implements ITableDataModel {
	public static final int DYE_IMAGE = 0;
	public static final int DYE_SAMPLE_PEAK = 1;
	public static final int SAMPLE_FILE_NAME = 2;
	public static final int SIZE = 3;
	public static final int PEAK_HEIGHT = 4;
	public static final int PEAK_AREA = 5;
	public static final int PEAK_AREA_BP = 6;
	public static final int DATA_POINT = 7;
	public static final int BEGIN_POINT = 8;
	public static final int BEGIN_BP = 9;
	public static final int END_POINT = 10;
	public static final int END_BP = 11;
	public static final int WIDTH_POINT = 12;
	public static final int WIDTH_BP = 13;
	public static final int USER_COMMENTS = 14;
	public static final int USER_EDIT_PEAK = 15;
	/**
	 * Row last used as the centre of the loaded window; -1 until the first cell is read by index.
	 */
	public int currentPointer = -1;
	
	
	/**
	 * Indexed by the column constants above, so its order must match them; its length is the
	 * column count.
	 */
	public String[] columnLables = new String[] { "Dye Color",
			"Dye/Sample Peak", "Sample File Name", "Size", "Height",
			"Area in Point", "Area in BP", "Data Point", "Begin Point",
			"Begin BP", "End Point", "End BP", "Width in Point", "Width in BP",
			"User Comments", "User Edit" };

	/**
	 * rows of the table, one per peak
	 */
	private List<SizingTableRowObject> rowPeaks;

	/**
	 * One width per column, in the same order as the labels.
	 */
	private int[] columnWidths = new int[] { 100, 100, 200, 100, 100, 100, 100,
			100, 100, 100, 100, 100, 100, 100, 100, 100 };

	private List<SelectableProxy> selectedPeaks = new ArrayList();
	private List<SelectableProxy> labelledPeaks = new ArrayList();
	private List<SizingTableRowObject> selectedRows;
	private int bufferedRowCnt = 1000; // rows kept loaded in each direction
										// around the current row

	public SizingTableModel() {
		rowPeaks = new ArrayList<SizingTableRowObject>();
	}

	// reorders the rows to follow the given sample order
	public void reorderSamples(List<ISample> samples) {
		List<SizingTableRowObject> rowObjectsOrdered = new ArrayList<SizingTableRowObject>();
		for(ISample sample : samples) {
			rowObjectsOrdered.addAll(getRowObjectsAndRemove(sample));
		}
		rowPeaks = rowObjectsOrdered;
	}

	public void updateSamples(List<ISample> samples,
			List<ISample> loadedSamples) {
		// update incrementally while some loaded samples stay, otherwise
		// rebuild all rows

		List<ISample> removedSamples = getSamplesToRemove(samples,
				loadedSamples);

		// When loadedSamples is empty, removedSamples is empty too, so the first test fails and
		// the division never runs with a zero divisor; that case rebuilds every row.
		if ((removedSamples.size() != loadedSamples.size())
				&& ((loadedSamples.size() - removedSamples.size())
						/ loadedSamples.size() * 100 >= 20)) {
			removeSamples(removedSamples);
			// index is the insertion point: a sample already shown moves it past its own rows, and
			// a new sample's rows go there, so rows A,A,B with samples [A,N,B] put N's rows at
			// index 2.
			int index = 0;
			for (ISample sample : samples) {
				int found = getIndexFromRowObjects(sample);
				if (found == -1) {
					List<ISample> samples_new = new ArrayList<ISample>(1);
					samples_new.add(sample);
					List<SizingTableRowObject> added = prepareRowObjects(sample);
					if (added.size() > 0) {
						// The reference must see the whole table list so its loadData can locate
						// the sample's first row in it.
						added.get(0).getDataReference()
								.setRowObjects(rowPeaks);
						rowPeaks.addAll(index, added);
						index += added.size();

					}
				} else {
					index = found;
				}
			}
		} else {
			rowPeaks.clear();
			try {
				init(samples, -1);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
	}

	private List<ISample> getSamplesToRemove(List<ISample> selectedSamples,
			List<ISample> loadedSamples) {
		List<ISample> removableSamples = new ArrayList<ISample>();
		for (ISample s : loadedSamples) {
			if (selectedSamples.contains(s))
				continue;
			else
				removableSamples.add(s);
		}
		return removableSamples;
	}

	// returns the index just after the last row of the sample, or -1
	private int getIndexFromRowObjects(ISample sample_j) {
		// Example: rows A,B,B,C and sample B: the scan stops at 1, the run covers rows 1 and 2,
		// and 3 is returned.
		int index_ret = 0;
		int index = 0;
		boolean sampleExist = false;
		for (SizingTableRowObject row : rowPeaks) {
			if (row.getSample() == sample_j) {
				sampleExist = true;
				break;
			}
			index++;
		}
		if (sampleExist) {
			int i = index;
			while (i < rowPeaks.size()) {
				if (rowPeaks.get(i).getSample() == sample_j)
					index_ret = ++index;
				else
					break;
				i++;
			}
		}
		if (sampleExist) {
			return index_ret;
		} else {
			return -1;
		}
	}

	/**
	 * Moves the sample's rows out of the table into a new list and points the sample's data
	 * reference at that list, so a later loadData finds the rows starting at position 0 of it.
	 */
	private List<SizingTableRowObject> getRowObjectsAndRemove(
			ISample sample_j) {
		List<SizingTableRowObject> rs = new ArrayList<SizingTableRowObject>();
		for (SizingTableRowObject row : rowPeaks) {
			if (row.getSample() == sample_j) {
				rs.add(row);
			}
		}
		rowPeaks.removeAll(rs);
		if(rs.size()>0) {
			SizingTableRowObject row1 = rs.get(0);
			if(row1!=null) {
				row1.getDataReference().setRowObjects(rs);
			}
		}
		return rs;
	}

	/**
	 * Compares samples by identity; the removed rows' data is not unloaded here.
	 */
	public void removeSamples(List<ISample> samples) {
		for (ISample sample_j : samples) {
			List<SizingTableRowObject> rs = new ArrayList<SizingTableRowObject>();
			for (SizingTableRowObject row : rowPeaks) {
				if (row.getSample() == sample_j) {
					rs.add(row);
				}
			}
			rowPeaks.removeAll(rs);
		}
	}

	/**
	 * Appends each sample's rows at the end of the table, skipping samples that yield no rows.
	 */
	public void addSamples(List<ISample> samples, int index) {
		for (ISample sample_j : samples) {
			List<SizingTableRowObject> rs = prepareRowObjects(sample_j);
			if (rs.size() > 0) {
				rs.get(0).getDataReference().setRowObjects(rowPeaks);
				rowPeaks.addAll(rs);
			}

		}

	}

	/**
	 * stores list of selected peaks in this model
	 */
	public void setSelectedPeaks(List<SelectableProxy> selectedPeaks) {
		this.selectedPeaks = selectedPeaks;
	}

	/**
	 * returns list of selected peaks stored in this model
	 */
	public List<SelectableProxy> getSelectedPeaks() {
		return selectedPeaks;
	}

	/**
	 * the list set here will contain all the IPeaks that currently have labels
	 */
	public void setLabelledPeaks(List<SelectableProxy> labelledPeaks) {
		this.labelledPeaks = labelledPeaks;
	}

	public List<SelectableProxy> getLabelledPeaks() {
		return labelledPeaks;
	}

	public List<SizingTableRowObject> getData() {
		return rowPeaks;
	}

	/**
	 * With index -1 rows are appended; otherwise each sample's rows are inserted at index, which
	 * then advances by that sample's row count so the samples keep the given order.
	 */
	public void init(List<ISample> samples, int index) throws DataAccessException {
		for (ISample sample_j : samples) {
			if (index == -1) {
				List<SizingTableRowObject> rs = prepareRowObjects(sample_j);
				if (rs != null && rs.size() > 0) {
					// Setting only the first row's reference is enough because all rows of a
					// sample share one reference.
					rs.get(0).getDataReference().setRowObjects(rowPeaks);
					rowPeaks.addAll(rs);
				}
			} else {
				List<SizingTableRowObject> rs = prepareRowObjects(sample_j);
				if (rs.size() > 0) {
					rs.get(0).getDataReference().setRowObjects(rowPeaks);
					rowPeaks.addAll(index, rs);
				}
				index += rs.size();
			}
		}
	}

	/*
	 * creates one row per peak of the sample, all sharing one data reference
	 */
	private List<SizingTableRowObject> prepareRowObjects(
			ISample sample_j) {

		SizingDataReference sdr = new SizingDataReference();

		sdr.setSample(sample_j);

		List<SizingTableRowObject> rowObjects = new ArrayList<SizingTableRowObject>();
		if (sample_j.getAnalysisResult() == null)
			return rowObjects;
		// The row count comes from the sample's peak count before any peak is loaded: 3.0 makes 3
		// empty rows, and NaN makes none.
		double peak_num = sample_j.getNumPeak();
		if (Double.isNaN(peak_num))
			return rowObjects;
		for (int i = 0; i < peak_num; i++) {
			rowObjects.add(new SizingTableRowObject(sdr));
		}
		return rowObjects;

	}

	public Object getRowObject(int index) {
		return rowPeaks.get(index);
	}

	public int getTableColumnCount() {
		return columnLables.length;
	}

	public String getTableColumnName(int columnIndex) {
		if (columnIndex <= columnLables.length - 1 && columnIndex >= 0)
			return columnLables[columnIndex];
		else {
			return "";
		}
	}

	public String[] getTableColumnNames() {
		return columnLables;
	}

	public int getTableRowCount() {
		return rowPeaks.size();
	}

	public Object getCellValueAt(int rowIndex, int columnIndex) {
		if(rowIndex<=rowPeaks.size()-1 && rowIndex>=0) {
			SizingTableRowObject rowObject = null;
			if(currentPointer!=-1) {
				// on a far jump, release data of rows away from the new position
				if((Math.abs(currentPointer - rowIndex)) > bufferedRowCnt) { 
					List<ISample> samples = getSamples((rowIndex - bufferedRowCnt), (rowIndex + bufferedRowCnt));
					unloadData((0), (rowIndex - bufferedRowCnt), samples);
					unloadData((rowIndex + bufferedRowCnt), getTableRowCount(), samples);
					currentPointer = rowIndex;
				}
			} else {
				currentPointer = rowIndex;
			}
			
			rowObject = rowPeaks.get(rowIndex);
			return getCellValueAt(rowObject, columnIndex);
		}
		return null;
	}

	public Object getCellValueAt(SizingTableRowObject row,
			int columnIndex) {

		Object sizingValue = "";
		if (row == null)
			sizingValue = "";
		// getPeak triggers the lazy load of the whole sample's peaks; when it yields null every
		// column shows empty.
		IPeak peak = row.getPeak();
		if(peak == null) return "";
		switch (columnIndex) {
		case DYE_IMAGE:
			sizingValue = getDyeColor(peak.getDyeIndex());
			break;
		case DYE_SAMPLE_PEAK:
			sizingValue = getDyeColor(peak.getDyeIndex()) + ", "
					+ row.getOrder();
			break;
		case SAMPLE_FILE_NAME:
			sizingValue = row.getSample().getFileName();
			break;
		case SIZE:
			double size = peak.getPositionBP();
			if (size > 0) {
				sizingValue = formatNumber4Prec(size);
			} else {
				sizingValue = "";
			}
			break;
		case PEAK_HEIGHT:
			sizingValue = (int) peak.getHeight();
			break;
		case PEAK_AREA:
			sizingValue = (int) peak.getPeakArea();
			break;
		case PEAK_AREA_BP:
			sizingValue = (int) peak.getPeakAreaBP();
			break;
		case DATA_POINT:
			sizingValue = (int) (peak.getScanNumber());
			break;
		case BEGIN_POINT:
			sizingValue = (int) (peak.getBeginScan());
			break;
		case BEGIN_BP:
			sizingValue = formatNumber4Prec(peak.getBeginPositionBP());
			break;
		case END_POINT:
			sizingValue = (int) (peak.getEndScan());
			break;
		case END_BP:
			sizingValue = formatNumber4Prec(peak.getEndPositionBP());
			break;
		case WIDTH_POINT:
			sizingValue = (int) (peak.getFullWidthHalfMax());
			break;
		case WIDTH_BP:
			sizingValue = formatNumber4Prec(peak.getFullWidthHalfMaxBP());
			break;
		case USER_COMMENTS:
			sizingValue = peak.getLabel();
			if(sizingValue == null) sizingValue = "";
			break;
		case USER_EDIT_PEAK:
			sizingValue = peak.isUserCreated() ? "Edited" : "";
			break;
		}
		// Every value, numbers included, is returned as its String form.
		return sizingValue.toString();
	}

	public void setCellValueAt(int rowIndex, int columnIndex, Object aValue) {
		switch (columnIndex) {
		// Only the comment column is editable: the text becomes the peak's label and the sample's
		// data is flagged dirty.
		case USER_COMMENTS:
			SizingTableRowObject row = rowPeaks.get(rowIndex);
			IPeak peak = row.getPeak();
			if(peak==null) return ;
			peak.setLabel((String)aValue);
			row.getSample().setDataDirty(true);
			break;
		default:
			break;
		}
	}

	public int getTableColumnWidth(int colIndex) {
		if (colIndex >= 0 && colIndex < columnWidths.length)
			return columnWidths[colIndex];
		else
			return 0;
	}

	public int[] getTableColumnWidths() {
		return columnWidths;
	}

	public Class getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case DYE_IMAGE:
		case DYE_SAMPLE_PEAK:
		case SAMPLE_FILE_NAME:
		case USER_COMMENTS:
		case USER_EDIT_PEAK:
			return String.class;
		case SIZE:
		case PEAK_HEIGHT:
		case PEAK_AREA:
		case PEAK_AREA_BP:
		case DATA_POINT:
		case BEGIN_POINT:
		case BEGIN_BP:
		case END_POINT:
		case END_BP:
		case WIDTH_POINT:
		case WIDTH_BP:
			return Number.class;
		default:
			return String.class;
		}
	}

	public Comparator getColumnComparator(int columnIndex) {
		return null;
	}

	public boolean verifyCellValueAt(Object value, int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * Replaces all rows with those built from the given list of ISample; errors from init are
	 * printed, not thrown.
	 */
	public void setInput(Object input) {
		try {
			rowPeaks.clear();
			init((List<ISample>) input, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean updateSample(ISample sample_j) {
		// find the range of rows belonging to the sample
		int last = -1;
		int first = -1;
		int index = 0;
		for (SizingTableRowObject row : rowPeaks) {

			if (row.getSample() == sample_j) {
				if (first == -1)
					first = index;
			} else {
				if (first >= 0 && last == -1) {
					last = index - 1;
				}
			}

			index++;
		}

		// replace the rows of this sample
		if (first != -1) {

			if (first >= 0 && last == -1)
				last = rowPeaks.size() - 1;
			int remove = 0;
			// Removing at first repeatedly deletes last - first + 1 rows, because later rows shift
			// down after each removal.
			while (remove <= last - first) {
				rowPeaks.remove(first);
				remove++;
			}
			
			List<ISample> samples_new = new ArrayList<ISample>(1);
			samples_new.add(sample_j);
			try {
				// The rebuilt rows get a new, unloaded data reference, so the sample's peaks are
				// read again on the next cell access.
				init(samples_new, first);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else
			return false;
		
	}

	/**
	 * Any index that matches none of blue, green, yellow or red is shown as O.
	 */
	private String getDyeColor(int dyeIndex) {

		String dyeColor = null;
		if (dyeIndex == DomainConstants.Dye.BLUE.dyeIndex()) {
			dyeColor = "B";
		} else if (dyeIndex == DomainConstants.Dye.GREEN.dyeIndex()) {
			dyeColor = "G";
		} else if (dyeIndex == DomainConstants.Dye.YELLOW.dyeIndex()) {
			dyeColor = "Y";
		} else if (dyeIndex == DomainConstants.Dye.RED.dyeIndex()) {
			dyeColor = "R";
		} else { // orange
			dyeColor = "O";
		}
		return dyeColor;
	}

	private double formatNumber4Prec(double doubleValue) {
		return formatNumber(doubleValue, 4);
	}

	/**
	 * Rounds to prec decimals: 123.456789 with 4 gives round(1234567.89) = 1234568, then 123.4568.
	 */
	private double formatNumber(double doubleValue, int prec) {
		double multi = Math.pow(10, prec);
		return (double) Math.round(doubleValue * multi) / multi;
	}

	/**
	 * Clamps the range to the table and returns the distinct samples of rows [start, end) in row
	 * order.
	 */
	public List<ISample> getSamples(int startRowIdx, int endRowIdx) {
		startRowIdx = ( startRowIdx < 0 ) ? 0 : startRowIdx;
		endRowIdx = (endRowIdx > getTableRowCount() ) ? getTableRowCount() : endRowIdx;
		List<ISample> samples = new ArrayList<ISample>();
		for(int i = startRowIdx; i < endRowIdx; i++) {
			SizingTableRowObject rowObj = rowPeaks.get(i);
			if(!samples.contains(rowObj.getSample())) samples.add(rowObj.getSample());
		}
		return samples;
	}

	/**
	 * unload data for rows in the range of [startIdx, endIdx)
	 * @param startRowIdx
	 * @param endRowIdx
	 * @param loadedSamples: data loaded for samples in this list will not be unloaded 
	 */
	public void unloadData(int startRowIdx, int endRowIdx, List<ISample> loadedSamples) {
		startRowIdx = ( startRowIdx < 0 ) ? 0 : startRowIdx;
		endRowIdx = (endRowIdx > getTableRowCount() ) ? getTableRowCount() : endRowIdx;
		for(int i = startRowIdx; i < endRowIdx; i++) {
			SizingTableRowObject rowObj = rowPeaks.get(i);
			if(loadedSamples.contains(rowObj.getSample())) continue;
			// All rows of a sample share this reference, and its unloadData acts only while
			// loaded, so later rows of the same sample do nothing here.
			rowObj.getDataReference().unloadData();
		}
	}

	/**
	 * Expects a List of SizingTableRowObject; the cast is unchecked.
	 */
	public void setSelectedRows(Object selectedRows) {
		this.selectedRows = (List<SizingTableRowObject>)selectedRows;
	}
	
	public List<SizingTableRowObject> getSelectedRows() {
		return this.selectedRows;
	}
}
