/*
 * Toolbar combo that lists saved sample table settings and applies the chosen one to the combined
 * view's sample table. setNameComboItems rebuilds the list. initTableSettingsMap reads every named
 * setting from the DAO and adds to each the columns that the live table has but the setting lacks.
 * The model's current setting is put first when its name is not among them. The action observes
 * TablePreferenceModel: update moves each notification to the UI thread, and a SampleTableSetting
 * argument rebuilds the combo. Picking an item notifies the model and passes the processed
 * settings to the table's data model.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.core.domain.settings.ITableColumnSetting;
import com.nortaro.xfa.core.domain.settings.SampleTableSetting;
import com.nortaro.xfa.core.domain.settings.TableColumnSetting;
import com.nortaro.xfa.da.IParameterObjectName;
import com.nortaro.xfa.da.ISampleTableSettingDAO;
import com.nortaro.xfa.extendedtable.model.TableSettings;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.TableSettingsProcessor;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.preferences.TablePreferenceModel;
import com.nortaro.xfa.ui.views.AsyncObserverTask;
import com.nortaro.xfa.ui.views.actions.ComboControlContribution;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;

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

public class SampleTablePreferencesToolAction extends ComboControlContribution implements AsyncObserver{
    CombinedViewPart part;
    ISampleTableSettingDAO stsDAO;
    /**
     * Maps each combo item's text to its setting; it holds the DAO settings plus the model's
     * current setting when that is not among them.
     */
    Map<String, SampleTableSetting> tableSettingsMap = new HashMap<String, SampleTableSetting>();
    TablePreferenceModel tablePreferenceModel;
    /**
     * Setting read from the model on each rebuild; its name decides which combo item is selected.
     */
    SampleTableSetting currentTableSetting;
	/**
	 * Items whose names begin with this prefix are removed from the combo once a setting without
	 * it is picked.
	 */
	private static final String PROJECT_SETTING = "Project";
    
    public SampleTablePreferencesToolAction(){
        initCombinedViewPart();
        // The model is used without a null check, so TablePreferenceModel must be registered
        // before this action is built.
        tablePreferenceModel = (TablePreferenceModel) UIModelMgr.getInstance().getModel(TablePreferenceModel.class.getName());
        tablePreferenceModel.addAsyncObserver(this);
    }


    @Override
    protected void associateListeners() {
        final CCombo dataCombo = getCombo();
        setText("Table Settings ");
        setNameComboItems(dataCombo);
        dataCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // retrieve selection and then assign appropriately to table
                int index = dataCombo.getSelectionIndex();
                // Item texts and map keys come from the same name list, so the lookup finds the
                // setting shown.
                SampleTableSetting curSetting = tableSettingsMap.get(dataCombo.getItem(index));
                // For example, with items "Project A" and "Default", picking "Default" removes
                // "Project A", while picking "Project A" keeps every item.
                if (!curSetting.getName().startsWith(PROJECT_SETTING)) {
                    for (String item: dataCombo.getItems()) {
                        if (item.startsWith(PROJECT_SETTING)) {
                            dataCombo.remove(item);
                        }
                    }
                }
                tablePreferenceModel.modelDataChanged(curSetting, 2);
                TableSettings tableSetting = TableSettingsProcessor.process(curSetting);
                // A false result shows an information message instead of applying the settings and
                // redrawing.
                boolean settingsApplied = getTargetTable().getDataModel().setTableSettings(tableSetting);
                if (settingsApplied) {
                    getTargetTable().getDataModel().applySettings();
                    getTargetTable().redraw();
                } else {
                	MessageDialog.openInformation(getTargetTable().getShell(), "Info",
                			"Invalid Table Settings");
                }
            }
        });
    }

    
    private void initCombinedViewPart(){
        // Without an active page, part stays null, and getTargetTable retries later.
        if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null) {
            part = (CombinedViewPart) PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getActivePage()
                    .findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
        }
    
    }
    private List<String> setNameComboItems(CCombo combo){
        String[] items = null;
        List<String> nameList = initTableSettingsMap();
        currentTableSetting =  tablePreferenceModel.getSampleTableSettings();
        int currentIndex = -1;
        // When names repeat, the last match wins.
        for (int i = 0; i < nameList.size(); i++){
        	if (nameList.get(i).equals(currentTableSetting.getName())){
            	currentIndex = i;
            }
        }
        // Example: DAO names A and B with current setting "Project X" give items "Project X", A,
        // B, with index 0 selected.
        if (currentIndex == -1) {
        	nameList.add(0, currentTableSetting.getName());
        	currentIndex = 0;
        	if (tableSettingsMap.get(currentTableSetting.getName()) == null) {
        		tableSettingsMap.put(currentTableSetting.getName(), currentTableSetting);
        	}
        }
        items = nameList.toArray(new String[0]);
        combo.setItems(items);
        combo.select(currentIndex);
        return nameList;
    }
    /**
     * The map is cleared first, so settings deleted from storage vanish. A name whose read throws
     * is printed and skipped, leaving it out of both the list and the map. Null names give an
     * empty list.
     */
    private List<String> initTableSettingsMap(){
        initTableSettingDAO();
        tableSettingsMap.clear();
        IParameterObjectName[] names = stsDAO.getNames();
        List<String> nameList = new ArrayList<String>();
        String[] items = null;
        if (names != null){
            for (IParameterObjectName name : names){
                try {
                    SampleTableSetting sTableSetting = stsDAO.read(name.getName());
                    adjustSettingUsingSampleTable(sTableSetting);
                    tableSettingsMap.put(name.getName(), sTableSetting);
                    nameList.add(name.getName());
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            
        }
        return nameList;
    }
    /**
     * Builds a setting that mirrors the live table: one column for each data-model column, with a
     * sort mark and hidden flag. It returns null when the combined view is not open.
     */
    private SampleTableSetting createTableSettingFromTable(){
        ExtendedTable table = getTargetTable();
        SampleTableSetting s = new SampleTableSetting();
        s.setName("table creation");
        if (table == null){
            return null;
        }

        int totaNumColumns = table.getDataModel().getTableColumnCount();


        int[] sortColumns = table.getDataModel().getSortColumns();
        int[] sortOrder = table.getDataModel().getSortOrder();
        for (int i = 0; i < totaNumColumns; i++){
            ITableColumnSetting col = new TableColumnSetting();
            s.addColumn(col);
            col.setSortOrder("");
            col.setCategory(table.getDataModel().getColumnContribution(i).getCategory());
            col.setColumnName(table.getDataModel().getTableColumnName(i));
            // Sort data is used only when both arrays are present and parallel. Each sortColumns
            // entry is compared with the column's position among the view's row-0 headers, not
            // with i. For example, sortColumns {2} with sortOrder {0} marks the column whose
            // header is at view index 2 as "D".
            if (sortColumns != null && sortOrder != null && sortColumns.length == sortOrder.length) {
                for (int j = 0; j < sortColumns.length; j++) {
                    int maxCol = table.getViewModel().getTransformedTableColumnCount();
                    int columnIndex = -1;
                    for (int k = 0; k < maxCol; k++) {
                        if (((String)table.getViewModel().getColumnheaderValue(0, k)).equals(col.getColumnName())) {
                            columnIndex = k;
                            break;
                        }
                    }
                    if (columnIndex != -1) {
                        if (sortColumns[j] == columnIndex) {
                            if (sortOrder[j] == 0) {
                                col.setSortOrder("D");
                            } else {
                                 col.setSortOrder("A");
                            }
                        }
                    }
                 }
            }
        
           // check to see if column is visible
            int maxCol = table.getViewModel().getTransformedTableColumnCount();
            int columnIndex = -1;
            for (int k = 0; k < maxCol; k++) {
                if (((String)table.getViewModel().getColumnheaderValue(0, k)).equals(col.getColumnName())) {
                    columnIndex = k;
                    break;
                }
            }
            // A data column whose name is missing from the view's headers is marked hidden.
            if (columnIndex == -1) {
                // hide the column
                col.setHidden(true);
            }
                
        }
        return s;
    }
    
    /**
     * The view lookup is retried on each call until it succeeds; the result is null while the
     * combined view is not open.
     */
    private ExtendedTable getTargetTable(){
        if (part  == null){
            initCombinedViewPart();
        }
        if (part != null){
            return part.getSampleTableView().getTable();
        }
        return null;
    }
    private void initTableSettingDAO(){
        if (stsDAO == null){
            stsDAO = ObjectFactory.instance().get(ISampleTableSettingDAO.class);
        }
    }
    
    /**
     * Adds only the columns the stored setting lacks; columns already present are left as stored.
     * With no target table the setting is unchanged.
     */
    private void adjustSettingUsingSampleTable(SampleTableSetting tableSetting){
        ExtendedTable targetTable = getTargetTable();
        if (targetTable == null){
            return;
        }
        int totaNumColumns = targetTable.getDataModel().getTableColumnCount();
        
        int[] sortColumns = targetTable.getDataModel().getSortColumns();
        int[] sortOrder = targetTable.getDataModel().getSortOrder();
        for (int i = 0; i < totaNumColumns; i++){
            
            
            String columnName = targetTable.getDataModel().getTableColumnName(i);
            if (!tableSetting.containsColumnByName(columnName)){
                ITableColumnSetting col = new TableColumnSetting();
                tableSetting.addColumn(col);
                col.setSortOrder("");
                col.setCategory(targetTable.getDataModel().getColumnContribution(i).getCategory());
                // The contribution's default hidden flag comes first; the check below can still
                // force hidden when the view lacks the header.
                col.setHidden(targetTable.getDataModel().getColumnContribution(i).isDefaultHidden());
                col.setColumnName(columnName);
                // Integer.MAX_VALUE is the largest order value any column can hold.
                col.setOrder(Integer.MAX_VALUE);
                if (sortColumns != null && sortOrder != null && sortColumns.length == sortOrder.length) {
                    for (int j = 0; j < sortColumns.length; j++) {
                        int maxCol = targetTable.getViewModel().getTransformedTableColumnCount();
                        int columnIndex = -1;
                        for (int k = 0; k < maxCol; k++) {
                            if (((String)targetTable.getViewModel().getColumnheaderValue(0, k)).equals(col.getColumnName())) {
                                columnIndex = k;
                                break;
                            }
                        }
                        if (columnIndex != -1) {
                            if (sortColumns[j] == columnIndex) {
                                if (sortOrder[j] == 0) {
                                    col.setSortOrder("D");
                                } else {
                                    col.setSortOrder("A");
                                }
                            }
                        }
                     }
                }
            
                // check to see if column is visible
                int maxCol = targetTable.getViewModel().getTransformedTableColumnCount();
                int columnIndex = -1;
                for (int k = 0; k < maxCol; k++) {
                    if (((String)targetTable.getViewModel().getColumnheaderValue(0, k)).equals(col.getColumnName())) {
                        columnIndex = k;
                        break;
                    }
                }
                if (columnIndex == -1) {
                    // hide the column
                    col.setHidden(true);
                }
            }
        }      
    }
    
    
    @Override
    public void dispose() {
        super.dispose();
        // Removes the observer that the constructor registered on the model.
        tablePreferenceModel.deleteObserver(this);
       
    }
    
    @Override
    public void update(Observable o, Object arg) {
        // Notifications may arrive off the UI thread, so o and arg are passed to an
        // AsyncObserverTask that runs later on the display thread.
        PlatformUI.getWorkbench().getDisplay()
                          .asyncExec(new AsyncObserverTask(o, arg, this));
        
    }


    @Override
    public void asyncUpdate(Observable o, Object arg) {
        if (!(arg instanceof SampleTableSetting)){
            return;
        }
        // The combo is null until the control has been created, so earlier notifications are
        // dropped.
        if (getCombo() != null) {
            setNameComboItems(getCombo());
        }
    }
}
