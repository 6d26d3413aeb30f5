/*
 * Lets the user pick one or more .fsa sample files in a native open dialog, records them by folder
 * in the navigator model, and hands the full paths to the plug-in's progress-bar loader. The
 * no-argument run and the workbench delegate entry point both lead to the same code. Nothing is
 * loaded unless an active page holds the combined view and the application model exists.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.views.ViewPlugin;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class AddSamplePageToolAction extends Action implements IWorkbenchWindowActionDelegate {

	 CombinedViewPart part;  	
	
	public AddSamplePageToolAction() {
		super("Add Samples", IAction.AS_PUSH_BUTTON);
	}

	@Override
	public void run() {

		if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() == null)
			return;
		
		part = (CombinedViewPart)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
		if(part == null)
			return;

		FileDialog dialog = new FileDialog(part.getSite().getShell(), SWT.OPEN |SWT.MULTI);
		
		dialog.setFilterExtensions(new String[]{"*.fsa"});
		
		dialog.setText("Add Sample Files");
		
		// open returns null when the user cancels, which ends the action before any model is
		// touched.
		String fileName=dialog.open();
		
		if(fileName == null){
			
			return;
			
		}
		
		// Only one key is stored, the dialog's folder, because the names from a multi-selection in
		// this dialog are relative to a single filter path.
		HashMap<String, List<String>> map= new HashMap<String, List<String>>();
		
		List<String> files = new ArrayList<String>();
		String[] allFiles=dialog.getFileNames();
		
		for(int i=0; i<allFiles.length;i++){
			// Folder and name are joined with the platform separator, e.g. /data and a.fsa give
			// /data/a.fsa.
			files.add(dialog.getFilterPath() + File.separator + allFiles[i]);
		}
		map.put(dialog.getFilterPath(), files);
		
		UIModelMgr.getInstance().setModelData("com.nortaro.xfa.ui.model.navigator.NavigatorModel", map);
	    
	    // The navigator model has already been updated at this point, so a missing application
	    // model still leaves the selection recorded there.
	    ApplicationModel model = (ApplicationModel)UIModelMgr.getInstance().getModel(ApplicationModel.class.getName());
	    
	    if(model == null)
	    	return;
	    
		if(files.size() > 0)
			ViewPlugin.addSamplesWithProgressBar(part.getSite().getWorkbenchWindow(), files);
	
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void init(IWorkbenchWindow window) {
		
	}

	@Override
	public void run(IAction action) {

		run();
		
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		
		
	}


}
