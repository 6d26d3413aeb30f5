/*
 * Lets the user pick a saved analysis method by name, edit a clone of it in a modal parameter
 * editor, and write the result back. The list of names and the read come from the DAO supplied by
 * ObjectFactory. The dialog's system-object flag is copied onto the method as its immutable mark
 * before editing. After a write that returns normally, the reference data model is told the method
 * CHANGED. Any exception during the read, the edit or the write is shown as a warning and logged
 * to the plugin log.
 */
package com.nortaro.xfa.ui.editor.parametereditor;

import com.nortaro.xfa.core.analysis.AnalysisRegistry;
import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.da.IAnalysisMethodDAO;
import com.nortaro.xfa.da.IParameterObjectName;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.referencedata.ReferenceDataModel;
import com.nortaro.xfa.ui.views.actions.FileAction;
import com.nortaro.xfa.ui.views.library.NameSelectionDialog;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class EditAction extends FileAction {

	private IWorkbenchWindow window;
	private Shell shell;

	@Override
	public void run() {
		// The window and shell are taken again on every run, so they follow the currently active
		// workbench window.
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		shell = window.getShell();
		
		IAnalysisMethodDAO dao = ObjectFactory.instance().get(
				IAnalysisMethodDAO.class);
		
		IParameterObjectName[] analysisMethodNames = dao.getAnalysisMethodNames();
		
		NameSelectionDialog dialog = new NameSelectionDialog(shell, "Open Analysis Method", "Select analysis method to edit.", analysisMethodNames);
		if (dialog.open() == Dialog.CANCEL) {
			return;
		}
		// fileName is the field inherited from FileAction; it keeps the last chosen name after run
		// returns.
		fileName = dialog.getName();
		boolean systemProvided= dialog.isSystemObject();
		
		if (fileName == null) {
			return;
		}
		
		try {
		    IAnalysisMethod analysisMethod = dao.read(fileName);
		    analysisMethod.setImmutable(systemProvided);
		    // The editor receives a clone. If OK is not pressed, nothing is written and no model
		    // event is sent.
		    IAnalysisMethod clonedMethod = (IAnalysisMethod)analysisMethod.clone();
		    
		    Shell paramShell = new Shell(shell.getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		    ParameterEditor paramEditor = new ParameterEditor(paramShell, clonedMethod, true);
		    paramEditor.createPartControl(paramShell);
		    
		    // isOkButtonPressed is read right after createPartControl returns.
		    if (paramEditor.isOkButtonPressed()) {
		    	// The method that is written is the one the editor returns, not the one read from
		    	// the DAO.
		    	analysisMethod = paramEditor.getAnalysisMethod();
		    	
		    	dao.write(analysisMethod);
				ReferenceDataModel model = (ReferenceDataModel)UIModelMgr.getInstance().getModel(ReferenceDataModel.class.getName());
				// CHANGED is sent to the reference data model only after the write returns without
				// error.
				model.modelDataChanged(analysisMethod, ViewModel.CHANGED);
		    }
		} catch (Exception dataProcessingEx) {
			MessageDialog.openWarning(shell, "Edit Action", dataProcessingEx.getMessage());
			// The log entry uses an empty message when the exception carries none.
			ParametereditorPlugin.getDefault().getLog().log(new Status(Status.WARNING, 
					"com.nortaro.xfa.ui.editor.parametereditor" , 0, dataProcessingEx.getMessage() != null ? dataProcessingEx.getMessage() : "", dataProcessingEx));
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Looks up the analysis registry by name and returns that entry's parameter object; run does
	 * not use it.
	 */
	public IParameterDataObject getAnalysisObject(String name) {
		return AnalysisRegistry.getInstance().getAnalysisObject(name).getParameter();
	}
}
