/*
 * Keeps the project's sample table and sizing table settings, both here and in the project,
 * filling any that is missing on creation and on each project change. A missing setting comes from
 * its DAO's named default if that can be read, otherwise it is built from the live table model's
 * columns and sort state. Both setters mark the setting dirty and store it in the project under
 * its class-name key. A TableSetting passed to modelDataChanged replaces the matching one and goes
 * on to observers, and a project change re-runs the loading and notifies observers of both
 * settings.
 */
package com.nortaro.xfa.ui.model.preferences;

import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.settings.ITableColumnSetting;
import com.nortaro.xfa.core.domain.settings.SampleTableSetting;
import com.nortaro.xfa.core.domain.settings.SizingTableSetting;
import com.nortaro.xfa.core.domain.settings.TableColumnSetting;
import com.nortaro.xfa.core.domain.settings.TableSetting;
import com.nortaro.xfa.da.IParameterObjectName;
import com.nortaro.xfa.da.ISampleTableSettingDAO;
import com.nortaro.xfa.da.ISizingTableSettingDAO;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.IModelListener;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel;

public class TablePreferenceModel extends ViewModel {
	public static final String MODEL_ID = "com.nortaro.xfa.ui.model.preferences.TablePreferenceModel";

	/**
	 * Names read from the DAOs when the project lacks a sample or sizing table setting.
	 */
	public static final String SAMPLE_TABLE_SETTINGS_DEFAULTFILE = "Peak Scanner Default";
	public static final String SIZING_TABLE_SETTINGS_DEFAULTFILE = "Sizing Default";
	/**
	 * Hold the same objects the setters store in the project; either stays null when the project
	 * has none and neither the DAO default nor the table model yields one.
	 */
	SampleTableSetting sampleTableSettings;
	SizingTableSetting sizingTableSettings;
	
	public TablePreferenceModel() {
		super();
	}

	@Override
	public void createModel(String id) {
		// Application Model
		ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel(
				"com.nortaro.xfa.ui.model.ApplicationModel");
		// Registered before initialization, under the id passed in; later project changes re-run
		// the initialization.
		appModel.addModelListener(new ApplicationModelListener(this), id);
		intializeTableSettings();
	}
	
	/**
	 * Initialize table settings.
	 */
	private void intializeTableSettings() {

		ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel(
				"com.nortaro.xfa.ui.model.ApplicationModel");

		// Sample and sizing table settings from the project
		sampleTableSettings = (SampleTableSetting) appModel.getProject().getSetting("com.nortaro.xfa.core.domain.settings.SampleTableSetting");
		sizingTableSettings = (SizingTableSetting) appModel.getProject().getSetting("com.nortaro.xfa.core.domain.settings.SizingTableSetting");
		// Only a missing setting is filled; one already in the project is kept as is.
		if (sampleTableSettings==null) {	
			// Read default file
			SampleTableSetting sampleTableSettings_default = null;
			ISampleTableSettingDAO sampleTableSettingDAO = ObjectFactory.instance().get(ISampleTableSettingDAO.class);
			IParameterObjectName name[] = sampleTableSettingDAO.getNames();
			// This if guards only the try: the DAO is read only when getNames returns a non-empty
			// array, and any exception from read leaves the default null.
			if (name != null && name.length != 0)
				try {
					sampleTableSettings_default = sampleTableSettingDAO.read(SAMPLE_TABLE_SETTINGS_DEFAULTFILE);
				} catch (Exception e) {}

				// This check runs whether or not the DAO was read, so no names, a failed read or a
				// null result all lead to building the setting from the sample table model.
				if (sampleTableSettings_default != null) {
					setSampleTableSettings(sampleTableSettings_default);
				} else {
					// Create "default" from current table model
					sampleTableSettings_default = createSampleTableSettingFromTableModel();
					// The builder returns null when there is no table model; then the field stays
					// null and the project is not changed.
					if (sampleTableSettings_default != null)
						setSampleTableSettings(sampleTableSettings_default);
				}
		}
		
		// Same sequence for the sizing table, with its own DAO, default name and view model.
		if (sizingTableSettings==null) {	
			// Read default file
			SizingTableSetting sizingTableSettings_default = null;
			ISizingTableSettingDAO sizingTableSettingDAO = ObjectFactory.instance().get(ISizingTableSettingDAO.class);
			IParameterObjectName name[] = sizingTableSettingDAO.getNames();
			if (name != null && name.length != 0)
				try {
					sizingTableSettings_default = sizingTableSettingDAO.read(SIZING_TABLE_SETTINGS_DEFAULTFILE);
				} catch (Exception e) {}

				if (sizingTableSettings_default != null) {
					setSizingTableSettings(sizingTableSettings_default);
				} else {
					// Create "default" from current table model
					sizingTableSettings_default = createSizingTableSettingFromTableModel();
					if (sizingTableSettings_default != null)
						setSizingTableSettings(sizingTableSettings_default);
				}
		}

	}
	
	
	/**
	 * Create sample table settings from the sample table model's columns.
	 * Currently only category, name and sort order are taken.
	 * @return SampleTableSetting object, or null if there is no table model
	 */
	private SampleTableSetting createSampleTableSettingFromTableModel() {
		DefaultTableDataModel tableModel = ((SampleTableModel)UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel")).getTableDataModel();

		SampleTableSetting sampleTableSetting = new SampleTableSetting();
		sampleTableSetting.setName("Project");

		// The setting is created before this check, but without a table model it is dropped and
		// null returned.
		if (tableModel==null)
			return null;

		int columnCount = tableModel.getTableColumnCount();

		// sorting info
		int[] multiSortColumns = tableModel.getSortColumns();
		int[] sortOrders = tableModel.getSortOrder();

		// Every column gets an entry in column order, named and categorized from the table model,
		// with an empty sort order unless the sort arrays list it.
		for(int col=0; col<columnCount; col++) {
			ITableColumnSetting tableColumnSetting = new TableColumnSetting();
			sampleTableSetting.addColumn(tableColumnSetting);

			tableColumnSetting.setSortOrder("");		// initialize it. Should never be shown.
			tableColumnSetting.setCategory(tableModel.getColumnContribution(col).getCategory());
			tableColumnSetting.setColumnName(tableModel.getTableColumnName(col));	// This is the col name...

			// Sort info is used only when both arrays exist and have equal length; each position
			// pairs a column index with an order, 0 giving "D" and any other value "A", and if a
			// column is listed twice the later entry wins. Example: sort columns {2, 0} with
			// orders {0, 1} give column 2 "D", column 0 "A", and column 1 keeps the empty order.
			if (multiSortColumns!=null && sortOrders!=null && multiSortColumns.length == sortOrders.length) {
				for (int sc=0; sc<multiSortColumns.length; sc++) {
					if (multiSortColumns[sc]!=col)
						continue;
					if (sortOrders[sc]==0)
						tableColumnSetting.setSortOrder("D");
					else
						tableColumnSetting.setSortOrder("A");
				}
			}
		}

		return sampleTableSetting;
	}


	/**
	 * Create sizing table settings from the sizing table model's columns.
	 * Currently only category, name and sort order are taken.
	 * @return SizingTableSetting object, or null if there is no table model
	 */
	private SizingTableSetting createSizingTableSettingFromTableModel() {
		DefaultTableDataModel tableModel = ((SizingTableViewModel)UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel")).getDataModel();

		SizingTableSetting sizingTableSetting = new SizingTableSetting();
		sizingTableSetting.setName("Project");

		if (tableModel==null)
			return null;

		int columnCount = tableModel.getTableColumnCount();

		// sorting info
		int[] multiSortColumns = tableModel.getSortColumns();
		int[] sortOrders = tableModel.getSortOrder();

		for(int col=0; col<columnCount; col++) {
			ITableColumnSetting tableColumnSetting = new TableColumnSetting();
			sizingTableSetting.addColumn(tableColumnSetting);

			tableColumnSetting.setSortOrder("");		// initialize it. Should never be shown.
			// A column without a contribution is left with no category set.
			if (tableModel.getColumnContribution(col)!=null)
				tableColumnSetting.setCategory(tableModel.getColumnContribution(col).getCategory());
			
			tableColumnSetting.setColumnName(tableModel.getTableColumnName(col));	// This is the col name...

			if (multiSortColumns!=null && sortOrders!=null && multiSortColumns.length == sortOrders.length) {
				for (int sc=0; sc<multiSortColumns.length; sc++) {
					if (multiSortColumns[sc]!=col)
						continue;
					if (sortOrders[sc]==0)
						tableColumnSetting.setSortOrder("D");
					else
						tableColumnSetting.setSortOrder("A");
				}
			}
		}

		return sizingTableSetting;
	}


	@Override
	public void modelDataChanged(Object source, int scope) {
		// Any TableSetting reaches observers, but only a sample or sizing setting replaces a
		// stored one; another TableSetting type is sent on without being stored.
		if (source instanceof TableSetting) {
			if (source instanceof SampleTableSetting) {
				setSampleTableSettings((SampleTableSetting) source);
			} else if (source instanceof SizingTableSetting) {
				setSizingTableSettings((SizingTableSetting) source);
			} 
			setChanged();
			notifyObservers((TableSetting) source);
		}

	}

	@Override
	public void viewSelectionChanged(Object source, int scope) {
	}


	@Override
	public Object getViewData() {
		// No single view object; the two settings are reached through their getters.
		return null;
	}

	public SampleTableSetting getSampleTableSettings() {
		return sampleTableSettings;
	}
	
	/**
	 * Stores the setting here and, marked dirty, in the project under the SampleTableSetting key;
	 * a null argument throws NullPointerException at setDataDirty after the field has been
	 * overwritten.
	 */
	public void setSampleTableSettings(SampleTableSetting _sampleTableSettings) {
		sampleTableSettings = _sampleTableSettings;

		ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel(
				"com.nortaro.xfa.ui.model.ApplicationModel");
		sampleTableSettings.setDataDirty(true);
		appModel.getProject().setSetting("com.nortaro.xfa.core.domain.settings.SampleTableSetting", sampleTableSettings);
	}

	public SizingTableSetting getSizingTableSettings() {
		return sizingTableSettings;
	}
	
	/**
	 * Same as setSampleTableSettings, under the SizingTableSetting key.
	 */
	public void setSizingTableSettings(SizingTableSetting _sizingTableSettings) {
		sizingTableSettings = _sizingTableSettings;

		ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel(
				"com.nortaro.xfa.ui.model.ApplicationModel");
		sizingTableSettings.setDataDirty(true);
		appModel.getProject().setSetting("com.nortaro.xfa.core.domain.settings.SizingTableSetting", sizingTableSettings);
	}

	
	/**
	 * ApplicationModel Listener --
	 *   Needs to determine the following:
	 *     When an active project has changed
	 * 
	 */
	public class ApplicationModelListener implements IModelListener {
		/**
		 * As an inner class the listener runs intializeTableSettings on its enclosing instance,
		 * which createModel makes the same object as this field.
		 */
		TablePreferenceModel tablePreferenceModel;

		public ApplicationModelListener(TablePreferenceModel tPrefModel) {
			tablePreferenceModel = tPrefModel;
		}
		@Override
		public void viewSelectionChanged(ViewModel sourceModel, Object msg) {
		}

		@Override
		public void modelDataChanged(ViewModel sourceModel, int scope, Object msg) {
			if (msg instanceof IProject) {
				// Only IProject messages with scope 1, 2 or 3 are handled; the settings are
				// reloaded from the ApplicationModel's current project, not from the message.
				switch (scope) {
				case 2:
				case 1:
				case 3:
					intializeTableSettings();
					// Observers get two notifications, the sample settings first and then the
					// sizing settings, each after its own setChanged call; either may be null if
					// no setting could be found or built.
					tablePreferenceModel.setChanged();
					tablePreferenceModel.notifyObservers(tablePreferenceModel.sampleTableSettings);
					tablePreferenceModel.setChanged();
					tablePreferenceModel.notifyObservers(tablePreferenceModel.sizingTableSettings);
					break;
				}
			}
		}
	}

}
