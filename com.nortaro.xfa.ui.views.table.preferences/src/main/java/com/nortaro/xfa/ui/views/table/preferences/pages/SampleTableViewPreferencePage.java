/*
 * Lets the user pick, apply, save and save-as named sample table settings, and edits the chosen
 * one through page sections contributed by an extension point. createContents builds a header row
 * (label, read-only name combo, Apply, Save, Save As), fills the combo from the DAO, then creates
 * the sections whose page_id matches this page. Each setting read from the DAO is first given any
 * columns the live sample table has and it lacks. currentTableSetting is the shared state: combo
 * selection, model notifications and both save paths replace it, then
 * updateSectionsWithTableSetting pushes it into every section. Names starting with "Project" get a
 * gray combo and a disabled Save button.
 */
package com.nortaro.xfa.ui.views.table.preferences.pages;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.settings.ITableColumnSetting;
import com.nortaro.xfa.core.domain.settings.SampleTableSetting;
import com.nortaro.xfa.core.domain.settings.TableColumnSetting;
import com.nortaro.xfa.core.domain.settings.TableSetting;
import com.nortaro.xfa.da.IParameterObjectName;
import com.nortaro.xfa.da.ISampleTableSettingDAO;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.preferences.TablePreferenceModel;
import com.nortaro.xfa.ui.views.AsyncObserverTask;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;
import com.nortaro.xfa.ui.views.library.INameValidator;
import com.nortaro.xfa.ui.views.library.SaveAsDialog;
import com.nortaro.xfa.ui.views.preferences.PreferencesPlugin;
import com.nortaro.xfa.ui.views.preferences.page.PreferencePage;
import com.nortaro.xfa.ui.views.preferences.pagesections.PageSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * As INameValidator it is handed to SaveAsDialog, answering isNameUnique and isPathLong from the
 * DAO; as AsyncObserver it receives model changes in update and handles them in asyncUpdate.
 */
public class SampleTableViewPreferencePage
    extends PreferencePage
    implements INameValidator, AsyncObserver {
    /**
     * Prompt for a plain Save As; when Save fails, the DAO's error message is shown in the same
     * dialog instead.
     */
    private final static String SAVE_AS_MESSAGE =
        "Enter a unique name for the sample table settings.";

    Combo combo;
    /**
     * Keyed by setting name. It is rebuilt from the DAO by initTableSettingsMap and also receives
     * the current, applied, model-pushed and saved-as settings. The combo listener ignores names
     * missing from it.
     */
    Map<String,SampleTableSetting> tableSettingsMap =
        new HashMap<String,SampleTableSetting>();
    /**
     * The setting the sections edit. Handlers call getName and compareValue on it, so it must be
     * set, as setNameComboItems does, before any of them run.
     */
    SampleTableSetting currentTableSetting;
    /**
     * Obtained lazily; every method that uses it calls initTableSettingDAO first.
     */
    ISampleTableSettingDAO stsDAO;
    TablePreferenceModel tablePreferenceModel;
    /**
     * Prefix that marks project settings: the combo turns gray, Save is disabled, and Save As
     * rejects user names with this prefix in any letter case.
     */
    private static final String PROJECT_SETTING = "Project";
    /**
     * setNameComboItems checks this for null before changing its enabled state.
     */
    Button saveBtn;

    public SampleTableViewPreferencePage() {
        super();
    }

    /**
     * form exists only once createContents has run.
     */
    public void setVisible(boolean b) {
        form.setVisible(b);
    }

    /**
     * Steps run in a fixed order: observer registration, form, header row, combo filling (after
     * saveBtn exists), then section loading and creation.
     */
    public Control createContents(Composite parent) {

        this.parent = parent;

        // The model is looked up by its class name. The observer added here is removed again in
        // dispose, which also runs when the form is disposed.
        tablePreferenceModel =
                (TablePreferenceModel) UIModelMgr.getInstance()
                        .getModel("com.nortaro.xfa.ui.model.preferences.TablePreferenceModel");
        // Model changes arrive through update, which defers the work to asyncUpdate on the display
        // thread.
        tablePreferenceModel.addAsyncObserver(this);
        
        toolkit = new FormToolkit(this.parent.getDisplay());
        form = toolkit.createScrolledForm(this.parent);
        // Ties the page's cleanup to the form, so dispose also runs when the form is destroyed by
        // its parent.
        form.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent event) {
                dispose();
            }
        });

        form.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
                | GridData.GRAB_VERTICAL | GridData.FILL_HORIZONTAL
                | GridData.FILL_VERTICAL));

        GridLayout layout = new GridLayout();
        layout.verticalSpacing = 2;
        layout.marginTop = 0;
        form.getBody().setLayout(layout);
        form.getBody().setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
                | GridData.GRAB_VERTICAL | GridData.FILL_HORIZONTAL
                | GridData.FILL_VERTICAL));

        // Six grid columns, one for each widget in the row: label, combo, Apply, its trailing
        // label, Save and Save As.
        Composite extentionTableComp = new Composite(form.getBody(), SWT.NONE);
        extentionTableComp.setBackground(form.getDisplay()
                .getSystemColor(SWT.COLOR_WHITE));
        
        layout = new GridLayout();
        layout.numColumns = 6;
        layout.verticalSpacing = 0;
        extentionTableComp.setLayout(layout);
        GridData data =
                new GridData(GridData.FILL_HORIZONTAL
                        | GridData.GRAB_HORIZONTAL);

        data.heightHint = 28;
        extentionTableComp.setLayoutData(data);

        // label
        Label label =
                toolkit.createLabel(extentionTableComp,
                        "Sample Table Settings:", SWT.NONE);
        GridData data3 = new GridData();
        data3.verticalAlignment = SWT.CENTER;
        label.setLayoutData(data3);

        // Read-only, so only names already in the list can be chosen; each chosen name is looked
        // up in tableSettingsMap.
        combo = new Combo(extentionTableComp, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.SIMPLE);
        toolkit.adapt(combo, true, true);
        GridData data5 = new GridData();
        combo.setLayoutData(data5);
        combo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                String str = combo.getItem(combo.getSelectionIndex());
                SampleTableSetting sts = tableSettingsMap.get(str);
                if(sts != null) {
                    // A project setting can be viewed and applied but not saved over.
                    if(str.startsWith(PROJECT_SETTING)) {
                        combo.setBackground(Display.getDefault().getSystemColor(
                            SWT.COLOR_GRAY));
                        saveBtn.setEnabled(false);
                    }
                    else {
                        // Save is enabled for a user setting unless that setting is immutable.
                        saveBtn.setEnabled(true);
                        if(sts.isImmutable()) {
                            saveBtn.setEnabled(false);
                        }
                        else {
                            saveBtn.setEnabled(true);
                        }
                        // Choosing a non-project setting drops every project entry from the list;
                        // they return only when setNameComboItems or asyncUpdate adds them again.
                        String[] items = combo.getItems();
                        for(String item: items) {
                            if(item.startsWith(PROJECT_SETTING)) {
                                combo.remove(item);
                            }
                        }
                        combo.setBackground(Display.getDefault().getSystemColor(
                            SWT.COLOR_WHITE));
                    }
                    // Sections are refreshed only when the chosen setting differs in value, so
                    // reselecting an equal setting leaves the controls as they are.
                    if(!currentTableSetting.compareValue(sts)) {
                        currentTableSetting = sts;
                        updateSectionsWithTableSetting();
                    }
                }
            }
        });

        // apply to current table button
        Button applyBtn = toolkit.createButton(extentionTableComp,
            "   Apply   ", SWT.PUSH);
        GridData data0 = new GridData();
        data0.heightHint = 20;
        applyBtn.setLayoutData(data0);
        applyBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                // Every section must implement IActionInvoker and return a SampleTableSetting, or
                // the casts throw. With several sections each result replaces currentTableSetting
                // in turn, so the last one wins, and the model is notified once per section.
                if(sections != null) {
                    for(PageSection section: sections) {
                        currentTableSetting =
                                (SampleTableSetting) ((IActionInvoker) section).applySettings();

                        // re-add in case it is new
                        tableSettingsMap.put(currentTableSetting.getName(),
                            currentTableSetting);

                        // Passes the applied setting to the model, which may echo it back through
                        // asyncUpdate; compareValue there then finds it equal and does nothing.
                        tablePreferenceModel.modelDataChanged(
                            currentTableSetting, 2);
                    }
                }
            }
        });

        // Reads on from the Apply button, as in "Apply to current Sample Table".
        Label applyLabel = toolkit.createLabel(extentionTableComp,
            "to current Sample Table", SWT.NONE);
        GridData data2 =
                new GridData(GridData.GRAB_HORIZONTAL
                        | GridData.GRAB_VERTICAL | GridData.FILL_HORIZONTAL
                        | GridData.FILL_VERTICAL);
        data2.verticalAlignment = SWT.CENTER;
        applyLabel.setLayoutData(data2);

        // save button
        saveBtn = toolkit.createButton(extentionTableComp,
            "Save", SWT.PUSH);
        data0 = new GridData();
        data0.heightHint = 20;
        // The indent sets Save and Save As apart from the Apply group.
        data0.horizontalIndent = 40;
        saveBtn.setLayoutData(data0);
        saveBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                try {
                    // A DataAccessException from the save itself already turns into a Save As
                    // prompt inside saveCurrentTableSetting; anything else reaching here gets a
                    // generic error.
                    saveCurrentTableSetting();
                }
                catch (Exception ex) {
                    MessageDialog.openError(form.getShell(), "Save TableSetting",
                            "Error Saving ");
                }
            }
        });
        // Runs only after combo and saveBtn exist, because it fills one and sets the enabled state
        // of the other.
        setNameComboItems();

        // save as button
        Button saveAsBtn = toolkit.createButton(extentionTableComp,
            "Save As...", SWT.PUSH);
        data0 = new GridData();
        data0.heightHint = 20;
        saveAsBtn.setLayoutData(data0);
        saveAsBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                try {
                    saveAsTableSetting();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    MessageDialog.openError(form.getShell(),
                            "Save Sample Table Setting", "Error Saving ");
                }
            }
        });

        Label sep =
                toolkit.createSeparator(form.getBody(), SWT.HORIZONTAL);

        data = new GridData();
        data.horizontalSpan = 5;
        data.horizontalAlignment = SWT.FILL;
        data.heightHint = 1;
        sep.setLayoutData(data);

        // Sections are loaded after the header row so they are laid out below the separator.
        loadSectionsForPages();

        if(sections != null) {
            for(PageSection section: sections) {
                // Each section needs the toolkit, form and page before createSection builds its
                // controls.
                section.init(toolkit, form);
                section.setPreferencePage(this);
                section.createSection();
            }
        }
        return form;
    }

    /**
     * Scans every element of every extension on the pagesections point. The class is instantiated
     * before page_id is checked, so sections for other pages are built and dropped. An element
     * that fails, including one without page_id (equals on null throws), is printed and skipped.
     * sections stays null when nothing matches, and every caller checks for that.
     */
    private void loadSectionsForPages() {
        IConfigurationElement[] config = null;
        IExtension extension = null;
        IExtensionRegistry extRegistry = Platform.getExtensionRegistry();
        IConfigurationElement element = null;
        String sName = null;
        String sId = null;
        String sPageId = null;
        // Without a registry or the extension point, the page has no sections.
        if(extRegistry != null) { // Check that the extension registry exists
            // Find the extension point in the registry using the specific ID
            IExtensionPoint extPoint =
                    extRegistry
                            .getExtensionPoint("com.nortaro.xfa.ui.views.preferences.pagesections");
            if(extPoint != null) { // Check that the extension can be found
                // Get all the configurations currently in the registry
                IExtension[] extensions = extPoint.getExtensions();
                // For each of the configurations
                PageSection pg = null;
                for(int i = 0; i < extensions.length; i++) {
                    extension = extensions[i];
                    config = extension.getConfigurationElements();
                    for(int j = 0; j < config.length; j++) {
                        // Hold the current config element to avoid
                        // long method calls
                        try {
                            element = config[j];
                            // Create instance of class
                            pg = (PageSection) element
                                    .createExecutableExtension("class");
                            sPageId = element.getAttribute("page_id");
                            // getId is this page's id, inherited from PreferencePage.
                            if(sPageId.equals(this.getId())) {
                                sName = element.getAttribute("name");
                                sId = element.getAttribute("id");
                                pg.setName(sName);
                                pg.setId(sId);
                                pg.setPageId(sPageId);
                                // Created only on the first match, so an empty page keeps sections
                                // null rather than an empty list.
                                if(sections == null) {
                                    sections = new ArrayList<PageSection>();
                                }
                                sections.add(pg);
                            }
                        }
                        catch(ClassCastException ex) {
                            ex.printStackTrace();
                        }
                        catch(CoreException ex) {
                            ex.printStackTrace();
                        }
                        catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Reloads the map from the DAO and takes the current setting from the model. If its name is
     * not among the stored names, it is put first and selected. Example: stored [A, B] and model
     * setting "Project X" give items [Project X, A, B], index 0, a gray combo and Save disabled.
     * Returns the same list that fills the combo.
     */
    private List<String> setNameComboItems() {
        List<String> itemList = null;
        itemList = initTableSettingsMap();
        currentTableSetting = tablePreferenceModel.getSampleTableSettings();
        int index = -1;
        // With duplicate names, the last match gives the index.
        for(int i = 0; i < itemList.size(); i++) {
            String name = itemList.get(i);
            if(name.equals(currentTableSetting.getName())) {
                index = i;
            }
        }
        if(index == -1) {
            itemList.add(0, currentTableSetting.getName());
            index = 0;
            if(tableSettingsMap.get(currentTableSetting.getName()) == null) {
                tableSettingsMap.put(currentTableSetting.getName(),
                    currentTableSetting);
            }
        }
        // Save starts enabled and is switched off for an immutable setting or a project name; the
        // two checks cannot switch it back on.
        if(saveBtn != null) {
            saveBtn.setEnabled(true);
        }
        if(currentTableSetting.isImmutable()) {
            if(saveBtn != null) {
                saveBtn.setEnabled(false);
            }
        }
        if(currentTableSetting.getName().startsWith(PROJECT_SETTING)) {
            combo.setBackground(Display.getDefault().getSystemColor(
                SWT.COLOR_GRAY));
            if(saveBtn != null) {
                saveBtn.setEnabled(false);
            }
        }
        combo.setItems(itemList.toArray(new String[0]));
        combo.select(index);

        return itemList;
    }

    /**
     * Builds a setting named "table creation" from the target table, or returns null when no table
     * is found. The indices in sortColumns are matched to a column's position in header row 0 of
     * the view. Example: sortColumns [2], sortOrder [0] and column "Id" at header 2 give "Id"
     * order "D"; any other order value gives "A". A data column missing from the view headers is
     * marked hidden.
     */
    private SampleTableSetting createTableSettingFromTable() {
        ExtendedTable table = getTargetTable();
        SampleTableSetting sts = new SampleTableSetting();
        sts.setName("table creation");
        if(table == null) {
            return null;
        }
        int columnCount = table.getDataModel().getTableColumnCount();
        int[] sortColumns = table.getDataModel().getSortColumns();
        int[] sortOrder = table.getDataModel().getSortOrder();
        for(int i = 0; i < columnCount; i++) {
            ITableColumnSetting tcs = new TableColumnSetting();
            sts.addColumn(tcs);
            tcs.setSortOrder("");
            tcs.setCategory(table.getDataModel().getColumnContribution(i)
                    .getCategory());
            tcs.setColumnName(table.getDataModel().getTableColumnName(i));
            // Sort order is recorded only when both arrays exist and have the same length;
            // otherwise every column keeps "".
            if(sortColumns != null && sortOrder != null
                    && sortColumns.length == sortOrder.length) {
                for(int j = 0; j < sortColumns.length; j++) {
                    int tableCount =
                            table.getViewModel().getTransformedTableColumnCount();
                    int index = -1;
                    for(int k = 0; k < tableCount; k++) {
                        String nm = (String) table.getViewModel().getColumnheaderValue(
                            0, k);

                        if(nm.equals(tcs.getColumnName())) {
                            index = k;
                            break;
                        }
                    }
                    // Index -1 means the column is not shown in the view, so it cannot be a sort
                    // column.
                    if(index != -1 && sortColumns[j] == index) {
                        if(sortOrder[j] == 0) {
                            tcs.setSortOrder("D");
                        }
                        else {
                            tcs.setSortOrder("A");
                        }
                    }
                }
            }
            // The column's view position is looked up again, this time to decide visibility.
            int tableCount =
                    table.getViewModel().getTransformedTableColumnCount();
            int index = -1;
            for(int k = 0; k < tableCount; k++) {
                String nm = (String) table.getViewModel().getColumnheaderValue(
                    0, k);

                if(nm.equals(tcs.getColumnName())) {
                    index = k;
                    break;
                }
            }
            if(index == -1) {
                tcs.setHidden(true);
            }
        }
        return sts;
    }

    /**
     * Looked up once from ObjectFactory and reused for the life of the page.
     */
    private void initTableSettingDAO() {
        if(stsDAO == null) {
            stsDAO =
                ObjectFactory.instance().get(ISampleTableSettingDAO.class);
        }
    }

    /**
     * Adds only the table's columns that the setting lacks; existing columns keep their values. A
     * new column takes the category and default-hidden flag of its contribution, and its sort
     * order is taken from the sort arrays as in createTableSettingFromTable. With no target table
     * the setting is left unchanged.
     */
    private void adjustSettingUsingSampleTable(SampleTableSetting sts) {
        ExtendedTable table = getTargetTable();
        String name;
        if(table == null) {
            return;
        }

        int columnCount = table.getDataModel().getTableColumnCount();
        int[] sortColumns = table.getDataModel().getSortColumns();
        int[] sortOrder = table.getDataModel().getSortOrder();
        for(int i = 0; i < columnCount; i++) {
            name = table.getDataModel().getTableColumnName(i);
            if(!sts.containsColumnByName(name)) {
                // this means this is a new column
                ITableColumnSetting tcs = new TableColumnSetting();
                sts.addColumn(tcs);
                tcs.setSortOrder("");
                tcs.setCategory(table.getDataModel().getColumnContribution(i)
                        .getCategory());
                tcs.setHidden(table.getDataModel().getColumnContribution(i)
                        .isDefaultHidden());
                tcs.setColumnName(name);
                // new columns go at the end
                tcs.setOrder(Integer.MAX_VALUE);
                if(sortColumns != null && sortOrder != null
                        && sortColumns.length == sortOrder.length) {
                    for(int j = 0; j < sortColumns.length; j++) {
                        int tableCount =
                                table.getViewModel().getTransformedTableColumnCount();
                        int index = -1;
                        for(int k = 0; k < tableCount; k++) {
                            String nm =
                                    (String) table.getViewModel()
                                            .getColumnheaderValue(0, k);

                            if(nm.equals(tcs.getColumnName())) {
                                index = k;
                                break;
                            }
                        }
                        if(index != -1 && sortColumns[j] == index) {
                            if(sortOrder[j] == 0) {
                                tcs.setSortOrder("D");
                            }
                            else {
                                tcs.setSortOrder("A");
                            }
                        }
                    }
                }
                int tableCount =
                        table.getViewModel().getTransformedTableColumnCount();
                int index = -1;
                for(int k = 0; k < tableCount; k++) {
                    String nm =
                            (String) table.getViewModel().getColumnheaderValue(
                                0, k);

                    if(nm.equals(tcs.getColumnName())) {
                        index = k;
                        break;
                    }
                }
                // A column absent from the view headers is hidden even if its contribution says it
                // is shown by default.
                if(index == -1) {
                    tcs.setHidden(true);
                }
            }
        }
    }

    /**
     * Clears and refills the map from the DAO's names. A setting whose read or adjustment throws
     * is printed and left out of both the map and the returned list. A null name array gives an
     * empty list. The list is a mutable ArrayList, which setNameComboItems inserts into.
     */
    private List<String> initTableSettingsMap() {
        initTableSettingDAO();
        tableSettingsMap.clear();
        IParameterObjectName[] SampleTableSettingNameList =
                stsDAO.getNames();
        List<String> nameList = new ArrayList<String>();
        SampleTableSetting sts = null;

        if(SampleTableSettingNameList != null) {
            for(int i = 0; i < SampleTableSettingNameList.length; i++) {
                try {
                    sts = stsDAO.read(SampleTableSettingNameList[i].getName());
                    adjustSettingUsingSampleTable(sts);
                    tableSettingsMap.put(SampleTableSettingNameList[i].getName(),
                        sts);
                    nameList.add(SampleTableSettingNameList[i].getName());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return nameList;
    }

    /**
     * The sections first write their controls into the setting and the column order is renumbered,
     * then it is saved. If the DAO refuses with a DataAccessException, its message becomes the
     * prompt of a Save As dialog.
     */
    private void saveCurrentTableSetting() throws DataAccessException {

        initTableSettingDAO();

        try {
            updateTableSettingColumnOrder();
            stsDAO.save(currentTableSetting);
        }
        catch (DataAccessException ex) {
            saveAsTableSettingWithWarning(ex.getMessage());
        }
    }

    private void saveAsTableSetting() {
        saveAsTableSettingWithWarning(SAVE_AS_MESSAGE);
    }

    /**
     * Opens the Save As dialog until it is cancelled or returns a name; a non-cancel close with a
     * null name reopens it. A given name is saved with saveAsTableSetting, and any failure is
     * printed and shown in an error box.
     */
    private void saveAsTableSettingWithWarning(final String warning) {
        try {
            String oldName = currentTableSetting.getName();
            String newName = null;
            for(;;) {
                if(newName != null) {
                    if(!newName.equalsIgnoreCase(oldName)) {
                        break;
                    }
                }
                SaveAsDialog dlg = new SaveAsDialog(form.getShell(), warning,
                        2, this) {
                    // Keeps the dialog open when the typed name begins with the project prefix in
                    // any letter case, clearing the field. The length check keeps substring in
                    // range: "Proj" (4 characters) is shorter than "Project" (7) and is not
                    // checked.
                    protected void okPressed() {
                        if(nameTyped().length() >= PROJECT_SETTING.length()) {
                            if(nameTyped()
                                    .substring(0, PROJECT_SETTING.length())
                                    .equalsIgnoreCase(PROJECT_SETTING)) {
                                MessageDialog.openError(SampleTableViewPreferencePage.this.parent.getShell(),
                                    "Save As Error", "\'"
                                        + nameTyped()
                                        + "\' starts with \'"
                                        + PROJECT_SETTING
                                        + "\'. This is a reserved word. "
                                        + "Please enter another name.");
                                nameTxt.setText("");
                                nameTxt.setFocus();
                                return;
                            }
                        }
                        super.okPressed();
                    }
                };
                // Cancel ends the loop without saving.
                int res = dlg.open();
                if(res == Dialog.CANCEL)
                    break;
                newName = dlg.getName();
                if(newName != null) {
                    saveAsTableSetting(newName);
                    break;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            MessageDialog.openError(form.getShell(), "Save PlotSetting",
                    "Error Saving " + currentTableSetting.getName()
                            + "PlotSetting ");
        }
    }

    /**
     * Uniqueness is decided by the DAO against stored names.
     */
    public boolean isNameUnique(String name) {
        initTableSettingDAO();
        return stsDAO.isUniqueName(name);
    }

    /**
     * Renumbers columns and saves a copy under the new name, then reloads the list and makes the
     * saved copy current, selected and editable by the sections. A DataAccessException is printed
     * and rethrown, so saveAsTableSettingWithWarning shows its error box.
     */
    private void saveAsTableSetting(String name) throws DataAccessException {
        initTableSettingDAO();
        try {
            updateTableSettingColumnOrder();
            SampleTableSetting saved = stsDAO.saveAs(currentTableSetting, name);
            // setNameComboItems reassigns currentTableSetting from the model, so the saved
            // setting is made current and selected again before the sections are refreshed.
            setNameComboItems();
            // The copy read back from the user's folder, as the combo gives it; the one saveAs
            // returns keeps the immutable flag of a system setting it was copied from.
            if(tableSettingsMap.get(name) != null) {
                saved = tableSettingsMap.get(name);
            }
            setCurrentTableSetting(saved);
            tableSettingsMap.put(name, saved);
            // The name can be missing from the reloaded list, for instance when reading it back
            // failed, so it is added here.
            if(combo.indexOf(name) == -1) {
                combo.add(name);
            }
            combo.select(combo.indexOf(name));
            combo.setBackground(Display.getDefault().getSystemColor(
                SWT.COLOR_WHITE));
            // Save follows the immutability of the chosen copy.
            saveBtn.setEnabled(!saved.isImmutable());
            updateSectionsWithTableSetting();
        }
        catch (DataAccessException ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Sections first copy their control values into their parameter, then each column's order is
     * set to its list position. Example: [A(order 3), B(order MAX_VALUE)] becomes A=0 and B=1.
     */
    private void updateTableSettingColumnOrder() {
        if(sections != null) {
            for(PageSection section: sections) {
                section.updateParameterWithControl();
            }
        }
        List<ITableColumnSetting> columns = currentTableSetting.getColumns();
        for(int i = 0; i < columns.size(); i++) {
            ITableColumnSetting tcs = columns.get(i);
            tcs.setOrder(i);
        }
    }

    /**
     * setParameter must come before initializeControlsWithParameter so the controls show the new
     * setting.
     */
    public void updateSectionsWithTableSetting() {
        if(sections != null) {
            for(PageSection section: sections) {
                section.setParameter(currentTableSetting);
                section.initializeControlsWithParameter();
            }
        }
    }

    public SampleTableSetting getCurrentTableSetting() {
        return currentTableSetting;
    }

    public void setCurrentTableSetting(SampleTableSetting currentTableSetting) {
        this.currentTableSetting = currentTableSetting;
    }

    public boolean isVisible() {
        return form.isVisible();
    }

    public Control getContents() {
        return form;
    }

    /**
     * Looks for the associated view on every page of the active window; if several pages have it,
     * the last one wins. getView(false) does not restore a view that has not been created yet, so
     * null is returned then. The view found must be a CombinedViewPart.
     */
    public ExtendedTable getTargetTable() {
        IViewPart part = null;
        IWorkbenchPage[] pages =
                PreferencesPlugin.getDefault().getWorkbench()
                        .getActiveWorkbenchWindow().getPages();
        IViewReference ref = null;
        for(int i = 0; i < pages.length; i++) {
            ref = pages[i].findViewReference(associatedViewId);
            if(ref != null) {
                if(ref.getId().equals(associatedViewId)) {
                    part = ref.getView(false);
                }
            }
        }
        if(part != null) {
            return ((CombinedViewPart) part).getSampleTableView().getTable();
        }
        return null;
    }

    /**
     * Gets events from model and sends them to asyncUpdate in the UI thread
     */
    public void update(Observable o, Object arg) {
        PlatformUI.getWorkbench().getDisplay().asyncExec(
            new AsyncObserverTask(o, arg, this));
    }

    /**
     * Update form on UI thread
     */
    public void asyncUpdate(Observable o, Object arg) {
        // Handles only SampleTableSetting values, and only when they differ from the current one.
        // It then makes the value current and adds it to the map. A project value grays the combo
        // and disables Save; any other value re-enables Save and strips project entries. The
        // sections are refreshed, and the name is selected if listed, otherwise appended and
        // selected.
        TableSetting ts = (TableSetting) arg;
        String name = ts.getName();
        if(!(arg instanceof SampleTableSetting)) {
            return;
        }
        SampleTableSetting sts = (SampleTableSetting) arg;
        if(sts != null) {
            if(!currentTableSetting.compareValue(sts)) {
                currentTableSetting = sts;
                tableSettingsMap.put(sts.getName(), sts);
                if(name.startsWith(PROJECT_SETTING)) {
                    combo.setBackground(Display.getDefault().getSystemColor(
                        SWT.COLOR_GRAY));
                    saveBtn.setEnabled(false);
                    String[] items = combo.getItems();
                    for(String item: items) {
                        // Only an entry named exactly as the prefix is removed here, not every
                        // name starting with it.
                        if(item.equals(PROJECT_SETTING)) {
                            combo.remove(item);
                        }
                    }
                }
                else {
                    saveBtn.setEnabled(true);
                    String[] items = combo.getItems();
                    for(String item: items) {
                        if(item.startsWith(PROJECT_SETTING)) {
                            combo.remove(item);
                        }
                    }
                    combo.setBackground(parent.getBackground());
                }
                updateSectionsWithTableSetting();
                int index = -1;
                String[] items = combo.getItems();
                for(int i = 0; i < items.length; i++) {
                    if(items[i].equals(currentTableSetting.getName())) {
                        index = i;
                    }
                }
                if(index != -1) {
                    combo.select(index);
                }
                if(index == -1) {
                    combo.add(currentTableSetting.getName());
                    combo.select(combo.getItemCount() - 1);
                }
            }
        }
    }

    /**
     * Removes event listeners
     */
    public void dispose() {
        // The observer is removed so model events stop once the page is gone. toolkit is nulled so
        // a second dispose call does not dispose it again.
        super.dispose();
        tablePreferenceModel.deleteObserver(this);
        if (toolkit != null) {
            toolkit.dispose();
            toolkit = null;
        }
    }

    /**
     * Whether a name is too long is decided by the DAO.
     */
    public boolean isPathLong(String name) {
        initTableSettingDAO();
        return stsDAO.isPathLong(name);
    }
}
