package com.nortaro.xfa.ui.views.plotview.preferences.pages;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.settings.PlotSetting;
import com.nortaro.xfa.da.IParameterObjectName;
import com.nortaro.xfa.da.IPlotSettingDAO;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.plot.PlotProcessor;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.AsyncObserverTask;
import com.nortaro.xfa.ui.views.library.INameValidator;
import com.nortaro.xfa.ui.views.library.SaveAsDialog;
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
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The Class PlotViewPreferencePage.
 */
public class PlotViewPreferencePage extends PreferencePage implements INameValidator, AsyncObserver {

	/**
	 * Names with this prefix are reserved for project settings and refused in Save As.
	 */
	private static final String PROJECT_SETTING = "Project";
	private static final String SAVE_AS_MESSAGE = "Enter a unique name for the plot settings.";
	/** The plot processor. */
	private  PlotProcessor  plotProcessor;
	
	/**  Combo to choose a PlotSetting by name. */
	Combo nameCombo;
	
	Map<String , PlotSetting> plotSettingsMap = new HashMap<String, PlotSetting>();
	
	/** Current selected PlotSetting. */
	PlotSetting currentPlotSetting;
	
	/** Holds the model to reflect PlotSettings changes. */
	PlotPreferenceModel preferenceModel;

	/** PlotSetting DAO. */
	IPlotSettingDAO psDAO;	
	
	/** Button to save the plotsetting under a new name. */
	Button saveAsBtn; 
	
	Button saveBtn;
	
	Font helpLabelFont;
	
	public void setVisible(boolean visible) {
		this.form.setVisible(visible);
		
	}

	public boolean isVisible() {
		return this.form.isVisible();
	}	
	
	public Control createContents(Composite parent) {
		
		// The model is looked up by canonical class name and must already be registered.
		preferenceModel  = (PlotPreferenceModel)UIModelMgr.getInstance().getModel(PlotPreferenceModel.class.getCanonicalName());
		
		preferenceModel.addAsyncObserver(this);

		this.parent = parent;
		
		GridLayout layout = new GridLayout();
		parent.setLayout(layout);
		parent.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		// Create a composite for the NameCombo, and the save and save as buttons
		//
		Composite nBComp  = new Composite(parent , SWT.NONE); 
		GridLayout nbCompLayout = new GridLayout();
		nbCompLayout.numColumns = 4;		
		nBComp.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		nBComp.setLayout(nbCompLayout);
		
		//
		// Create the label for the combo box
		//
		Label label = new Label(nBComp, SWT.WRAP);
		label.setText("Apply Settings:    ");
		label.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		label.setLayoutData(new GridData());
		
		//
		//  NameCombo to choose/view the PlotSetting objects
		//
		nameCombo = new Combo(nBComp , SWT.DROP_DOWN);
		GridData comboData = new GridData();
		comboData.horizontalAlignment = 10;
		comboData.widthHint = 100;
		nameCombo.setLayoutData(comboData);
		

		//
		// Save Button 
		//
		saveBtn =  new Button(nBComp , SWT.PUSH) ;
		saveBtn.setText("Save");
		GridData saveBtnData = new GridData();
		saveBtnData.widthHint = 80;
		saveBtnData.horizontalIndent = 10;
		saveBtn.setLayoutData(saveBtnData);
		
		//
		//   Initialize the combo box items, and select the 
		//   current  PlotSetting 
		//
		setNameComboItems();

		// Selection listener tot the selected item in the combo box
		//
		nameCombo.addSelectionListener(new SelectionAdapter () {
            public void widgetSelected (SelectionEvent e) {
            	String nameSelected = nameCombo.getItem(nameCombo.getSelectionIndex());

            	PlotSetting selectedSetting = plotSettingsMap.get(nameSelected);
            	if (selectedSetting != null) {
            		
            		// Names starting with "Project" are project settings. They are grayed and
            		// cannot be saved in place.
            		if ( nameSelected.startsWith(PROJECT_SETTING))	{
            			nameCombo.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
            			saveBtn.setEnabled(false);
            		} else {
            			
            			saveBtn.setEnabled(true);
               			// Immutable settings can only be saved under a new name.
               			if ( selectedSetting.isImmutable()) {
               				saveBtn.setEnabled(false);
               			} else {
               				saveBtn.setEnabled(true);
               			}

            			//  For "regular" PlotSettings remove any "Project" settings that might have been added to the
               			// combo box
               			//
               			String items[] = nameCombo.getItems();
               			// getItems gives a separate array, so removing items does not disturb this
               			// loop.
               			for ( String item: items ) {
               				if (item.startsWith(PROJECT_SETTING)) {
               					nameCombo.remove(item);
               				}
               			}
               			nameCombo.setBackground(parent.getBackground());
            			
               			//  Capture changes in the "Project" PlotSetting and apply
               			// to the currently selected PlotSetting
               			//
               			PlotSetting projectPS = plotSettingsMap.get(PROJECT_SETTING);
               			selectedSetting.update(projectPS);
               			plotSettingsMap.put(PROJECT_SETTING, projectPS);
            		}
            		
            		// Update the PlotSetting Model with the selected PlotSetting
            		// if it differs from the current one.
            		//
            		if (!currentPlotSetting.compareValue( selectedSetting)) {
            			currentPlotSetting = selectedSetting; 
            			preferenceModel.modelDataChanged( currentPlotSetting, 2);
            		}
            	}
			}
		});

		//  Save button selection listener -- delegate to the SaveCurrentPlotSettings
		//
		saveBtn.addSelectionListener(new SelectionAdapter () {
            public void widgetSelected (SelectionEvent e) {
                try {
					saveCurrentPlotSetting();
				} catch (Exception e1) {
					// DataAccessException is already turned into a Save As prompt inside
					// saveCurrentPlotSetting, so only other failures reach this dialog.
					MessageDialog.openError(parent.getShell(),  "Save PlotSetting", "Error Saving " + currentPlotSetting.getName() + "PlotSetting ");
				}
			}
		});
		
		//  Save As Button .. open dialog for user to enter in unique name
		//
		saveAsBtn = new Button(nBComp , SWT.PUSH) ;
		saveAsBtn.setText("Save As");
		GridData saveAsData = new GridData();
		saveAsData.widthHint = 80;
		saveAsData.horizontalIndent = 10;
		saveAsBtn.setLayoutData(saveAsData);
		saveAsBtn.addSelectionListener(new SelectionAdapter () {
            public void widgetSelected (SelectionEvent e) {
            	saveAsPlotSetting();
			}
		});

		Label helpLabel = new Label(nBComp, SWT.WRAP);
		helpLabel.setText("(Settings in this window will apply to all plots) ");
		helpLabel.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		GridData helpData = new GridData(); 
		helpData.horizontalSpan = 4;

		// The style and height changes go into FontData entries, and a new Font is built from
		// them.
		FontData[] fd = helpLabel.getFont().getFontData();
		for (FontData fd1 : fd) {
			fd1.setStyle(SWT.ITALIC);
			fd1.setHeight(8);
		}
		// This page creates this font, so it must dispose it; dispose() does so.
		helpLabelFont = new Font( helpLabel.getDisplay(), fd);
		helpLabel.setFont(helpLabelFont);
		helpLabel.setFont(helpLabelFont);
		helpLabel.setLayoutData(helpData);
		
		//
		//  Create the page's sections here and delegate to them
		// So take all the extensions
		//
		loadSectionsForPages();
		
		// Setup the form
		toolkit = new FormToolkit(parent.getDisplay());
		
		final TabFolder tabFolder = new TabFolder(parent, SWT.TOP );
		tabFolder.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.verticalIndent = 30;
		toolkit.adapt(tabFolder);

		// Initialize each of the sections with this instance of 
		// the editor.This is where we link the extension points
		// with the plug-in.
		// 
		tabFolder.setLayoutData(gridData);
		// sections stays null when no extension names this page, and then the tab folder is left
		// empty.
		if ( sections != null ) {
			for ( PageSection section: (List<PageSection>) (List) sections) {
				TabItem tabItem = new TabItem( tabFolder,SWT.NONE);
				tabItem.setText(section.getName());
				
				Composite comp = toolkit.createComposite(tabFolder,SWT.NONE);
				comp.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
				Layout compLayout = new GridLayout();
				comp.setLayout(compLayout);
				
				GridData gData = new GridData(GridData.FILL_BOTH);
				comp.setLayoutData(gData);
				
				tabItem.setControl(comp);
				// All setters run before createSection, so each section is built with the toolkit,
				// form, composite, page and current setting in place.
				section.init(toolkit, form);
				section.init(comp);
				section.setPreferencePage(this);
				section.setParameter(currentPlotSetting);
				section.createSection();
			}
		}
		// The tab folder is returned here, while getContents returns the form.
		return tabFolder;
	}
	
	/**
	 * Sets the name combo items.
	 * 
	 */
	private List<String> setNameComboItems() {
		// Every call re-reads each named setting from the DAO into the map. The map is never
		// cleared, so names the DAO no longer lists keep their entries.
		List<String> plotSettingNames = initPlotSettingsMap();
		
		//  Take the current PlotSetting from the model; it is
		//  selected in the combo box below.
		//
		currentPlotSetting = preferenceModel.getPlotSettings();

		//  Search for the current PlotSetting, set index to it 
		int selIndex = -1;
		// There is no break, so if a name appears twice the last index wins.
		for ( int i = 0; i < plotSettingNames.size() ; i++ ) {
			if ( plotSettingNames.get(i).equals(currentPlotSetting.getName() )) {
				selIndex = i;
			}	
		}
		
		//   If the index wasn't set then the current plotSetting is not
		// in the combo box .. so just insert it
		//
		if ( selIndex == -1 ) {
			// A current setting the DAO does not list goes first in the combo. It enters the map
			// only if absent, so an existing entry under that name is kept.
			plotSettingNames.add(0, currentPlotSetting.getName());
			selIndex = 0;
			if ( plotSettingsMap.get(currentPlotSetting.getName()) == null ) {
				plotSettingsMap.put(currentPlotSetting.getName(), currentPlotSetting);
			}
		}
		saveBtn.setEnabled(true);
		
		// Finally set the items in the combo box and select the current PlotSetting
		//
		nameCombo.setItems(plotSettingNames.toArray(new String[0]));
		nameCombo.select(selIndex);

		if ( currentPlotSetting.isImmutable()) {
			saveBtn.setEnabled(false);
		} else {
			saveBtn.setEnabled(true);
		}
		// This runs after the immutable check, so a "Project" name always disables Save.
		if (currentPlotSetting.getName().startsWith(PROJECT_SETTING))	{
			nameCombo.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
			saveBtn.setEnabled(false);
		}

		
		return plotSettingNames;
	}
	
	/**
	 * Inits the plot setting dao.
	 */
	private void initPlotSettingDAO() {
		
		if ( psDAO == null ) {
			// The DAO is resolved once and reused. Every method that uses psDAO calls this first.
			psDAO =  ObjectFactory.instance().get(IPlotSettingDAO.class);
	    }
    }
	
	
	/**
	 * Saves the current PlotSetting; if that fails the user
	 * is asked to save it under another name.
	 * @throws DataAccessException 
	 */
	private void saveCurrentPlotSetting() throws DataAccessException {
		initPlotSettingDAO();
		updatePlotSettingsWithSections();
		try {
			psDAO.save(currentPlotSetting);
		} catch (DataAccessException e) {
			// A failed save becomes a Save As prompt showing the DAO's message, so the user can
			// keep the edits under another name.
			saveAsPlotSettingWithWarning(e.getMessage());
		}
	}
	
	/**
	 * Inits the plot settings map.
	 */
	private List<String> initPlotSettingsMap() {
		
		initPlotSettingDAO();
    	
		IParameterObjectName[] names = psDAO.getNames();
		List<String> namesList = new ArrayList<String>();
		// A null name array yields an empty list.
		if ( names != null ) {
			int num = 0;
			for ( IParameterObjectName name: names ) {
				try {
					// A setting that fails to read is printed and left out of both the map and the
					// name list.
					PlotSetting ps =  psDAO.read(name.getName());
					plotSettingsMap.put(name.getName(), ps);
					namesList.add(name.getName());
					num++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return namesList;
	}
	
	private void saveAsPlotSetting() {
		saveAsPlotSettingWithWarning( SAVE_AS_MESSAGE);
    }

	public void associateSettingWithProject() {
		
		if ( !currentPlotSetting.getName().equals(PROJECT_SETTING))	{
		}
		updateSectionsWithPlotSetting();
		preferenceModel.setPlotSettings(currentPlotSetting);
	}
	/**
	 * Save as plot setting.
	 */
	private void saveAsPlotSettingWithWarning(String warningMessage) {
		
		try {
			// Control values are written into the current setting first, so the copy saved under
			// the new name holds what is on screen.
			updatePlotSettingsWithSections();
			
			// Remember the current plotSetting name.
			//
			String n = currentPlotSetting.getName();
			
			//  This is a little tricky .. the name is returned from the save or save as dialog
			//
			String returnedName = null;
		
			// The dialog reopens while it returns no name, and a cancel leaves without saving. A
			// name starting with "Project" is rejected inside okPressed, so it never reaches this
			// loop.
			do {
				if ( returnedName != null  && !returnedName.equalsIgnoreCase(n) ) {
					return;
				}
				SaveAsDialog dlg = new SaveAsDialog( parent.getShell(), warningMessage,this) {

					@Override
					protected void okPressed() {
						
						String tName = nameTyped();
						// Make sure the name doesn't start with "Project"
						int pSL = PROJECT_SETTING.length();
						// The length check keeps substring from throwing on short input.
						// "projectA" is refused with any casing, while "Proj" is shorter than the
						// prefix and passes.
						if ( tName.length() >= pSL && 
							 tName.substring(0, pSL).equalsIgnoreCase(PROJECT_SETTING)) {
							
							MessageDialog.openError(parent.getShell(), "Save As Error", "'" + tName + "' starts with 'Project'. This is a reserved word. Please enter another name.");
							nameTxt.setText("");
							nameTxt.setFocus();
						} else {
							super.okPressed();
						}
					}
					
				};
				 // User pushed cancel return 
				if (dlg.open() == Window.CANCEL) {
					return;
				}
				returnedName = dlg.getName(); 
			} while ( returnedName == null );  
			
			// A DataAccessException here leads back into this method with the DAO message as the
			// warning. The save-as prompt therefore repeats until a save succeeds or the user
			// cancels.
			saveAsPlotSetting(returnedName);
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialog.openError(parent.getShell(), "Save PlotSetting","Error Saving " + currentPlotSetting.getName() + "PlotSetting ");
		}
    }
	
	
	/**
	 * SaveAsDialog receives this page as its validator, so name uniqueness is decided by the DAO.
	 */
	public boolean isNameUnique(String newName) {
		
		
		initPlotSettingDAO();
		
		return psDAO.isUniqueName(newName);
    }	
    
    /*
     * Saves the current PlotSetting under the given name.
     * @param name
     */
    private void saveAsPlotSetting( String name) throws DataAccessException {
    
		initPlotSettingDAO();

		try {
           	// saveAs returns a new object, which is stored under the typed name. The combo is then
           	// rebuilt around the model's current setting, not the new one.
           	PlotSetting newPlotSetting = psDAO.saveAs(currentPlotSetting,name);
			plotSettingsMap.put(name, newPlotSetting);
		
			// Refresh the name combo items.
			//
			setNameComboItems();
			
		} catch (DataAccessException e) {
			saveAsPlotSettingWithWarning(e.getMessage());
		}
    }
	
	/**
	 * Gets the plot processor.
	 * 
	 * @return the plot processor
	 */
	public PlotProcessor getPlotProcessor() {
		
		// The processor is taken lazily from PlotViewModel. It stays null while that model is
		// absent and is looked up again on the next call.
		if (plotProcessor == null) {

			PlotViewModel model = (PlotViewModel)UIModelMgr.getInstance().getModel(PlotViewModel.class.getCanonicalName());
			if (model != null) {
				plotProcessor = model.getPlotProcessor();
			}	
		}
		return plotProcessor;
	}
	
	/**
	 * Update all the sections with this parameter value.
	 */
	private void updateSectionsWithPlotSetting() {
		
		if ( sections != null ) {
			for ( PageSection section : (List<PageSection>) (List) sections) {
				section.setParameter(currentPlotSetting);
				section.initializeControlsWithParameter();
			}
		}
		
	}
	
	/**
	 * Update the parameter of each section with its control values.
	 */
	private void updatePlotSettingsWithSections() {
		
		if ( sections != null ) {
			for ( PageSection section : (List<PageSection>) (List) sections) {
				section.updateParameterWithControl();
			}
		}
		
	}
	
	/**
	 * Sets the plot processor.
	 * 
	 * @param plotProcessor the new plot processor
	 */
	public void setPlotProcessor(PlotProcessor plotProcessor) {
		this.plotProcessor = plotProcessor;
	}
	
	public PlotSetting getCurrentPlotSetting() {
		return currentPlotSetting;
	}

	public void setCurrentPlotSetting(PlotSetting currentPlotSetting) {
		this.currentPlotSetting = currentPlotSetting;
		
	}
	
	public Control getContents() {
		return form;
	}

	/**
	 * Load sections for pages.
	 */
	private void loadSectionsForPages() {
		
		// Load all the tabs from the plugin.xml file
		//
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		
		if ( extensionRegistry != null ) {
			IExtensionPoint point = extensionRegistry.getExtensionPoint("com.nortaro.xfa.ui.views.preferences.pagesections");
		
			if (point != null) {
				IExtension[] extensions = point.getExtensions();
				IExtension    extension = null;
				for (int i = 0; i < extensions.length; i++) {
					extension = extensions[i];
					IConfigurationElement[] ce = extension.getConfigurationElements();

					// For each PageSection of the extension add it to the list of page sections.
					//
					for ( int j=0; j < ce.length; j++ ) {
						try {
							// Each section is instantiated before its page_id is checked, so
							// sections for other pages are created and then dropped. A missing
							// page_id throws, and that error is only printed.
							PageSection section = (PageSection)ce[j].createExecutableExtension("class");
							
							String pageId = ce[j].getAttribute("page_id");
							if ( pageId.equals(this.getId())) {
								String name = ce[j].getAttribute("name");
								String id   = ce[j].getAttribute("id");
								section.setName(name);
								section.setId(id);
								section.setPageId(pageId);
								if ( sections == null ) {
									sections = new ArrayList<PageSection>();
								}
								sections.add(section);
							}
						} catch (ClassCastException ex) {
							ex.printStackTrace();
						} catch (CoreException ex) {
							ex.printStackTrace();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		}
	}	
	
	public void update(final java.util.Observable o, final Object arg) {
		// Observer callbacks may arrive on any thread, so the work is handed to the display thread
		// with asyncExec.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new AsyncObserverTask(o, arg, this));
	}
	
	/**
	 * @return the preferenceModel
	 */
	public PlotPreferenceModel getPreferenceModel() {
		return preferenceModel;
	}

	/**
	 * @return the map of PlotSettings by name
	 */
	public Map<String, PlotSetting> getPlotSettingsMap() {
		return plotSettingsMap;
	}
	
	@Override
	public void dispose() {
		super.dispose();

		// Cleanup the sections and listeners
		preferenceModel.deleteObserver(this);
		if (toolkit != null) {
			toolkit.dispose();
			toolkit = null;
		}
		// This assumes createContents ran; otherwise the font is null.
		helpLabelFont.dispose();
		
		if (sections != null) {
			for (PageSection section : (List<PageSection>) (List) sections) {
				section.dispose();
			}
		}

	}
	
	/*
	 * Update the preference page (combo box and sections) with
	 * the new PlotSetting.
	 */
	public void asyncUpdate(Observable o, Object arg) {

		// The value set here is replaced inside setNameComboItems by the model's setting. Sections
		// are then refreshed with that setting.
		currentPlotSetting = (PlotSetting)arg;
		setNameComboItems();
		updateSectionsWithPlotSetting();
	}
	
	/**
	 * Checks if is path long.
	 * 
	 * @param path the path
	 * 
	 * @return true, if is path long
	 */
	public boolean isPathLong(String path) {
	    			
	    				
		initPlotSettingDAO();
		
		return psDAO.isPathLong(path);
	}
	
}
