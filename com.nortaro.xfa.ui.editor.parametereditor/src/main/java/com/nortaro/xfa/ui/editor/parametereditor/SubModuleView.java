/*
 * Shows one sub-module's analyses as a single-select list on the left, with the parameter UI of
 * the selected analysis on the right and a Revert to Defaults button below the list. Each
 * selection disposes the right-hand panel, builds a fresh one and fills it from the registry's
 * parameter editor for that analysis. Before that, the editor is given either the main parameter
 * object or the sub-parameter object matching its ID. Editors for analyses with more than one
 * analyzer are added to a set shared with the caller, and list positions map to analysis IDs
 * through the display names.
 */
package com.nortaro.xfa.ui.editor.parametereditor;

import com.nortaro.xfa.core.analysis.AnalysisRegistry;
import com.nortaro.xfa.core.analysis.IParameterEditor;
import com.nortaro.xfa.core.analysis.ParameterEditorRegistry;
import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.core.workflow.AnalysisModuleUI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class SubModuleView{
      
   private FormToolkit toolkit;
   
   private Composite composite;
   private org.eclipse.swt.widgets.List listChoices;
              
   private AnalysisModuleUI subModule;
   /**
    * Holds the same order as the list items, so a list selection index indexes this array
    * directly.
    */
   private String[] listValues = null;
   private Composite listPanel = null;
   private Composite settingsPanel = null;
   private Set<IParameterEditor> multiParamEditorSet;
   /**
    * Maps display name to analysis ID. If two analyses share a name, only the later ID is kept, so
    * both list entries open the same editor.
    */
   private Map<String,String> listAnalysisIDMap = new HashMap<String, String>();
   
   private IParameterDataObject mainparamObj = null;
   private Composite parent;
   Button factoryButton;
   
   public SubModuleView(Composite parent, 
			IParameterDataObject paramObj, 
			Set<IParameterEditor> paramEditorSet,
			AnalysisModuleUI subModule,
			FormToolkit toolkit) {
	   
		this.parent = parent;	   
		this.subModule = subModule;
		mainparamObj = paramObj;
		multiParamEditorSet = paramEditorSet;	
		this.toolkit = toolkit;			
		// Build the view
		constructView();
	}
   

   public void constructView() {
      
	   
	  composite =   toolkit.createComposite(parent); 
      
      FormLayout layout = new FormLayout();
      composite.setLayout(layout);
      
	  GridData fd = new GridData(GridData.FILL_BOTH);
	  composite.setLayoutData(fd);	  
	  
      listPanel =   toolkit.createComposite(composite, SWT.NONE); 
      FormData bfd = new FormData();
      bfd.top = new FormAttachment(0,5);
      bfd.left = new FormAttachment(0,5);
      // Attachments are percentages of the outer composite: the list runs from 5 px in to 30% of
      // the width and down to 80% of the height. With a 1000 px wide composite its right edge is
      // at 300, and the settings panel later starts at 310 and ends at 990.
      bfd.bottom = new FormAttachment(80);
      bfd.right = new FormAttachment(30);
      bfd.height = 400;
      listPanel.setLayoutData(bfd);      
      
      // CREATE RIGHT PANEL
      settingsPanel =   toolkit.createComposite(composite, SWT.NONE); 
		      
      GridLayout listlayout = new GridLayout();    
      listPanel.setLayout(listlayout);
                 
      listChoices = new org.eclipse.swt.widgets.List(listPanel,  SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);           
      listChoices.setLayoutData(new GridData(GridData.FILL_BOTH));
      
	  listChoices.addSelectionListener(new SelectionAdapter() {
		
		public void widgetSelected(SelectionEvent e) {
			
			// Typing a letter that matches no item clears the selection; the panel then stays.
			if (listChoices.getSelectionIndex()>=0) {        
				factoryButton.setEnabled(true);
				doUpdateViewUI(e);
			}
			else{
				factoryButton.setEnabled(false);
			}
		}
      });
	  
      Composite butPanel = toolkit.createComposite(composite, SWT.NONE); 
      FormData ffd = new FormData();
      // The button panel sits directly below the list panel.
      ffd.top = new FormAttachment(listPanel);
      ffd.left = new FormAttachment(0,5);
      butPanel.setLayoutData(ffd);
      
      GridLayout btnlayout = new GridLayout();        
      butPanel.setLayout(btnlayout);
      factoryButton = toolkit.createButton(butPanel, 
				"&Revert to Defaults",
				SWT.PUSH);
	  factoryButton.addSelectionListener(new SelectionAdapter() {	
			
		@Override
		public void widgetSelected(SelectionEvent e) {
			revertToDefaultParameters();
		}   
	  });
      
	  // The list has no items yet because constructListView runs afterwards, so the index is -1
	  // and the button starts disabled until a selection is made.
	  if (listChoices.getSelectionIndex()>=0) {        
		  factoryButton.setEnabled(true);
	  }
	  else{
		  factoryButton.setEnabled(false);
	  }      

      toolkit.paintBordersFor(butPanel);
      toolkit.paintBordersFor(listPanel);
      toolkit.paintBordersFor(settingsPanel);
      toolkit.paintBordersFor(composite);
      
      // Render the list
      constructListView();
           
   }      

   public Composite getComposite() {
	   return composite;
   }

   void doUpdateViewUI(SelectionEvent e) {
	   
	   int index = listChoices.getSelectionIndex();
	   // The panel made in constructView has no layout data and only holds the place. Each
	   // selection disposes the current panel along with the previous editor's controls, then
	   // creates an empty one attached to the right of the list.
	   settingsPanel.dispose();
	   
	   prepareSettingsPanel();	
       String analysisName = listValues[index];
	   String analysisID = this.listAnalysisIDMap.get(analysisName);	   
		
	   // Only an editor without a parameter object is given one. It gets the main object when its
	   // analysis ID equals the main object's analyzer ID ignoring case (for example "Peak" and
	   // "PEAK"), and otherwise the sub-parameter stored under its ID; an editor that already
	   // holds an object keeps it.
	   IParameterEditor editor = ParameterEditorRegistry.
							getInstance().getParameterEditor(analysisID);
	   
	   // Check to see if the parameter has been initialized
	   if (editor.getParameterObject() == null) {
		   // Check if it is the parent
		   if (editor.getAnalysisID().equalsIgnoreCase(mainparamObj.getAnalyzerID())) {
			   editor.setParameterDataObject(this.mainparamObj);
		   } else {
			   editor.setParameterDataObject(mainparamObj.getSubParameterDataObject(editor.getAnalysisID()));
		   }	
		   
		   // Editors for analyses with multiple analyzers are kept in
		   // the shared set so their parameter objects can be saved later
		   updateMultiParameterSet (editor.getAnalysisID(),editor);
	   }
	   
	   // The editor builds its controls inside the new settings panel, and layout() on the outer
	   // composite then places that panel beside the list.
	   Composite settingUI = editor.getUI(this.settingsPanel);			   	
	   toolkit.adapt(settingUI);	   	   	   	   
	   
	   this.composite.layout();	   	   	   
   }
   
   /**
    * Special case to handle parameter editors when they are dealing
    * specifically with analysis engines that have multiple analyzers
    *
    * @param analysisID
    * @param editor
    */
   private void updateMultiParameterSet
   				(String analysisID, 
   				 IParameterEditor editor) {
	   
	  java.util.List listAnalyzer = 
		  AnalysisRegistry.getInstance().getAnalyzers(analysisID);
	  
	  // With no analyzer list or only one analyzer the set is left unchanged; adding an editor
	  // already in the set has no effect.
	  if (listAnalyzer == null) return;
	  if (listAnalyzer.size() > 1) {		
		multiParamEditorSet.add(editor);
	  }
   }
      
   private void constructListView() {
	   
       // Keys are analysis IDs and values are display names; list items follow the key set's
       // iteration order.
       Set set = this.subModule.getEditorMap().keySet();
       Iterator iter = set.iterator();
       listValues = new String[set.size()];
       int i = 0;
       while (iter.hasNext()) {     	  
    	  String analysisID = (String)iter.next();
          String name = subModule.getEditorMap().get(analysisID);
          listValues[i] = name;
          i++;
          this.listAnalysisIDMap.put(name, analysisID);
       }

       listChoices.setItems(listValues);       
   }
   
	protected void prepareSettingsPanel() {		

		settingsPanel =   toolkit.createComposite(composite, SWT.NONE); 
		
		FormData bfd = new FormData();
		bfd.top = new FormAttachment(0,5);
		bfd.left = new FormAttachment(listPanel, 10);
		bfd.bottom = new FormAttachment(80);
		bfd.right = new FormAttachment(100, -10);
		bfd.height = 400;
		settingsPanel.setLayoutData(bfd);
		
		GridLayout layout = new GridLayout();    
		settingsPanel.setLayout(layout);
	}
	
	public void revertToDefaultParameters() {
			
	    // This is reachable only with a selection, because the button is disabled while the index
	    // is -1. Unlike doUpdateViewUI, the editor's object is reassigned every time, so the
	    // defaults go onto the main or sub-parameter object itself rather than onto whatever the
	    // editor last held.
	    int index = listChoices.getSelectionIndex();
	    
	    String analysisName = listValues[index];
		   String analysisID = this.listAnalysisIDMap.get(analysisName);	   
			
		   IParameterEditor editor = ParameterEditorRegistry.
								getInstance().getParameterEditor(analysisID);
		   
		   // Check if it is the parent
		   if (editor.getAnalysisID().equalsIgnoreCase(mainparamObj.getAnalyzerID())) {
			   editor.setParameterDataObject(mainparamObj);
		   } else {
			   editor.setParameterDataObject(mainparamObj.getSubParameterDataObject(editor.getAnalysisID()));
		   }
		   // Now revert to defaults
		   editor.revertToDefaults();
		   					
	}
   
}
