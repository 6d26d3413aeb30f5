/*
 * Builds the editing area for one AnalysisModule inside a parent composite, with one SubModuleView
 * for each of the module's AnalysisModuleUIs. With more than one, each sub-view goes into its own
 * tab of a TabFolder with 5-pixel margins and the first tab is selected. With exactly one, the
 * sub-view sits directly in a plain composite with no margins. The parameter object and the shared
 * editor set are passed unchanged to every SubModuleView. All of this is built in the constructor,
 * and getComposite returns the outer composite.
 */
package com.nortaro.xfa.ui.editor.parametereditor;

import com.nortaro.xfa.core.analysis.IParameterEditor;
import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.core.workflow.AnalysisModule;
import com.nortaro.xfa.core.workflow.AnalysisModuleUI;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * It is used to build the Display for the Module View's including 
 * creating the tabs and holding Sub Module View's.
 *
 */
public class ModuleView{
	
	private FormToolkit toolkit;
	private AnalysisModule module;
	/**
	 * Either a TabFolder or a plain composite. The TabFolder casts below are reached only when
	 * there is more than one sub-module.
	 */
	private Composite contentComposite;
	private Composite composite;
	private Composite parent;
	private List<SubModuleView> subModuleViews;
	private IParameterDataObject paramObject;
	/**
	 * A set shared with the caller and handed unchanged to each sub-view.
	 */
	private Set<IParameterEditor> multiParamEditorSet;
	
	public ModuleView(Composite parent, IParameterDataObject paramObject, Set<IParameterEditor> multiParamEditorSet, AnalysisModule analysisModule, FormToolkit toolkit){
		this.parent = parent;
		this.module = analysisModule;
		this.multiParamEditorSet = multiParamEditorSet;
		this.paramObject = paramObject;
		this.toolkit = toolkit;
		constructView();
	}
	
	/**
	 * Each call starts a new sub-view list and creates a new outer composite in the parent.
	 */
	public void constructView(){
		subModuleViews = new ArrayList<SubModuleView>();
		createSubTabs();	
	}

	public Composite getComposite() {
		return this.composite;
	}
	
	/**
	 * This method creates sub-tabs based on number of sub modules.
	 */
	private void createSubTabs(){
		
		int numberOfSubTabs = this.module.getAnalysisModuleUIs().size();
		
		// The outer composite is the one that getComposite returns to the caller.
		this.composite = toolkit.createComposite(this.parent, SWT.NONE);
		
		if (numberOfSubTabs > 1){ // more than one sub tab
			this.contentComposite = new TabFolder(this.composite, SWT.NONE);
			// One GridLayout instance is set on both composites.
			GridLayout layout = new GridLayout();
			layout.marginLeft = 5;
			layout.marginTop = 5;
			layout.marginBottom = 5;
			layout.marginRight = 5;
			layout.marginHeight = 5;
			layout.marginWidth = 5;
			this.composite.setLayout(layout);
			this.contentComposite.setLayout(layout);
		}
		else {
			this.contentComposite = toolkit.createComposite(this.composite, SWT.NONE);
			
			GridLayout layout = new GridLayout();
			layout.marginLeft = 0;
			layout.marginTop = 0;
			layout.marginBottom = 0;
			layout.marginRight = 0;
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			this.composite.setLayout(layout);
			this.contentComposite.setLayout(layout);
		}	
		
		// Both composites fill the space their parents give them.
		GridData gridData = new GridData(GridData.FILL_BOTH);
		this.composite.setLayoutData(gridData);
		this.contentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
				
		if (numberOfSubTabs > 1){
			for (int i=0; i < numberOfSubTabs; i++){
			
				// Tab order follows the order of the module's UI list, and each tab is labelled
				// with that UI's name.
				AnalysisModuleUI analysisModuleUI = this.module.getAnalysisModuleUIs().get(i);
				TabItem item = new TabItem((TabFolder)contentComposite, SWT.NONE);
				item.setText(analysisModuleUI.getName());
				SubModuleView subModuleView = new SubModuleView(this.contentComposite,this.paramObject, this.multiParamEditorSet,analysisModuleUI, this.toolkit);
				this.toolkit.adapt(subModuleView.getComposite());
				// The tab shows the sub-view's composite, which was created inside the TabFolder.
				item.setControl(subModuleView.getComposite());
	
				subModuleViews.add(subModuleView);
			}		
		}
		else{
			// The single sub-view is built from element 0 and placed in the plain content
			// composite without a tab.
			AnalysisModuleUI analysisModuleUI = this.module.getAnalysisModuleUIs().get(0);
			SubModuleView subModuleView = new SubModuleView(this.contentComposite, this.paramObject, this.multiParamEditorSet,analysisModuleUI, this.toolkit);
			this.toolkit.adapt(subModuleView.getComposite());			
			subModuleViews.add(subModuleView);		
		}
		// The first tab is selected so a tab is showing when the editor opens.
		if (numberOfSubTabs > 0 && numberOfSubTabs > 1){
			((TabFolder)contentComposite).setSelection(0);
		}
	}
}
