/*
 * Builds a preference page for picking, applying, saving and saving-as named sizing table settings
 * for a sizing table view. createContents lays out one toolbar row (a combo of setting names,
 * Apply, Save, Save As) above page sections found through an extension point, and those sections
 * edit the page's current setting. The name-to-setting map and the combo are filled from the DAO,
 * and each setting that is read is given any columns the live table has but the setting lacks. The
 * page observes the table preference model: changes arrive on the UI thread through asyncUpdate
 * and replace the current setting, while Apply pushes the sections' settings back into the model.
 * Names starting with "Project" mark settings that cannot be saved under that name.
 */
package com.nortaro.xfa.ui.views.table.preferences.pages;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.settings.ITableColumnSetting;
import com.nortaro.xfa.core.domain.settings.SizingTableSetting;
import com.nortaro.xfa.core.domain.settings.TableColumnSetting;
import com.nortaro.xfa.core.domain.settings.TableSetting;
import com.nortaro.xfa.da.IParameterObjectName;
import com.nortaro.xfa.da.ISizingTableSettingDAO;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.preferences.TablePreferenceModel;
import com.nortaro.xfa.ui.views.AsyncObserverTask;
import com.nortaro.xfa.ui.views.library.INameValidator;
import com.nortaro.xfa.ui.views.library.SaveAsDialog;
import com.nortaro.xfa.ui.views.preferences.PreferencesPlugin;
import com.nortaro.xfa.ui.views.preferences.page.PreferencePage;
import com.nortaro.xfa.ui.views.preferences.pagesections.PageSection;
import com.nortaro.xfa.ui.views.sampletableview.SizingTableViewPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
 * The page acts as the name validator for its own Save As dialog and as an async observer of the
 * table preference model.
 */
public class SizingTableViewPreferencePage extends PreferencePage implements INameValidator, AsyncObserver {

	/**
	 * Prompt for a plain Save As; the fallback from a failed Save passes the DAO's error message
	 * as the prompt instead.
	 */
	private static final String SAVE_AS_MESSAGE = "Enter a unique name for the sizing table settings.";
	
	/**
	 * Items are setting names, and they match the keys of tableSettingsMap so a selection can be
	 * looked up directly.
	 */
	Combo combo;

	/**
	 * Rebuilt from the DAO by initTableSettingsMap, then kept up to date by Apply, Save As and
	 * asyncUpdate so newer versions replace the ones read earlier.
	 */
	Map<String, SizingTableSetting> tableSettingsMap = new HashMap<String, SizingTableSetting>();
	/**
	 * The setting the sections edit; updateSectionsWithTableSetting hands this object to each
	 * section, and Save writes it through the DAO.
	 */
	SizingTableSetting currentTableSetting;
	/**
	 * Created on first use by initTableSettingDAO, which every method that uses the DAO calls
	 * first.
	 */
	ISizingTableSettingDAO stsDAO;
	TablePreferenceModel tablePreferenceModel;

	/**
	 * Prefix of project settings: while one is current the combo is grey and Save is disabled, and
	 * Save As rejects new names with this prefix regardless of case.
	 */
	private static final String PROJECT_SETTING = "Project";

	/**
	 * Enabled only when the current setting is neither immutable nor a project setting.
	 */
	Button saveBtn;

	public void setVisible(boolean visible) {
		form.setVisible(visible);
	}

	public Control createContents(Composite parent) {
		this.parent = parent;
		// The model is looked up by its class name in the UI model manager and cast.
		tablePreferenceModel = (TablePreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.TablePreferenceModel");
		// Paired with deleteObserver in dispose, which also runs when the form is disposed.
		tablePreferenceModel.addAsyncObserver(this);   // so we can redraw.

		// The toolkit belongs to this page and is released in dispose.
		toolkit = new FormToolkit(this.parent.getDisplay());

		form = toolkit.createScrolledForm(this.parent);
		// Disposing the form runs dispose, which removes the model observer and releases the
		// toolkit even if nobody calls dispose explicitly.
		form.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				dispose();
			}
		});
		form.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH));

		GridLayout formBodyGridLayout = new GridLayout();
		formBodyGridLayout.verticalSpacing = 2;
		formBodyGridLayout.marginTop = 0;
		form.getBody().setLayout(formBodyGridLayout);
		form.getBody().setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH));

		Composite topControlComposite = new Composite(form.getBody(), SWT.NONE);
		topControlComposite.setBackground(form.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		GridLayout toolbarGL = new GridLayout();
		// Six columns hold the whole toolbar in one row: the label, the combo, Apply, its trailing
		// label, Save and Save As.
		toolbarGL.numColumns = 6;
		toolbarGL.verticalSpacing = 0;
		topControlComposite.setLayout(toolbarGL);
		GridData gdTopControlComp = new GridData(GridData.FILL_HORIZONTAL);
		gdTopControlComp.heightHint = 28;
		topControlComposite.setLayoutData(gdTopControlComp);
		
		// create default settings choices:
		Label lblDefault = this.toolkit.createLabel(topControlComposite, "Sizing Table Settings:", SWT.NONE);
		GridData gdLblDefault = new GridData();
		gdLblDefault.verticalAlignment = SWT.CENTER;
		lblDefault.setLayoutData(gdLblDefault);

		combo = new Combo(topControlComposite, SWT.DROP_DOWN);
		toolkit.adapt(combo, true, true);
		GridData comboData = new GridData();
		combo.setLayoutData(comboData);

		combo.addSelectionListener(new SelectionAdapter() {

			// Example: selecting "Project A" greys the combo and disables Save; selecting a user
			// setting enables Save unless it is immutable, removes every "Project…" entry from the
			// combo and restores the normal background.
			public void widgetSelected(SelectionEvent event) {
				// look up new selection:

				// Populate the tableSettings controls with settings from the selected settings.
				String sectionName = combo.getItem(combo.getSelectionIndex());
				// A name that is not in the map, such as text typed into the editable combo, leads
				// to no change.
				SizingTableSetting setting = tableSettingsMap.get(sectionName);
				if (setting != null) {

				 	  if(sectionName.startsWith(PROJECT_SETTING)) {
							 combo.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
				 	      saveBtn.setEnabled(false);
				 	  } else {// is the save button enabled
							saveBtn.setEnabled(true);
                            if (setting.isImmutable()) {
                                 saveBtn.setEnabled(false);
                            } else {
                                saveBtn.setEnabled(true);
                            }	 
                            
                            // getItems returns a copy of the items, so removing entries inside the
                            // loop does not disturb the iteration.
                            String[] items = combo.getItems();
                            for (String string : items) {
                            	if(string.startsWith(PROJECT_SETTING)){
                            		combo.remove(string);
                            	}
							}
                            combo.setBackground(parent.getBackground());
							
						}
				 	
					// Sections are reloaded only when the selected setting differs in value, so
					// picking an equal setting leaves the controls as they are.
					if (!currentTableSetting.compareValue(setting)) {
						currentTableSetting = setting;
						updateSectionsWithTableSetting();
					}
				}

			}
		});

		Button applyToCurrentBtn = toolkit.createButton(topControlComposite, "Apply", SWT.PUSH);
        GridData applyToCurrentBtnGD = new GridData();
        applyToCurrentBtnGD.heightHint = 20;
        applyToCurrentBtn.setLayoutData(applyToCurrentBtnGD);

        applyToCurrentBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {

                // Update from controls and set sample; each section notifies the model separately.
                if (sections != null) {

                    Iterator<PageSection> sectionsIterator = sections.iterator();
                    while (sectionsIterator.hasNext()) {
                        PageSection section = sectionsIterator.next();
                        currentTableSetting = (SizingTableSetting) (((IActionInvoker)section)
                            .applySettings());

                        // Storing it under its own name lets a later combo selection find the
                        // applied version instead of the one read from the DAO.
                        tableSettingsMap.put(currentTableSetting.getName(), currentTableSetting);

                        tablePreferenceModel.modelDataChanged(currentTableSetting, 2);
                    }

                }
            }
        });

        Label applyToCurrentLbl = toolkit.createLabel(topControlComposite, "to current Sizing Table", SWT.NONE);
        GridData applyToCurrentLblGD = new GridData(GridData.FILL_BOTH);
        applyToCurrentLblGD.verticalAlignment = SWT.CENTER;
        applyToCurrentLbl.setLayoutData(applyToCurrentLblGD);

        saveBtn = toolkit.createButton(topControlComposite, "Save", SWT.PUSH);
        GridData saveBtnGD = new GridData();
        saveBtnGD.heightHint = 20;
        saveBtnGD.horizontalIndent = 40;
        saveBtn.setLayoutData(saveBtnGD);

        saveBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // A DataAccessException from the DAO is handled inside saveCurrentTableSetting by
                // falling back to Save As, so only other failures reach this dialog.
                try {
                    saveCurrentTableSetting();
                } catch (Exception e) {
                    MessageDialog.openError(form.getShell(), "Save TableSetting", "Error Saving ");
                }
            }
        });

        // Runs after saveBtn exists so its enabled state is set together with the combo items and
        // selection.
        setNameComboItems(); // selects current table setting
        
        Button saveAsBtn = toolkit.createButton(topControlComposite, "Save As...", SWT.PUSH);
        GridData saveAsBtnGD = new GridData();
        saveAsBtnGD.heightHint = 20;
        saveAsBtn.setLayoutData(saveAsBtnGD);
        saveAsBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {

                try {
                    saveAsTableSetting();
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageDialog.openError(form.getShell(), "Save Sizing Table Setting", "Error Saving ");
                }
            }

        });

		// horizontal separator:
		Label separator2 = this.toolkit.createSeparator(form.getBody(), SWT.HORIZONTAL);
		GridData gdSeparator2 = new GridData();
		gdSeparator2.horizontalSpan = 5;
		gdSeparator2.horizontalAlignment = SWT.FILL;
		gdSeparator2.heightHint = 1;
		separator2.setLayoutData(gdSeparator2);
		
		// Sections are loaded after the toolbar and separator, so their controls appear below
		// them; each is then initialised, linked to this page and told to build its controls, in
		// that order.
		loadSectionsForPages();
		
		if (sections != null) {
			Iterator<PageSection> it = sections.iterator();
			while (it.hasNext()) {
				PageSection sec = it.next();
				sec.init(toolkit, form);
				sec.setPreferencePage(this);
				sec.createSection();
			}
		}

		return form;
	}


    /**
     * Instantiates the "class" of every contribution to the page-section extension point and keeps
     * only those whose page_id equals this page's id. The list is created only when a match is
     * found, so it stays null when nothing matches, which is why every caller checks sections for
     * null. A failing element is printed and skipped.
     */
    private void loadSectionsForPages() {
    	   // load pages for extension point com.nortaro.xfa.ui.views.preferences.pagesections
		
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		if (reg == null) // no extension registry available
			return;
		
		IExtensionPoint ep = reg.getExtensionPoint("com.nortaro.xfa.ui.views.preferences.pagesections"); //$NON-NLS-1$
		if (ep == null) {
			return;
		}
		
		IExtension[] extensions = ep.getExtensions();
		Class pageSectionAdapterClazz = null;
		
		for (int i = 0; i < extensions.length; i++) {
			IExtension ext = extensions[i];
			IConfigurationElement[] elems = ext.getConfigurationElements();

			for (int j = 0; j < elems.length; j++) {
				IConfigurationElement elem = elems[j];
				try {
					// The instance is created before page_id is checked, so sections contributed
					// to other pages are instantiated as well.
					PageSection page = (PageSection) elem
							.createExecutableExtension("class");
					String page_id  = elem.getAttribute("page_id");
					// An element without page_id gives null here, and the resulting
					// NullPointerException is caught below so that element is skipped.
					if (page_id.equals(getId())) {
						String name = elem.getAttribute("name");
						String id = elem.getAttribute("id");

						page.setName(name);
						page.setId(id);
						page.setPageId(page_id);
						
						if(sections == null) {
							sections = new ArrayList<PageSection>();
						}
						sections.add(page);
					}
									
				} catch (ClassCastException e) {
					e.printStackTrace();
				} catch (CoreException e) {
					e.printStackTrace();
				}catch (Exception ee) {
					ee.printStackTrace();
				}

			}
		}
	
		}


	/**
	 * Select the current selection in the combo and choose the current table Setting
	 * 
	 * @return the names shown in the combo
	 */
	private List<String> setNameComboItems() {
		String selected = null;

		// Rebuilds the map and the list of names from the DAO.
		List<String> tableSettingNames = initTableSettingsMap();  // initializes the settings map
		// The model's setting becomes current and replaces any setting the page held.
		this.currentTableSetting = tablePreferenceModel.getSizingTableSettings();
		
		// If the same name appears more than once, the last match wins.
		int numZero = -1;
		for (int i = 0; i < tableSettingNames.size(); i++) {
			if (tableSettingNames.get(i).equals(currentTableSetting.getName())) {
				numZero = i;
			}
		}
		// Example: saved names ["A", "B"] with current "Project X" become ["Project X", "A", "B"],
		// index 0 is selected, and the setting is added to the map so selecting it works.
		if (numZero == -1) { // current setting is not among the saved settings
			tableSettingNames.add(0, currentTableSetting.getName());
			numZero = 0;
			if (tableSettingsMap.get(currentTableSetting.getName()) == null) {
				tableSettingsMap.put(currentTableSetting.getName(), currentTableSetting);			}
		}

		// Save is enabled first, and then either an immutable setting or a project name disables
		// it.
		if (saveBtn != null) {
			saveBtn.setEnabled(true);
		}
		if (currentTableSetting.isImmutable()) { // is the save button enabled?
			 if (saveBtn != null) {
				saveBtn.setEnabled(false);
			 }
		}

	 	 if(currentTableSetting.getName().startsWith(PROJECT_SETTING)) {
	 		 this.combo.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
	 		 if (saveBtn != null) {
	 	      saveBtn.setEnabled(false);
	 		 }
	 	 } 
	 	 
		// setItems replaces all items, dropping any names added to the combo earlier.
		this.combo.setItems(tableSettingNames.toArray(new String[0]));
		this.combo.select(numZero);
		return tableSettingNames;
	}

	/**
	 * Builds a setting named "table creation" from the live table, with one column per data-model
	 * column, a sort order taken from the table and a hidden flag for columns missing from the
	 * view. It returns null when no table is open.
	 */
	private SizingTableSetting createTableSettingFromTable() {

		ExtendedTable extendedTable = getTargetTable();
	    SizingTableSetting tableSetting = new SizingTableSetting();
	    tableSetting.setName("table creation");
		
	    if(extendedTable == null) {
	    	return null;
	    }
	    
		int tableColumnCount = extendedTable.getDataModel().getTableColumnCount();
		
		int[] columnsInOrder = extendedTable.getDataModel().getSortColumns();
		int[] assendingDecending = extendedTable.getDataModel().getSortOrder();
	

		ITableColumnSetting tcs;

		for (int i = 0; i < tableColumnCount; i++) {
			tcs = new TableColumnSetting();
			tableSetting.addColumn(tcs);
			tcs.setSortOrder("");
			tcs.setColumnName(extendedTable.getDataModel().getTableColumnName(i));
			// The sort arrays are used only when both exist and have the same length, entry k of
			// one paired with entry k of the other. Example: sort columns [2] and sort order [0],
			// with this column's header at view position 2, give "D"; any nonzero order gives "A".
			if ((columnsInOrder != null) && (assendingDecending != null) && (columnsInOrder.length == assendingDecending.length)) {
				for (int sortIndex = 0; sortIndex < columnsInOrder.length; sortIndex++) {
					// The view position is looked up by matching the row-0 header text to the
					// column name, and the same lookup is repeated for each sort entry.
					int transformed = extendedTable.getViewModel().getTransformedTableColumnCount();
					int index = -1;
					for (int sortIn = 0; sortIn < transformed; sortIn++) {
							if (((String) extendedTable.getViewModel().getColumnheaderValue(0, sortIn)).equals(tcs.getColumnName())) {
								index = sortIn;
								break;
							}
					}
					 
					if (index != -1 && columnsInOrder[sortIndex] == index) {
						if (assendingDecending[sortIndex] == 0) {
							tcs.setSortOrder("D");
						} else {
							tcs.setSortOrder("A");
						}
					}
				}
			}

			// Is this column hidden?
			int transformed = extendedTable.getViewModel().getTransformedTableColumnCount();
			int index = -1;
			for (int sortIn = 0; sortIn < transformed; sortIn++) {
					if (((String) extendedTable.getViewModel().getColumnheaderValue(0, sortIn)).equals(tcs.getColumnName())) {
						index = sortIn;
						break;
					}
			}
			// A name that no view header matches marks the column hidden.
			if (index == -1) {  // column is not shown in the view
				tcs.setHidden(true);
			}
		}
		return tableSetting;
	}

	private void initTableSettingDAO() {
		if (stsDAO == null) {
			stsDAO = ObjectFactory.instance().get(ISizingTableSettingDAO.class);
		}
	}

	
	/**
	 * Adds to the setting only the table's columns that it lacks by name, leaving existing columns
	 * untouched. New ones take their category and default-hidden flag from the column
	 * contribution, and they are forced hidden if they are missing from the view. Nothing changes
	 * when no table is open.
	 */
	private void adjustSettingUsingSizingTable(SizingTableSetting tableSetting) {
		// add missing columns.	
		ExtendedTable extendedTable = getTargetTable();
	
	    if(extendedTable == null) {
	    	return;
	    }
	    
	    // build list of new columns which are in table, but not in tableSetting
		int columnCount = extendedTable.getDataModel().getTableColumnCount();
		
		int[] columnsInOrder = extendedTable.getDataModel().getSortColumns();
		int[] assendingDecending = extendedTable.getDataModel().getSortOrder();
	

		ITableColumnSetting tcs;
		// new --does the column exist?
		for (int i = 0; i < columnCount; i++) {
			String columnName = extendedTable.getDataModel().getTableColumnName(i);
			if (!tableSetting.containsColumnByName(columnName)) {
				tcs = new TableColumnSetting();
				tableSetting.addColumn(tcs);
				tcs.setSortOrder("");
				tcs.setCategory(extendedTable.getDataModel().getColumnContribution(i).getCategory());			
				tcs.setHidden(extendedTable.getDataModel().getColumnContribution(i).isDefaultHidden());
			
				tcs.setColumnName(columnName);
				// Integer.MAX_VALUE is larger than any position set by
				// updateTableSettingColumnOrder, which later renumbers the columns by list index.
				tcs.setOrder(Integer.MAX_VALUE);
				if ((columnsInOrder != null) && (assendingDecending != null) && (columnsInOrder.length == assendingDecending.length)) {
					for (int sortIndex = 0; sortIndex < columnsInOrder.length; sortIndex++) {
						int transformed = extendedTable.getViewModel().getTransformedTableColumnCount();
						int index = -1;
						for (int sortIn = 0; sortIn < transformed; sortIn++) {
								if (((String) extendedTable.getViewModel().getColumnheaderValue(0, sortIn)).equals(tcs.getColumnName())) {
									index = sortIn;
									break;
								}
						}
						 
						if (index != -1 && columnsInOrder[sortIndex] == index) {
							if (assendingDecending[sortIndex] == 0) {
								tcs.setSortOrder("D");
							} else {
								tcs.setSortOrder("A");
							}
						}
					}
				}
	
				// Is this column hidden?
				int transformed = extendedTable.getViewModel().getTransformedTableColumnCount();
				int index = -1;
				for (int sortIn = 0; sortIn < transformed; sortIn++) {
						if (((String) extendedTable.getViewModel().getColumnheaderValue(0, sortIn)).equals(tcs.getColumnName())) {
							index = sortIn;
							break;
						}
				}
				if (index == -1) {  // column is not shown in the view
					tcs.setHidden(true);
				}
			}
		}
	}
	
	/**
	 * A name whose read or adjustment throws is printed and left out of both the map and the list,
	 * so the combo will not offer it; a null names array gives an empty list.
	 */
	private List<String> initTableSettingsMap() {
		initTableSettingDAO();
		this.tableSettingsMap.clear();
		IParameterObjectName[] parameterNames = stsDAO.getNames();

		List<String> tableSettingNames = new ArrayList<String>();
		String defaultTabSetting = null;
		
		if (parameterNames != null) {
			int initNumZero = 0;
			for (IParameterObjectName pon : parameterNames) {
				try {
					SizingTableSetting tableSetting = stsDAO.read(pon.getName());
					adjustSettingUsingSizingTable(tableSetting);
					tableSettingsMap.put(pon.getName(), tableSetting);
					tableSettingNames.add(pon.getName());
					initNumZero++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}		
		return tableSettingNames;
		
	}

	/**
	 * Copies the control values into the current setting and renumbers its columns before saving;
	 * a DataAccessException from either step opens Save As with the exception's message as the
	 * prompt.
	 */
	private void saveCurrentTableSetting() throws DataAccessException {
		initTableSettingDAO();
		try {			
			updateTableSettingColumnOrder();
			stsDAO.save(currentTableSetting);
		} catch (DataAccessException ee) {
			 // fall back to saving under a new name
			saveAsTableSettingWithWarning(ee.getMessage());

		}
	}

	private void saveAsTableSetting() {
		saveAsTableSettingWithWarning(SAVE_AS_MESSAGE);
	}
	
	/**
	 * The parameter is the prompt shown in the dialog. The loop reopens the dialog while it
	 * returns no name, and Cancel leaves without saving.
	 */
	private void saveAsTableSettingWithWarning(String name) {

		try {
			// get the current setting name
			String oldName = currentTableSetting.getName();
			String nameTyped = null;
			do { // stays in loop until a name is entered
				if (nameTyped != null && !nameTyped.equalsIgnoreCase(oldName)) {
					return;
				}
				// The page passes itself as the name validator. okPressed rejects names starting
				// with "Project" regardless of case, such as "project-1": it clears the field and
				// keeps the dialog open by not calling super.okPressed.
				SaveAsDialog dialog = new SaveAsDialog(form.getShell(), name, 2, this) {
				       @Override
				        protected void okPressed() {
		                   // The length check keeps substring from throwing on short names such as
		                   // "Pro".
		                   if (nameTyped().length() >= PROJECT_SETTING.length() && nameTyped().substring(0, PROJECT_SETTING.length()).equalsIgnoreCase(PROJECT_SETTING)) {
		                    	MessageDialog.openError(SizingTableViewPreferencePage.this.parent.getShell(), "Save As Error",
								"'" + nameTyped() + "' starts with '" + PROJECT_SETTING + "'. This is a reserved word. " + "Please enter another name.");
								nameTxt.setText("");
								nameTxt.setFocus();
								return;
		                    }
                            super.okPressed();

				        }
					};
			
				if (dialog.open() == Dialog.CANCEL) {
					return;  //user hit cancel
				}
				nameTyped = dialog.getName();

			} while (nameTyped == null);

			saveAsTableSetting(nameTyped);

		} catch (Exception e) {
			e.printStackTrace();
			MessageDialog.openError(form.getShell(), "Save PlotSetting", "Error Saving " + currentTableSetting.getName() + "PlotSetting ");
		}
	}

	/**
	 * Validator callback for the Save As dialog, answered by the DAO.
	 */
	public boolean isNameUnique(String name) {
		initTableSettingDAO();
		return stsDAO.isUniqueName(name);
	}

	private void saveAsTableSetting(String name) throws DataAccessException {
		initTableSettingDAO();
		try {			
			// update the settings from the controls
			updateTableSettingColumnOrder();
			// The DAO writes a copy of the current setting under the new name and returns it.
			SizingTableSetting saved = stsDAO.saveAs(currentTableSetting, name);
			// setNameComboItems takes the model's setting as current, so the saved one is made
			// current and selected again after it.
			setNameComboItems();
			// The copy read back from the user's folder, as the combo gives it; the one saveAs
			// returns keeps the immutable flag of a system setting it was copied from.
			if (tableSettingsMap.get(name) != null) {
				saved = tableSettingsMap.get(name);
			}
			currentTableSetting = saved;
			tableSettingsMap.put(name, saved);
			// The name can be missing from the combo when reading it back failed, so it is added
			// before being selected.
			if (combo.indexOf(name) == -1) {
				combo.add(name);
			}
			combo.select(combo.indexOf(name));
			combo.setBackground(parent.getBackground());
			// Save follows the immutable flag of the copy that became current.
			saveBtn.setEnabled(!saved.isImmutable());
			updateSectionsWithTableSetting();

		} catch (DataAccessException ee) {
			ee.printStackTrace();
			throw ee;

		}
	}

	/**
	 * For all of the controls, register changes back in the data.
	 */
	private void updateTableSettingColumnOrder() {
		// Sections first write their controls into the setting they hold, and only then are the
		// columns numbered.
		if (sections != null) { 

			Iterator<PageSection> sectionsIterator = sections.iterator();
			while (sectionsIterator.hasNext()) {
				PageSection section = sectionsIterator.next();
				section.updateParameterWithControl();
			}
		}
		// Each column's order becomes its list index: columns [X, Y, Z] get 0, 1 and 2, which
		// replaces the Integer.MAX_VALUE given to added columns.
		List columns =  currentTableSetting.getColumns();
		for (int i = 0; i < columns.size(); i++) {
			((ITableColumnSetting)columns.get(i)).setOrder(i);
		}
	}


	/**
	 * Each section must get the parameter before initializeControlsWithParameter, because that
	 * call reads the parameter just set.
	 */
	private void updateSectionsWithTableSetting() {
		if (sections != null) {

			Iterator<PageSection> sectionsIterator = sections.iterator();
			while (sectionsIterator.hasNext()) {
				PageSection section = sectionsIterator.next();
				section.setParameter(currentTableSetting);
				section.initializeControlsWithParameter();
			}
		}
	}

	public SizingTableSetting getCurrentTableSetting() {
		return currentTableSetting;
	}


	/**
	 * Sets the field only; the combo and the sections are not refreshed.
	 */
	public void setCurrentTableSetting(SizingTableSetting currentTableSetting) {
		this.currentTableSetting = currentTableSetting;
	}



	/**
	 * form is assigned in createContents, so this must not be called before it.
	 */
	public boolean isVisible() {
		return form.isVisible();
	}


	public Control getContents() {
		return form;
	}

	

	/*
	 * Get the table of the associated view, or null if none found.
	 */
	public ExtendedTable getTargetTable() {
		
	    // Searches every page of the active window for the associated view; the last page with a
	    // match wins. getView(false) does not create a view that is not yet instantiated, so the
	    // result can be null. A found view is cast to SizingTableViewPart.
	    ExtendedTable myTable = null;
	    IWorkbenchPage[] pages = PreferencesPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getPages();
	    IViewPart viewPart = null;

	    for (int i = 0; i < pages.length; i++) {
	    	IViewReference viewRef = pages[i].findViewReference(associatedViewId);
	        if(viewRef != null && viewRef.getId().equals(associatedViewId)) { 
	        	viewPart = viewRef.getView(false);
	        }
	    }

	    if(viewPart != null){
	    	SizingTableViewPart sizingTableViewPart = (SizingTableViewPart) viewPart;
	    	myTable = sizingTableViewPart.getSizingTableView().getTable();
	    }

		return myTable;
		
	}

	/**
	 * Model notifications are wrapped in an AsyncObserverTask that asyncExec runs later on the UI
	 * thread, where widgets may be touched.
	 */
	public void update(Observable observable, Object object) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(
		        	       new AsyncObserverTask(observable, object, this));
	}
	

	@Override
	public void dispose() {
		// Removing the observer stops the model from notifying this page after disposal; nulling
		// the toolkit keeps a second dispose call, from the dispose listener and an explicit call,
		// from disposing it twice.
		super.dispose();
		tablePreferenceModel.deleteObserver(this);
		if (toolkit != null) {
			toolkit.dispose();
			toolkit = null;
		}
	}

	public void asyncUpdate(Observable observable, Object object) {
		String oldCurrentSizingTableName = "";
		// The name is read through a cast before the type check, so every object the model sends
		// must be a TableSetting.
		oldCurrentSizingTableName = ((TableSetting)object).getName();
			
		
	    if(object instanceof SizingTableSetting) {// get the table setting from the sample
	        SizingTableSetting tableSetting = (SizingTableSetting) object;
	        // Acts only when the incoming setting differs in value from the current one, and
	        // records it in the map under its name.
	        if ((tableSetting != null)  && !currentTableSetting.compareValue(tableSetting)) {
	        	currentTableSetting = tableSetting;
	        	tableSettingsMap.put(tableSetting.getName(), tableSetting);
		 	  // For a project setting only items exactly equal to "Project" are removed; for any
		 	  // other setting every item starting with "Project" is removed.
		 	  if(oldCurrentSizingTableName.startsWith(PROJECT_SETTING) ) {
		 		 this.combo.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
		 		 this.saveBtn.setEnabled(false);
		 		  
		 		 String[] items = combo.getItems();
		 		 for (String string : items) {
		 			 if(string.equals(PROJECT_SETTING)){
		 				 combo.remove(string);
		 			 }
		 		 }
		 	  } else {
		 			this.saveBtn.setEnabled(true);
		 			
		 			String[] items = combo.getItems();
		 			for (String string : items) {
		 				if(string.startsWith(PROJECT_SETTING)){
		 					combo.remove(string);
		 				}
		 			}
		             combo.setBackground(parent.getBackground());
	 			
	 		}
		 	

	        	// Sections are refreshed before the combo selection changes.
	        	updateSectionsWithTableSetting();
	        	
				int numZero = -1;
				String[] items = this.combo.getItems();
				for (int i = 0; i < items.length; i++) {
					if (items[i].equals(currentTableSetting.getName())) {
						numZero = i;
					}
				}
				if (numZero != -1) {
					combo.select(numZero); 
				}
		

				// Example: when the model sends "Project B" and the combo lacks it, the name is
				// appended and selected as the last item.
				if (numZero == -1) {// setting is not yet in the combo
										                 combo.add(currentTableSetting.getName());
					combo.select(combo.getItemCount() - 1); 
				}

	        }
	    } 

	}


	/**
	 * The DAO decides whether the path is too long.
	 */
	public boolean isPathLong(String path) {
		// Creates the DAO if needed and passes the question to it.
		initTableSettingDAO();
		return stsDAO.isPathLong(path);
	}

}
