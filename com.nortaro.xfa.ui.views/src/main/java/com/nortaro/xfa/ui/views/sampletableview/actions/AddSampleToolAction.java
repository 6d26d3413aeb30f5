/*
 * Toolbar button that lets the user choose .fsa sample files in a file-chooser dialog and loads
 * them through the plug-in's progress-bar loader. Pressing the button calls run, which finds the
 * combined view and refuses to add to a project marked immutable. It also remembers the folder of
 * the last chosen file in a static field, so the next dialog, in any instance, starts there.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.views.ViewPlugin;
import com.nortaro.xfa.ui.views.actions.ButtonControlContributionItem;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;
import com.nortaro.xfa.ui.views.filechooser.FileChooserWrapperDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;

public class AddSampleToolAction extends ButtonControlContributionItem {

    CombinedViewPart part;
    
   public  AddSampleToolAction() {
		super("Add Files", IAction.AS_PUSH_BUTTON, "Add Files", true);
	}

	public void run(){

		if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() == null)
			return;
		
		part = (CombinedViewPart)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");

		ApplicationModel model = (ApplicationModel) UIModelMgr.getInstance().getModel(ApplicationModel.class.getName());
		if(model == null)
			return;
		
		if(model.getProject() != null && model.getProject().isImmutable()) {
			MessageDialog.openError(part.getSite().getShell(), "Add Samples", "Cannot add samples to a locked project.");
			return;
		}
		

		// The first use in the JVM starts from the user's home directory.
		if (lastpath == null) {
			lastpath = System.getProperty("user.home");
		}
		
		
		FileChooserWrapperDialog dialog = new FileChooserWrapperDialog(part.getSite().getShell(), lastpath);
		dialog.setDialogTitle("Add Sample Files");
		// Accepts directories as well as .fsa files, matched case-insensitively, so the user can
		// browse into folders; for example, DATA.FSA passes.
		dialog.setFileFilter(new FileFilter() {
			
			@Override
			public boolean accept(File f) {
				if (f.getName().toLowerCase().endsWith(".fsa"))
					return true;
				else if (f.isDirectory())
					return true;
				else
					return false;
			}
			
			@Override
			public String getDescription() {
				return "Sample Files (*.fsa)";
			}
		});
		
		dialog.setFileFilenameFilter(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				if (name.toLowerCase().endsWith(".fsa"))
					return true;
				else return false;
			}
		});
		
		// Unlike the filters above, this one rejects every name.
		dialog.setDirectoryFilenameFilter(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return false;
			}
			
		});
		
		int user_diag = dialog.open();
		switch (user_diag) {
			case Window.OK : //Ok was clicked
				break;
			default: //Cancel or any other possible option was pressed
				return;
		}

		
		String[] allFiles = dialog.getFiles();
		// Takes the parent of the last selected file as the next start folder, so /data/run2/b.fsa
		// gives /data/run2; this assumes at least one file was returned after OK.
		lastpath = new File(allFiles[allFiles.length - 1]).getParent();
		
		List<String> files = new ArrayList<String>();
		for(int i=0; i<allFiles.length;i++)
			files.add(allFiles[i]);
		
	    if(files.size() > 0){
			ViewPlugin.addSamplesWithProgressBar(part.getSite().getWorkbenchWindow(), files);
	    }
	
	}
	
	
	@Override
	public void dispose() {
		
		
	}

	/**
	 * Shared by all instances and kept for the JVM's lifetime; it is null until the first run.
	 */
	private static String lastpath = null;

	@Override
	public void associateListeners() {
		getButton().addSelectionListener(new SelectionAdapter(){
			
			@Override
			public void widgetSelected(SelectionEvent arg) {
				run();
			}
		});
		
	}

}
