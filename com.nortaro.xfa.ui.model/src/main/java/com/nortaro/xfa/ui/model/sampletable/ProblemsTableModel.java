/*
 * Keeps, for each sample, the problem rows read from the sample's status and shows them as one
 * flat table through an embedded table data model. createModel must run first: it subscribes to
 * the model registered under the sample table model id and creates the problem map. A SET event
 * from that model rebuilds the map, and a CHANGED event rebuilds or updates it and then notifies
 * this model's observers. Every rebuild ends in setInput, which flattens the map into rows and
 * broadcasts the map.
 */
package com.nortaro.xfa.ui.model.sampletable;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.model.ITableDataModel;
import com.nortaro.xfa.ui.model.IModelListener;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ProblemsTableModel extends ViewModel {
	public static final String MODEL_ID = "com.nortaro.xfa.ui.model.sampletable.ProblemsTableModel";

	/**
	 * Holds only samples with at least one problem row, because createProblemRecs removes an entry
	 * whose list ends up empty.
	 */
	HashMap<ISample, List<String[]>> problems;

	private static final String[] tableColumns = new String[] {
			"Sample File Name", "Description", "Problem Id" };
	/**
	 * Widths by column index, matching the three column names; an index outside 0 to 2 throws from
	 * getTableColumnWidth and getTableColumnName.
	 */
	private int[] colWidths = new int[] { 280, 300, 60 };

	public DefaultTableDataModel getTableDataModel() {
		return tableDataModel;
	}

	DefaultTableDataModel tableDataModel = new DefaultTableDataModel(MODEL_ID,
			new ITableDataModel() {
				Object[] rowObjects;

				@Override
				public void setInput(Object newInput) {
					// Rows are recomputed on every setInput; a null or non-HashMap input gives a
					// null array, which the row methods treat as zero rows.
					rowObjects = getElements(newInput);
					setChanged();
					// Observers receive the outer problems field, not newInput, and only after
					// setChanged.
					notifyObservers(problems);
					notifyModelDataChange(problems, ViewModel.SET);
				}

				@Override
				public String getTableColumnName(int colIndex) {
					return getColumns()[colIndex];
				}

				@Override
				public int getTableColumnCount() {
					if (getColumns() == null)
						return 0;

					return getColumns().length;
				}

				@Override
				public int getTableRowCount() {
					if (rowObjects == null)
						return 0;

					return rowObjects.length;
				}

				@Override
				public Object getRowObject(int rowIndex) {

					if (rowObjects == null) {
						return null;
					}

					return rowObjects[rowIndex];
				}

				@Override
				public Object getCellValueAt(int rowIndex, int columnIndex) {

					Object rowObj = getRowObject(rowIndex);

					if (rowObj == null)
						return null;

					// A row array holding a null entry gives null here, and that cell is shown as
					// an empty string.
					String text = getText(rowObj, columnIndex);

					if (text == null)
						return "";

					return text;
				}

				@Override
				public void setCellValueAt(int rowIndex, int columnIndex,
						Object newValue) {

				}

				@Override
				public int getTableColumnWidth(int colIndex) {
					return getColumnWidths()[colIndex];
				}

				@Override
				public boolean verifyCellValueAt(Object newValue, int rowIndex,
						int columnIndex) {
					return true;

				}

				@Override
				public Class getColumnClass(int columnIndex) {
					return String.class;
				}

				@Override
				public Comparator getColumnComparator(int columnIndex) {
					return null;
				}

			});

	@Override
	public void createModel(String modelId) {
		SampleTableModel sampTblMdl = (SampleTableModel) UIModelMgr
				.getInstance().getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel");
		sampTblMdl.addModelListener(new SampleTableModelListener(), modelId);
		problems = new HashMap<ISample, List<String[]>>();
		// Runs the flattening with null, so the table starts with zero rows and listeners receive
		// the new empty map.
		tableDataModel.setInput(null);

	}

	public int getProblemsCount(ISample sample) {
		List<String[]> problemArr = problems.get(sample);

		// Since empty lists are never stored, any entry present has at least one row.
		if (problemArr == null || problemArr.size() == 0) {
			return 0;
		}
		return problemArr.size();
	}

	@Override
	public void viewSelectionChanged(Object selectionObject, int selectionType) {

	}

	public Object getViewData() {
		return problems;
	}

	@Override
	public void modelDataChanged(Object source, int dataChangeType) {
		if (dataChangeType == 4) {
			setChanged();
			notifyObservers(problems);
		}
	}

	public void refreshModel(List<ISample> samples) {

		problems = new HashMap<ISample, List<String[]>>();
		for (ISample smpl : samples) {
			createProblemRecs(smpl, problems);
		}
		tableDataModel.setInput(problems);

	}

	private ProblemsTableModel getModel() {
		return this;
	}

	public class SampleTableModelListener implements IModelListener {

		@Override
		public void viewSelectionChanged(ViewModel source, Object selectionData) {

		}

		@Override
		public void modelDataChanged(ViewModel source, int dataType,
				Object newData) {

			if (dataType == ViewModel.SET) {
				refreshModel((List<ISample>) newData);
			} else if (dataType == ViewModel.CHANGED) {
				if (newData instanceof List) {
					updateModel((List<ISample>) newData);
				} else if (newData instanceof ISample) {
					updateModel((ISample) newData);
				}
				// Re-notifies observers after the update; modelDataChanged only does so when the
				// given type is 4.
				getModel().modelDataChanged(newData, ViewModel.CHANGED);
			}

		}

	}

	public String[] getColumns() {
		return tableColumns;
	}

	public Object[] getElements(Object obj) {
		// will return the whole rows that have problems associated with.
		if (obj instanceof HashMap) {
			// Rows keep each sample's list order, but samples follow HashMap iteration order, so
			// the order of the sample groups is not fixed.
			List<String[]> elements = new ArrayList<String[]>();

			HashMap<ISample, List<String[]>> hMap = (HashMap<ISample, List<String[]>>) obj;

			for (List<String[]> recArr : hMap.values()) {
				elements.addAll(recArr);
			}

			return elements.toArray();
		}

		return null;
	}

	public String getText(Object obj, int columnIndex) {

		try {
			if (!(obj instanceof String[])) {
				return "";
			}

			String[] row = (String[]) obj;

			// A column index past the row's length throws, the trace is printed, and the method
			// returns the empty string below.
			return row[columnIndex];

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public int[] getColumnWidths() {
		return colWidths;
	}

	public void updateModel(ISample sample) {
		// Removing the entry first makes createProblemRecs start from a new list instead of
		// appending to the sample's old rows.
		if (problems.containsKey(sample)) {
			problems.remove(sample);
		}
		createProblemRecs(sample, problems);
		tableDataModel.setInput(problems);
	}

	private void createProblemRecs(ISample sample,
			HashMap<ISample, List<String[]>> problems) {

		// Reuses a list already in the map, so a sample listed twice in one rebuild has
		// addProblemTexts called again on the same list.
		List<String[]> problemArr = problems.get(sample);

		if (problemArr == null) {
			problemArr = new ArrayList<String[]>();
		}

		sample.getStatus().addProblemTexts(problemArr);

		if (problemArr.size() == 0) {
			if (problems.containsKey(sample)) {
				problems.remove(sample);
			}
		} else {
			problems.put(sample, problemArr);
		}
	}

	public void updateModel(List<ISample> samples) {
		problems = new HashMap<ISample, List<String[]>>();
		for (ISample smp : samples) {
			createProblemRecs(smp, problems);
		}

		tableDataModel.setInput(problems);
	}
}
