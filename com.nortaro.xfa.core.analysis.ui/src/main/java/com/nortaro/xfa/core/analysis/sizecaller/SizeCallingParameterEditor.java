/*
 * Lets the user choose one of the analyzers registered for this editor's analysis ID and edit that
 * analyzer's settings in an embedded sub-editor. setParameterDataObject builds maps between
 * analyzer display names and analyzer objects. getUI then builds a column of radio buttons
 * labelled with those names beside a settings area, with help text below. Selecting a radio looks
 * up that analyzer's editor in ParameterEditorRegistry, places its UI in the settings area, and
 * repoints m_Parameter at that analyzer's parameter, which getParameterObject returns.
 * setParameterDataObject must therefore run before getUI, because the radios are created from
 * stringToAnalyzerMap.
 */
package com.nortaro.xfa.core.analysis.sizecaller;

import com.nortaro.xfa.core.analysis.AbstractParameterEditor;
import com.nortaro.xfa.core.analysis.AnalysisRegistry;
import com.nortaro.xfa.core.analysis.IAnalysisObject;
import com.nortaro.xfa.core.analysis.IParameterEditor;
import com.nortaro.xfa.core.analysis.ParameterEditorRegistry;
import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.core.domain.ParameterDataObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SizeCallingParameterEditor extends AbstractParameterEditor {

	Composite mainPanel;
    Composite rangePanel;
    Composite radioPanel;
	Composite settingsPanel;
	Composite centerPanel;
	Composite sizecallingPanel;
	Composite helpPanel;
	Display display;
	Shell shell;
	Composite m_Parent;
    IParameterDataObject m_Parameter;	
	private Text m_TxtHelpArea;
	/**
	 * Keyed by display name, which is also each radio's label, so a radio's text is how its
	 * analyzer is found.
	 */
	Map<String, IAnalysisObject> stringToAnalyzerMap;
	Map<IAnalysisObject, String> analyzerToStringMap;
	Map<Button, Composite> radioToCompositeMap;
	
	protected static final int SHELL_WIDTH = 300;
	protected static final int SHELL_HEIGHT = 250;
	private Button m_selectedRadio;
	/**
	 * Holds the radios in creation order, which follows the map's iteration order rather than
	 * registry order.
	 */
	private java.util.List<Button> radioList = new ArrayList<Button>();
	
	private boolean isModified = false;
	private String selectedRadioText = null;
	
	private String HELP_STRING = "Select a size calling method. Local Southern is the recommended method.";
    Composite subEditorView;

	@Override
	public void setParameterDataObject(IParameterDataObject dataObject) {
		m_Parameter = dataObject;
		// Builds the name/analyzer maps now, so they exist before getUI creates the radios from
		// them.
		setupChoices(getAnalysisID());
	}
	
	public void setupChoices(String analysisId) {
        // A null analyzer list leaves both maps empty, giving no radios, and null entries are
        // skipped. If two analyzers share a display name, the later one wins in
        // stringToAnalyzerMap while both stay in analyzerToStringMap, so only one radio appears
        // for them.
        List analyzers = AnalysisRegistry.getInstance().getAnalyzers(analysisId);
        int size = 0;
        if (analyzers != null) {
            size = analyzers.size();
        }
        stringToAnalyzerMap = new HashMap<String, IAnalysisObject>(size);
        analyzerToStringMap = new HashMap<IAnalysisObject, String>(size);
        for (int i = 0; i < size; i++) {
            IAnalysisObject analyzerObject = (IAnalysisObject) analyzers.get(i);
            if (analyzerObject != null) {
                stringToAnalyzerMap.put(analyzerObject.getDisplayName(), analyzerObject);

                analyzerToStringMap.put(analyzerObject, analyzerObject.getDisplayName());
            }
        }
    }

	@Override
	public Composite getUI(Composite parent) {
	        m_Parent = parent;
	        createWidgets();
	        setInitialData();
	        // Set only after the widgets exist and the initial radio is chosen.
	        isModified = true;
	        return mainPanel;
	}
	protected void createWidgets() {
		
	        // The panels must be built in this order: the radio and settings panels are children
	        // of centerPanel, the settings panel's left edge is attached to radioPanel, and the
	        // radios are read from stringToAnalyzerMap.
	        GridLayout layout = new GridLayout();
	        mainPanel = new Composite(m_Parent, SWT.NONE);
	        mainPanel.setLayout(layout);
	        layout.numColumns = 1;
			// create the center panel
	        prepareCenterPanel();
			//create the radio panel
			prepareRadioPanel();
			//create the settings panel
			prepareSettingsPanel();
			//create the help panel
			createHelpPanel();
			//set the layout data of the panels.
            GridData panelGDTemplate = new GridData();
            panelGDTemplate.horizontalAlignment = SWT.FILL;
            panelGDTemplate.horizontalSpan = 1;
            panelGDTemplate.grabExcessHorizontalSpace = true;
            panelGDTemplate.grabExcessVerticalSpace = true;
            panelGDTemplate.verticalAlignment = SWT.FILL;
            mainPanel.setLayoutData(panelGDTemplate);
			
            GridData panelGDCenter = new GridData();
            panelGDCenter.horizontalAlignment = SWT.FILL;
            panelGDCenter.horizontalSpan = 1;
            panelGDCenter.grabExcessHorizontalSpace = true;
            panelGDCenter.grabExcessVerticalSpace = true;
            panelGDCenter.verticalAlignment = SWT.FILL;
            centerPanel.setLayoutData(panelGDCenter);
			
            GridData panelGDHelp = new GridData();
            panelGDHelp.horizontalAlignment = SWT.FILL;
            panelGDHelp.horizontalSpan = 1;
            panelGDHelp.grabExcessHorizontalSpace = true;
            panelGDHelp.grabExcessVerticalSpace = true;
            panelGDHelp.heightHint = 100;
            panelGDHelp.verticalAlignment = SWT.FILL;
            helpPanel.setLayoutData(panelGDHelp);

	}

	/**
	 * SWT sends a selection event both to the radio being selected and to the one being cleared,
	 * so the cleared one returns at once. For the selected radio, the analyzer is found by its
	 * label and its editor gets the analyzer's own parameter. The old sub-editor view is disposed
	 * before the new one is created in settingsPanel, and layout() lets the FillLayout size it.
	 */
	public void doUpdateViewNew(Button selectedRadioButton) {
		 Button radio = selectedRadioButton;
		 if(!radio.getSelection())
			 return;
		 this.selectedRadioText = radio.getText();
		 IAnalysisObject analyzer = stringToAnalyzerMap.get(radio.getText());
		 IParameterEditor parmEditor = ParameterEditorRegistry.getInstance().getParameterEditorByAnalysisId(analyzer.getId());
		 parmEditor.setParameterDataObject(analyzer.getParameter());
		if (subEditorView != null)
            subEditorView.dispose();
        subEditorView = parmEditor.getUI(settingsPanel);
        settingsPanel.layout();
        int size = 0;
        if (subEditorView != null)
            size = subEditorView.getChildren().length;
        // From here on, getParameterObject returns the chosen analyzer's parameter rather than the
        // one passed to setParameterDataObject.
        m_Parameter = this.getAnalysisObject(analyzer.getId());
        m_selectedRadio = selectedRadioButton;
	}
	/**
	 * First treats the ID as an analyzer ID and returns its parameter. Failing that, it treats the
	 * ID as an analysis ID: no list gives null, more than one analyzer gives a new
	 * ParameterDataObject, and a single analyzer gives its parameter.
	 */
	public IParameterDataObject getAnalysisObject(String analyzerID) {
        AnalysisRegistry analysisRegObject = AnalysisRegistry.getInstance();
        IAnalysisObject analyzer = analysisRegObject.getAnalyzer(analyzerID);
        if (analyzer != null) {
            return analyzer.getParameter();
        }
        List analyzers = analysisRegObject.getAnalyzers(analyzerID);
        if(analyzers == null) return null;
        if (analyzers.size() > 1) {
            return new ParameterDataObject();
        } else {
        	return ((IAnalysisObject)analyzers.get(0)).getParameter();
        }

	}
	/**
	 * Used for the first display. Unlike doUpdateViewNew, it gives the sub-editor the editor's
	 * current m_Parameter rather than the analyzer's own, disposes no earlier view and leaves
	 * m_Parameter unchanged.
	 */
	public void setupInitalSettingsView(Button radio) {
		if(!radio.getSelection())
			 return;
		 this.selectedRadioText = radio.getText();
		 IAnalysisObject analyzer = stringToAnalyzerMap.get(radio.getText());
		 IParameterEditor parmEditor = ParameterEditorRegistry.getInstance().getParameterEditorByAnalysisId(analyzer.getId());
		 parmEditor.setParameterDataObject(m_Parameter);

		 subEditorView = parmEditor.getUI(settingsPanel);
	       int size = 0;
	        if (subEditorView != null) {
	            size = subEditorView.getChildren().length;
	        }
	    }
	/**
	 * Selects the radio of the analyzer whose ID matches the parameter's analyzer ID, ignoring
	 * case. If none matches, no radio is selected and the settings area stays empty.
	 */
	public void setInitialData() {
		
	        String analyzerName = null;
	        for (Iterator iter = analyzerToStringMap.keySet().iterator(); iter.hasNext();) {
	            IAnalysisObject analyzer = (IAnalysisObject) iter.next();
	            if (m_Parameter.getAnalyzerID().equalsIgnoreCase(analyzer.getId())) {
	            	analyzerName = analyzer.getDisplayName();
	                updateSelectedRadio(analyzerName);
	                break;
	            }
	        }
	   
	    }
	

	/**
	 * Clears every radio first so at most one ends up selected, then selects the first radio whose
	 * label equals the name and builds its settings view. With no match, all radios stay cleared.
	 */
	public void updateSelectedRadio(String analyzerName){
        int size = 0;
        if (radioList != null) {
            size = radioList.size();
        }
        for (int i = 0; i < size; i++) {
            Button radio = radioList.get(i);
            radio.setSelection(false);
        }

        for (int i = 0; i < size; i++) {
            Button radio = radioList.get(i);
            if (radio.getText().equals(analyzerName)) {
                radio.setSelection(true);
                setupInitalSettingsView(radio);
                break;
            }
        }
	}

	
	/**
	 * Re-selects the radio whose label matches the last shown sub-editor, without clearing the
	 * others. m_selectedRadio is set only by doUpdateViewNew, so this does nothing until the user
	 * or revertToDefaults has picked a radio.
	 */
	public void updateSelectedRadio() {
		if (m_selectedRadio == null) {
			return;
		}
		if (selectedRadioText == null) {
			return;
		}

		int size = 0;
		if (radioList != null) {
			size = radioList.size();
		}
		for (int i = 0; i < size; i++) {
			Button radio = radioList.get(i);
			if (radio.getText().equals(selectedRadioText)) {
				radio.setSelection(true);
				break;
			}
		}
	}
	public void createHelpPanel(){
        helpPanel = new Composite(mainPanel, SWT.NONE);
        FillLayout fillLayout = new FillLayout();
        helpPanel.setLayout(fillLayout);

        m_TxtHelpArea = new Text(helpPanel, SWT.WRAP|SWT.MULTI|SWT.V_SCROLL|SWT.H_SCROLL); 
        m_TxtHelpArea.setText(HELP_STRING);
        m_TxtHelpArea.setEditable(false);
        m_TxtHelpArea.setBackground(m_Parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
	}
	
	protected void prepareCenterPanel(){
		
        // FormLayout lets the radio and settings panels position themselves by the FormData set on
        // each of them.
        centerPanel = new Composite(mainPanel, SWT.NONE);
        FormLayout layout = new FormLayout();
        FormData fdata = new FormData();
        fdata.top = new FormAttachment(5, 6);
        fdata.left = new FormAttachment(0, 10);
        fdata.bottom = new FormAttachment(100, -10);
        fdata.right = new FormAttachment(20, -10);
        centerPanel.setLayout(layout);
        
	}
	protected Composite prepareSettingsPanel(){
		
        settingsPanel = new Composite(centerPanel, SWT.NONE);
        FormData gdSetting = new FormData();
        // Spans from 10 pixels right of radioPanel to 10 pixels short of the right edge, and from
        // 10 pixels below the top down to 80% of the height minus 10.
        gdSetting.top = new FormAttachment(0, 10);
        gdSetting.left = new FormAttachment(radioPanel, 10);
        gdSetting.bottom = new FormAttachment(80, -10);
        gdSetting.right = new FormAttachment(100, -10);
        gdSetting.height = 200;
        settingsPanel.setLayoutData(gdSetting);
        FillLayout fLayout = new FillLayout();
        settingsPanel.setLayout(fLayout);
        
        return settingsPanel;
	}
	/**
	 * Radios occupy the left strip, from 10 pixels in to 30% of the width minus 10, stacked one
	 * per row.
	 */
	protected Composite prepareRadioPanel(){
		
        radioPanel = new Composite(centerPanel, SWT.NONE);
        FormData gdRadio = new FormData();
        gdRadio.top = new FormAttachment(0, 10);
        gdRadio.left = new FormAttachment(0, 10);
        gdRadio.bottom = new FormAttachment(80, -10);
        gdRadio.right = new FormAttachment(30, -10);
        gdRadio.height = 100;
        
        radioPanel.setLayoutData(gdRadio);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        radioPanel.setLayout(layout);

        // Create the radio panel data
        createRadioPanelData();
        
        return radioPanel;
	}
	
	public void createRadioPanelData() {
		
        Set uniqueKeys = stringToAnalyzerMap.keySet();
        Iterator iter = uniqueKeys.iterator();
        int keysize = uniqueKeys.size();
        radioToCompositeMap = new HashMap<Button, Composite>(keysize);
        // Cleared so that rebuilding the widgets does not leave buttons from an earlier build in
        // the list.
        radioList.clear();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            Button radio = new Button(radioPanel, SWT.RADIO);
            radio.setText(key);
            radioList.add(radio);
            GridData gridData = new GridData();
            gridData.horizontalAlignment = SWT.FILL;
            gridData.horizontalSpan = 1;
            gridData.verticalAlignment = SWT.FILL;
            radio.setLayoutData(gridData);
            //add a listener
            radio.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    Button radio = (Button) e.getSource();
                   doUpdateViewNew(radio);
                }
            });
        }
	}

	
	@Override
	public boolean isModified() {
		return isModified;
	}

	@Override
	public IParameterDataObject getParameterObject() {
		// Returns whichever parameter m_Parameter currently refers to: the one handed in, the
		// selected analyzer's, or the default analyzer's after revertToDefaults.
		return m_Parameter;
	}

    @Override
    public int getHeight() {
        return SHELL_HEIGHT;
    }

    @Override
    public int getWidth() {
        return SHELL_WIDTH;
    }
    
    /**
     * Without a default analyzer for the analysis ID, nothing changes. Otherwise the default's
     * parameter becomes m_Parameter and every analyzer's parameter is reset. All radios are then
     * cleared, and the radio labelled with the default's display name is selected.
     */
    @Override
    public void revertToDefaults() {
        IAnalysisObject defaultObject = AnalysisRegistry.getInstance().getDefault(this.getAnalysisID());
        if (defaultObject != null) {
            m_Parameter = defaultObject.getParameter();
            m_Parameter.revertToDefaults();
            IParameterDataObject analyzerParameter = null;
            int size = 0;
            if (radioList != null) {
                size = radioList.size();
            }
            for (int i = 0; i < size; i++) {
                Button radio = radioList.get(i);
                radio.setSelection(false);
            }
            Set uniqueKeys = null;
            uniqueKeys = analyzerToStringMap.keySet();
            for (Iterator iter = uniqueKeys.iterator(); iter.hasNext();) {
                IAnalysisObject analyzer = (IAnalysisObject) iter.next();
                analyzerParameter = analyzer.getParameter();
                analyzerParameter.revertToDefaults();

            }

            
            for (int i = 0; i < size; i++) {
                Button radio = radioList.get(i);
                if (radio.getText().equals(defaultObject.getDisplayName())) {
                	radio.setSelection(true);
                	// setSelection does not fire a selection event in SWT, so the sub-editor is
                	// rebuilt by calling doUpdateViewNew directly.
                	doUpdateViewNew(radio);
                    return;
                }
            }
            
            
        }
    }
    
}
