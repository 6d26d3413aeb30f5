/*
 * Builds the body of an analysis method editor form. The form has a name and description panel,
 * one module view per analysis module (shown in tabs when there is more than one) and a
 * Save/Cancel/Save As row whose actions go to the owning ParameterEditor. prepareMainPanel
 * resolves the main parameter object from the editor's method, creates a new method around it when
 * the editor has none, and hands that object and a shared editor set to every ModuleView.
 * doSaveParameterObjects later copies the objects held by editors in that shared set into the main
 * object as sub-parameters. prepareNamePanel and prepareButtonDataPanel read the editor's method,
 * so they see a method created here only if prepareMainPanel ran first.
 */
package com.nortaro.xfa.ui.editor.parametereditor;

import com.nortaro.xfa.core.analysis.AnalysisRegistry;
import com.nortaro.xfa.core.analysis.IAnalysisObject;
import com.nortaro.xfa.core.analysis.IParameterEditor;
import com.nortaro.xfa.core.analysis.ParameterEditorRegistry;
import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.core.domain.ParameterDataObject;
import com.nortaro.xfa.core.domain.parameters.AnalysisMethod;
import com.nortaro.xfa.core.domain.parameters.AnalysisParameter;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.core.workflow.AnalysisModule;
import com.nortaro.xfa.core.workflow.IAnalysisModule;
import com.nortaro.xfa.library.util.EntityNameValidator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ParameterView extends Composite {
	
	private static final String MESSAGE_TITLE = "Analysis Method Editor";
	
	// The Parameter Editor that owns this view
	private ParameterEditor paramEditor;
	
	private FormToolkit toolkit;
	private Form form;
	private Composite namePanel;
	private Composite buttonPanel;
	private TabFolder mainTab;		
	private Composite mainComp;
	private GridData gridData;
	private AnalysisParameter m_parameter = null;
	private List<IAnalysisModule> moduleList;
	private Button okButton;
	private Button cancelButton;
	private Button saveAsButton;
	Button factoryButton;
	private Text txtParamName;
	private Text txtParamDescription;
	
	private Composite parent;
	/**
	 * Recreated empty by each buildModuleTabs call; initEditorObjects walks its entries.
	 */
	private Map<String,String> listAnalysisIDMap;
	/**
	 * The same set instance goes to every ModuleView built here, and the editors in it are the
	 * ones doSaveParameterObjects reads back.
	 */
	private Set<IParameterEditor> multiParamEditorSet = new HashSet<IParameterEditor>();
	/**
	 * Parameter object for the first module's analysis ID, set by initParameterObject before any
	 * ModuleView is constructed.
	 */
	private IParameterDataObject m_mainparamObj = null;
	
	public ParameterView(ParameterEditor parameterEditor,
			Composite parent, 
			Form form, 
			FormToolkit toolkit, 
			List<IAnalysisModule> moduleList) {
		
		super(parent, SWT.NONE);
		this.parent = parent;
		this.paramEditor = parameterEditor;
		this.form = form;
		this.toolkit = toolkit;
		this.moduleList = moduleList;
		
	}
	
	/**
	 * Prepare the main panel.
	 */
	protected Composite prepareMainPanel() {
		
		// Create the tab folder
		createTabFolder();
		buildModuleTabs();
		
		return mainComp;
		
	}
	
	private void createTabFolder() {
		
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

		toolkit.paintBordersFor(this);
		
		// Single module - we don't need tabs with titles
		if (moduleList.size() > 1) {
			// With more than one module, a tab folder becomes the main composite with 5 px margins
			// so each module gets a titled tab. A single module goes into a plain composite with
			// zero margins instead.
			mainTab = new TabFolder(form.getBody(),SWT.NONE);
			mainComp = mainTab;
			GridLayout layout = new GridLayout();
			layout.marginLeft = 5;
			layout.marginTop = 5;
			layout.marginBottom = 5;
			layout.marginRight = 5;
			layout.marginHeight = 5;
			layout.marginWidth = 5;
			mainComp.setLayout(layout);		
			
		} else {
			mainComp = toolkit.createComposite(form.getBody(),SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.marginLeft = 0;
			layout.marginTop = 0;
			layout.marginBottom = 0;
			layout.marginRight = 0;
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			mainComp.setLayout(layout);
		}
		
		toolkit.adapt(mainComp);
		toolkit.paintBordersFor(mainComp);
	}
	
	private void buildModuleTabs() {
		
		// With no modules nothing is built, and the editor's method and the main parameter object
		// stay as they were.
		if (moduleList == null || moduleList.size() == 0) return;
		
		// The parameter object that is current selected
		initParameterObject();
		
		int tabIndex = 0;
				
		listAnalysisIDMap = new HashMap<String, String>();
		
		int moduleSize = moduleList.size();
		if ( moduleSize > 1) {

			for (int moduleIndex = 0;
					moduleIndex < moduleSize;
					moduleIndex++) {
	
				// The cast needs every entry to be an AnalysisModule; any other IAnalysisModule
				// implementation throws ClassCastException here.
				AnalysisModule module = (AnalysisModule)moduleList.get(moduleIndex);
				
				TabItem item = new TabItem(mainTab,SWT.NONE);
				item.setText(module.getName());
				
				// Every ModuleView gets the same main parameter object and editor set, so all tabs
				// share one main object and one collection of editors.
				ModuleView modView =
					new ModuleView (mainComp,
							m_mainparamObj,
							multiParamEditorSet,
							module,
							toolkit
							);

				item.setControl(modView.getComposite());
				
				toolkit.adapt(modView.getComposite());			
	
				tabIndex++;
			} 			
			
		} else {			
			AnalysisModule module = (AnalysisModule)this.moduleList.get(0);	
			ModuleView modView =
				new ModuleView (mainComp,
							m_mainparamObj,
							multiParamEditorSet,
							module,
							toolkit
							);			
				toolkit.adapt(modView.getComposite());
		}					
		
		if (moduleSize > 0) {
			if (moduleSize > 1) {
				// With tabs, the first module's tab is the one shown initially.
				mainTab.setSelection(0);				
			}
		}
		initEditorObjects();		
	}
	
	protected Composite prepareNamePanel() {
		
		// This sets the layout of this composite itself; the name panel is a separate composite on
		// the form body with its own two-column grid.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight =10;
		layout.marginWidth = 10;
		setLayout(layout);
		
		namePanel = toolkit.createComposite(form.getBody(),SWT.NONE);
		gridData = new GridData();	

		GridLayout nlayout = new GridLayout();
		nlayout.numColumns = 2;
		nlayout.marginHeight = 10;
		nlayout.marginWidth = 10;
		nlayout.marginBottom = 15;
		nlayout.marginLeft = 40;
		nlayout.horizontalSpacing = 10;
		nlayout.verticalSpacing = 8;
		gridData.grabExcessHorizontalSpace = true;
		namePanel.setLayout(nlayout);
		namePanel.setLayoutData(gridData);
		toolkit.paintBordersFor(namePanel);
		
		// Set the name to display
		String name = "Name:" ;
		Label label = toolkit.createLabel(namePanel, name,SWT.NONE);
		label.setAlignment(SWT.RIGHT);
		txtParamName = toolkit.createText(namePanel, "",SWT.NONE);		
		// Check to see if we have a name to display
		IAnalysisMethod mtd = this.paramEditor.getAnalysisMethod();
		// An existing method keeps its name: the field shows it and is disabled. For a new method
		// the field stays editable, and each typed character that EntityNameValidator rejects
		// opens an error dialog built from that character.
		if (mtd != null) {
			txtParamName.setText(mtd.getName());
			txtParamName.setEnabled(false);
		} else {
			// Add a listener to check for bad characters
			txtParamName.addKeyListener(new KeyListener() {	
				public void keyPressed(KeyEvent e) {
					char ch = e.character; 
					if (EntityNameValidator.isBadCharacter(ch)) {						
						MessageDialog.openError(
								parent.getShell(),
								MESSAGE_TITLE,
								EntityNameValidator.composeMessage(ch));
					}					
				}
				public void keyReleased(KeyEvent e) {}
			});
		}
		
		// If we are editing, make the name field read-only
		if (m_parameter != null) {
			txtParamName.setEditable(false);
		}
		
		txtParamName.setLayoutData(textLayoutData());
		
		// Add a description
		label = toolkit.createLabel(namePanel,"Description:",SWT.NONE);
		label.setAlignment(SWT.RIGHT);
		
		txtParamDescription = toolkit.createText(namePanel, "",SWT.NONE);
		// The description is prefilled only from an existing method; a new method starts with an
		// empty description.
		if (mtd != null) {
			txtParamDescription.setText(mtd.getComments());
		}
		txtParamDescription.setLayoutData(textLayoutData());
		
		return namePanel;
	
	}
	
	/**
	 * The layout of the name and description fields, each with its own: fill the width, at least
	 * 350 pixels.
	 */
	private static GridData textLayoutData() {
		GridData ldata = new GridData();
		ldata.horizontalAlignment = GridData.FILL;
		ldata.widthHint = 350;
		ldata.heightHint = 15;
		ldata.minimumWidth = 350;
		return ldata;
	}
	
	
	/**
	 * Only make the save as button available if requested
	 * by the caller.
	 */
	protected Composite prepareButtonDataPanel(boolean saveAs) {
		
		buttonPanel = toolkit.createComposite(form.getBody(),SWT.NONE);
		FormLayout layout = new FormLayout();
		layout.spacing = 5;		
		layout.marginTop = 20;
		buttonPanel.setLayout(layout);
		
		// Create the cancel button
		cancelButton = toolkit.createButton(buttonPanel,"&Cancel", SWT.PUSH);
		FormData data = new FormData();
		// Cancel is pinned to the panel's right edge (100% with zero offset) and top. Save
		// attaches to Cancel's left side, and Save As sits a further 100 px left of Save, so the
		// row grows leftward.
		data.right =  new FormAttachment(100, 100, 0);
		data.top= new FormAttachment(0, 0);
		cancelButton.setLayoutData(data);		
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cancelCommand();
			}
		});
		
		// Create the Ok button
		okButton = toolkit.createButton(buttonPanel,"&Save", SWT.PUSH);
		data = new FormData();
		data.right =  new FormAttachment(cancelButton, 0, SWT.LEFT);
		okButton.setLayoutData(data);
		
		// An immutable method can be viewed but Save stays disabled, while Save As, when shown,
		// remains usable. This call needs a non-null method, which initParameterObject supplies
		// when prepareMainPanel has run with at least one module.
		if (paramEditor.getAnalysisMethod().isImmutable()) {
			okButton.setEnabled(false);
		}

		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				okCommand();
			}
		});
		
		// Create the Save As button
		if (saveAs) {
			saveAsButton  = toolkit.createButton(buttonPanel,"Save A&s", SWT.PUSH);
			data = new FormData();
			data.right =  new FormAttachment(okButton, -100, SWT.LEFT);
			saveAsButton.setLayoutData(data);				
			saveAsButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					saveAsCommand();
				}
			});
		}
				
		return buttonPanel;
	}
	
	/**
	 * The three button commands only forward to the owning ParameterEditor, which handles the
	 * actual save, cancel and save-as.
	 */
	public void okCommand() {
		this.paramEditor.okCommand();
	}
	
	public void cancelCommand() {
		paramEditor.cancelCommand();
	}
	
	public void saveAsCommand() {
		paramEditor.saveAsCommand();
	}

	/**
	 * Clear the parameter data object of every editor
	 * registered for the analysis IDs in this view.
	 */	
	private void initEditorObjects() {
			
		// Editors come from the singleton ParameterEditorRegistry rather than from this view, so
		// any data object set on them earlier is dropped here. getParameterEditor must return an
		// editor for each ID in the map.
		for (String key:this.listAnalysisIDMap.keySet()) {
			
			String analysisID = listAnalysisIDMap.get(key);
			IParameterEditor editor = ParameterEditorRegistry.
				getInstance().getParameterEditor(analysisID);				
			editor.setParameterDataObject(null);						
			
		}
		
	}

	/**
	 * Initialize the parameter object
	 * 
	 */	
	private void initParameterObject() {
		
		// Only the first module's analysis ID picks the main parameter object: with modules for
		// IDs A and B, the main object belongs to A.
		String analysisID = moduleList.get(0).getAnalysisObjectID();		
		IAnalysisMethod mtd = this.paramEditor.getAnalysisMethod();
		if (mtd != null) {
			// Get the parameter object
			m_mainparamObj = mtd.getParameter(analysisID);				
		} else {
			// method is null, create a new analysis method
			// and set the parameter in the new method
			AnalysisMethod method = new AnalysisMethod();
			// A new method gets the registry's default parameter object for that ID and an
			// analyzer map enabling just that ID. Storing the method on the editor makes
			// getAnalysisMethod non-null for the panels built afterwards.
			m_mainparamObj = this.getParameterObject(analysisID);			
			method.setParameter(analysisID, m_mainparamObj);
			
			Map<String,Boolean> analyzers = new HashMap<String,Boolean>(1);
			analyzers.put(analysisID, Boolean.TRUE);
						
			method.setAnalyzers(analyzers);
			this.paramEditor.setAnalysisMethod(method);
		}									
	}	
	
	/**
	 * When this method is called, we commit all changes made
	 * to individual parameter objects to the main parameter object
	 */
	void doSaveParameterObjects() {
		
		// m_mainparamObj must already be set by prepareMainPanel.
		if (this.multiParamEditorSet == null) return;
		
		// Editors whose object is still null are skipped. Each other editor replaces the
		// sub-parameter stored under its analysis ID, so of two editors with the same ID only the
		// one iterated last remains.
		for (IParameterEditor editor: multiParamEditorSet) {
			if (editor.getParameterObject() != null) {
				m_mainparamObj.setSubParameterDataObject(editor.getAnalysisID(),
						editor.getParameterObject());
			}
		}
	}
	
	public IParameterDataObject getParameterObject(String analysisID) {
						
		IParameterDataObject obj = null;
		AnalysisRegistry registry = AnalysisRegistry.getInstance();
						
		// Initialize the analyzer parameter, then look up the analyzer(s) for this analysis ID
		registry.initAnalyzerParameter(analysisID);
		// A single registered analyzer supplies its own parameter directly. Without one, the
		// analyzer list decides: no list gives null, more than one analyzer gives a fresh empty
		// object, and otherwise the first analyzer's parameter is used.
		IAnalysisObject analyzer = registry.getAnalyzer(analysisID);
		if (analyzer == null) {
	
			List analyzers = registry.getAnalyzers(analysisID);
			if (analyzers == null) {
				return obj;
			}
			if (analyzers.size() > 1) {
				// No single analyzer's parameter fits several analyzers, so a blank object is
				// returned; when it becomes the main object, doSaveParameterObjects attaches
				// per-analyzer objects to it as sub-parameters.
				return new ParameterDataObject();
			}
			
			analyzer = (IAnalysisObject)analyzers.get(0);
			obj = analyzer.getParameter();
				
		} else {										
			return analyzer.getParameter();			
		}
														
		return obj;
	}
	
	/**
	 * Return the name of the parameter
	 */
	protected String getMethodName() {
		// Leading and trailing spaces are dropped, so " Fit A " gives "Fit A"; getMethodComments
		// returns the description untrimmed.
		return txtParamName.getText().trim();
	}
	
	protected void setMethodName(String name) {
		txtParamName.setText(name);
	}
	
	/**
	 * Return the description of the parameter
	 */
	protected String getMethodComments() {
		return txtParamDescription.getText();
	}
	
	/**
	 * Requires prepareNamePanel to have created the field.
	 */
	public void setFocusToNameField() {
		this.txtParamName.setFocus();
	}
}
