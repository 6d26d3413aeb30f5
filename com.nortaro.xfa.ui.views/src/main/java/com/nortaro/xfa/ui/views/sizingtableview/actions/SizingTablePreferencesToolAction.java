/*
 * Lists the stored sizing table settings in a toolbar combo and applies the chosen one to the
 * table of the sizing table view. The constructor finds that view and registers with the shared
 * TablePreferenceModel, and associateListeners fills the combo and hooks its selection. Filling
 * reads every stored setting through the DAO, adds to each any columns the live table has but the
 * setting lacks, and adds the model's current setting if it is not stored. A selection notifies
 * the model, turns the setting into TableSettings and applies it, or shows a dialog if the data
 * model rejects it. Model notifications are moved onto the display thread and refill the combo
 * only when they carry a SizingTableSetting.
 */
package com.nortaro.xfa.ui.views.sizingtableview.actions;

import com.nortaro.xfa.core.domain.settings.ITableColumnSetting;
import com.nortaro.xfa.core.domain.settings.SampleTableSetting;
import com.nortaro.xfa.core.domain.settings.SizingTableSetting;
import com.nortaro.xfa.core.domain.settings.TableColumnSetting;
import com.nortaro.xfa.da.IParameterObjectName;
import com.nortaro.xfa.da.ISizingTableSettingDAO;
import com.nortaro.xfa.extendedtable.model.TableSettings;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.TableSettingsProcessor;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.preferences.TablePreferenceModel;
import com.nortaro.xfa.ui.views.AsyncObserverTask;
import com.nortaro.xfa.ui.views.actions.ComboControlContribution;
import com.nortaro.xfa.ui.views.sampletableview.SizingTableViewPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;

public class SizingTablePreferencesToolAction extends ComboControlContribution implements AsyncObserver{

	/**
	 * Stays null when no page was active at construction; getTargetTable tries the lookup again on
	 * each call while it is null.
	 */
	SizingTableViewPart part;
	/**
	 * Fetched from ObjectFactory on the first refill and reused after that.
	 */
	ISizingTableSettingDAO stsDAO;
	/**
	 * Maps combo item text to its setting; it is cleared and rebuilt on every refill, so it
	 * matches the items that are currently shown.
	 */
	Map<String, SizingTableSetting> tableSettingsMap = new HashMap<String, SizingTableSetting>();
	TablePreferenceModel tablePreferenceModel;
	/**
	 * The model's setting as read at the last refill.
	 */
	SizingTableSetting currentTableSetting;
	/**
	 * Name prefix that marks a combo entry as a setting saved with the project.
	 */
	private static final String PROJECT_SETTING="Project";
	
	/**
	 * The observer added here is removed in dispose.
	 */
	public SizingTablePreferencesToolAction(){
		initSizingTableViewPart();
		tablePreferenceModel = (TablePreferenceModel) UIModelMgr.getInstance().getModel(TablePreferenceModel.class.getName());
		tablePreferenceModel.addAsyncObserver(this);
	}
	
	@Override
	protected void associateListeners() {
		final CCombo dataCombo = getCombo();
		setText("Table Settings ");

		setNameComboItems(dataCombo);
		dataCombo.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				// The setting is looked up by the item text, which is also the map key set during
				// the refill.
				int index = dataCombo.getSelectionIndex();
				SizingTableSetting selected = tableSettingsMap.get(dataCombo.getItem(index));
				// When a setting that is not a project setting is chosen, every item starting with
				// the prefix is dropped from the combo, but the map entries stay until the next
				// refill.
				if(!selected.getName().startsWith(PROJECT_SETTING)){
					//This selection is not a saved project setting so don't store with the project
					for(String item: dataCombo.getItems()){
						if(item.startsWith(PROJECT_SETTING)){
							dataCombo.remove(item);							
						}
					}					
				}
				
				// The model is told about the choice before the table is changed.
				tablePreferenceModel.modelDataChanged(selected, 2);
				TableSettings transformed = TableSettingsProcessor.process(selected);
				// A false return leaves the table as it was, and only the dialog is shown.
				if(getTargetTable().getDataModel().setTableSettings(transformed)){
					getTargetTable().getDataModel().applySettings();
					getTargetTable().redraw();
				}
				else{
					MessageDialog.openInformation(getTargetTable().getShell(),"Info","Invalid Table Settings");
				}
			};
		});
	}
	
	private void initSizingTableViewPart(){
        if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null){
           part = (SizingTableViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.nortaro.xfa.ui.sampleview.views.SizingTableView");
        }
	}

	
	/**
	 * Example: stored names [A, B] and a current setting "C" give the items [C, A, B] with index 0
	 * selected; a current setting "B" gives [A, B] with index 1 selected.
	 */
	private List<String> setNameComboItems(CCombo combo){
		List<String> names = initTableSettingsMap();
		
		currentTableSetting = tablePreferenceModel.getSizingTableSettings();
		
		//if the current setting is not already in the list then add it to the names list
		int index=-1;
		// There is no break, so if a name appears more than once the last match is selected.
		for(int i=0;i<names.size();i++){
			if(names.get(i).equals(currentTableSetting.getName()))					
				index = i;
		}
		if(index==-1){
			names.add(0, currentTableSetting.getName());
			index=0;
			
			//make the current setting selectable from the combo
			if(tableSettingsMap.get(currentTableSetting.getName())==null){
				tableSettingsMap.put(currentTableSetting.getName(), currentTableSetting);
			}
		}
		
		combo.setItems( names.toArray(new String[0]));		
		combo.select(index);
		
		return names;
	}	
	
	
	/**
	 * A setting whose read or adjustment throws is printed and skipped, so its name is left out of
	 * the combo; a null name array gives an empty list.
	 */
	private List<String> initTableSettingsMap(){
		initTableSettingDAO();		
		this.tableSettingsMap.clear();
		IParameterObjectName[] paramNames = stsDAO.getNames();
		SizingTableSetting setting;
		List<String> names = new ArrayList<String>();
		
		int i=0;
		if(paramNames!=null)
		{
			for(IParameterObjectName nextName : paramNames)
			{
				try
				{
					setting = stsDAO.read(nextName.getName());
					this.adjustSettingUsingSizingTable(setting);
					this.tableSettingsMap.put(nextName.getName(), setting);
					names.add(nextName.getName());
					i++;
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}				
		return names;
	}
	
	

	/**
	 * Builds a setting named "table creation" with one column per data-model column, or returns
	 * null when there is no target table. Example: data columns [X, Y], view headers [Y],
	 * sortColumns [0] and sortOrder [1] give Y the order "A", while X is hidden and keeps "".
	 */
	private SampleTableSetting createTableSettingFromTable() {
		SampleTableSetting setting;
		ITableColumnSetting cSetting;
		ExtendedTable table = getTargetTable();
		setting = new SampleTableSetting();
		setting.setName("table creation");
		if(table == null)
			return null;
		// build a column setting for every table column
		int count = table.getDataModel().getTableColumnCount();

		// sort columns
		int[] sortColumns = table.getDataModel().getSortColumns();
		// sort order
		int[] sortOrder = table.getDataModel().getSortOrder();
		int viewCount, index;
		for (int colNum = 0; colNum < count; colNum++) {
			cSetting = new TableColumnSetting();
			setting.addColumn(cSetting);
			cSetting.setSortOrder("");
			cSetting.setCategory(table.getDataModel().getColumnContribution(colNum).getCategory());
			cSetting.setColumnName(table.getDataModel().getTableColumnName(colNum));	
			// get the order from sort columns and sort order
			if (sortColumns != null && sortOrder != null && sortColumns.length == sortOrder.length) {
				for (int i = 0; i < sortColumns.length; i++) {
					// The column's view position is the first row-0 header whose string equals its
					// name; a sort entry applies only when its column index equals that position,
					// with 0 meaning "D" and anything else "A".
					viewCount = table.getViewModel().getTransformedTableColumnCount();
					index = -1;
					for (int j = 0; j < viewCount; j++) {
						if (((String) table.getViewModel().getColumnheaderValue(0, j)).equals(cSetting.getColumnName())) {
							index = j;
							break;
						}
					}
					// if any matches -> apply their order to setting
					if (index != -1 && sortColumns[i] == index) {
						if (sortOrder[i] == 0)
							cSetting.setSortOrder("D");
						else
							cSetting.setSortOrder("A");
					}

				}
			}// end of sort columns null check

			
			// A column whose name matches no view header is hidden in the setting.
			viewCount = table.getViewModel().getTransformedTableColumnCount();
			index = -1;
			for (int j = 0; j < viewCount; j++) {
				if (((String) table.getViewModel().getColumnheaderValue(0, j)).equals(cSetting.getColumnName())) {
					index = j;
					break;
				}
			}
			// if any matches -> dont do anything
			if (index == -1) {
				cSetting.setHidden(true);
			}

		}// end of loop for column
		return setting;
	}
	
	/**
	 * Returns null while the sizing table view cannot be found.
	 */
	private ExtendedTable getTargetTable(){
		if(this.part==null){
			initSizingTableViewPart();
		}		

		if(this.part!=null) {
			return this.part.getSizingTableView().getTable();
		}
		
		return null;
	}	

	
	private void initTableSettingDAO(){
		if(this.stsDAO==null){
			this.stsDAO = ObjectFactory.instance().get(ISizingTableSettingDAO.class);
		}		
	}
	
	/**
	 * Only table columns that the setting does not already name are added; existing columns are
	 * left as they are, and nothing changes when there is no target table. Each added column takes
	 * its category and default-hidden flag from the column contribution.
	 */
	private void adjustSettingUsingSizingTable(SizingTableSetting setting) {
		ITableColumnSetting cSetting;
		ExtendedTable table = getTargetTable();
		if(table == null)
			return;
		// go through the table setting and adjust
		String name;
		int count, viewCount, index, i; 
		count = table.getDataModel().getTableColumnCount();
		// sort columns
		int[] sortColumns = table.getDataModel().getSortColumns();
		// sort order
		int[] sortOrder = table.getDataModel().getSortOrder();
		for (int colNum = 0; colNum < count; colNum++) {
			name = table.getDataModel().getTableColumnName(colNum);
			if (!setting.containsColumnByName(name)) {
				cSetting = new TableColumnSetting();
				setting.addColumn(cSetting);
				cSetting.setSortOrder("");
				cSetting.setCategory(table.getDataModel().getColumnContribution(colNum).getCategory());
				cSetting.setHidden(table.getDataModel().getColumnContribution(colNum).isDefaultHidden());
				cSetting.setColumnName(name);
				// Integer.MAX_VALUE is at least any stored order, so no existing column has a
				// higher order than an added one.
				cSetting.setOrder(Integer.MAX_VALUE);
				// get the order from sort columns and sort order
				if (sortColumns != null && sortOrder != null && sortColumns.length == sortOrder.length) {
					for (i = 0; i < sortColumns.length; i++) {
						viewCount = table.getViewModel().getTransformedTableColumnCount();
						index = -1;
						for (int j = 0; j < viewCount; j++) {
							if (((String) table.getViewModel().getColumnheaderValue(0, j)).equals(cSetting.getColumnName())) {
								index = j;
								break;
							}
						}
						// if any matches -> apply their order to setting
						if (index != -1 && sortColumns[i] == index) {
							if (sortOrder[i] == 0)
								cSetting.setSortOrder("D");
							else
								cSetting.setSortOrder("A");
						}

					}
				}// end of sort columns null check

				viewCount = table.getViewModel().getTransformedTableColumnCount();
				index = -1;
				for (int j = 0; j < viewCount; j++) {
					if (((String) table.getViewModel().getColumnheaderValue(0, j)).equals(cSetting.getColumnName())) {
						index = j;
						break;
					}
				}
				// if any matches -> dont do anything
				if (index == -1) {
					// Missing from the view overrides the default-hidden flag set above.
					cSetting.setHidden(true);
				}

			}
		}// end of loop for column
	}

	@Override
	public void update(Observable observable, Object object) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new AsyncObserverTask(observable, object, this));
	}

	@Override
	public void dispose() {
		super.dispose();
		tablePreferenceModel.deleteObserver(this);
	}

	/**
	 * A null payload also fails the instanceof test and is ignored; the combo check covers the
	 * time before its control exists.
	 */
	public void asyncUpdate(Observable observable, Object object) {
		if(!(object instanceof SizingTableSetting)){
			//not a change to a Sizing Table Setting
			return;
		}
		
		if(getCombo() != null){			
			setNameComboItems(getCombo());
		}
	}
}
