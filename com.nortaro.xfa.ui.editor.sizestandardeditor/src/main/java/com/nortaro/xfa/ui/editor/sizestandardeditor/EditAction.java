/*
 * Lets the user pick a stored size standard by name and edit it in a modal editor dialog. The
 * chosen standard is read through the DAO and flagged immutable when the name dialog reports a
 * system object. It is then cloned so the editor works on a copy. Only when the editor hands a
 * standard back is it written and the reference data model told it changed. Any exception while
 * reading, editing or saving ends in one warning dialog plus one log entry.
 */
package com.nortaro.xfa.ui.editor.sizestandardeditor;

import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.da.IParameterObjectName;
import com.nortaro.xfa.da.ISizeStandardDAO;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.referencedata.ReferenceDataModel;
import com.nortaro.xfa.ui.views.actions.FileAction;
import com.nortaro.xfa.ui.views.library.NameSelectionDialog;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class EditAction extends FileAction {

	private IWorkbenchWindow window;
	private Shell shell;
	
	public void run() {
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		shell = window.getShell();
		
		ISizeStandardDAO dao = ObjectFactory.instance().get(ISizeStandardDAO.class);

		IParameterObjectName[] names = dao.getSizeStandardNames();
		NameSelectionDialog nameDialog = new NameSelectionDialog(shell, "Open Size Standard", "Select size standard to edit.", names);
		// Any result of open() other than CANCEL goes on.
		if (nameDialog.open() == Dialog.CANCEL) return;	//cancelled

		fileName = nameDialog.getName();
		boolean immutable = nameDialog.isSystemObject();
		if (fileName == null) return;

		ISizeStandard sizeStd = null;
		try {
			sizeStd = dao.read(fileName);
			sizeStd.setImmutable(immutable);
			
			sizeStd = (ISizeStandard) sizeStd.clone();		//so we can cancel out of Editor
			Shell s = new Shell(shell.getDisplay(), SWT.DIALOG_TRIM|SWT.APPLICATION_MODAL);
			SizeStandardEditor dlg = new SizeStandardEditor(s, sizeStd, true);
			dlg.show();
			// A null result from the editor ends here, with nothing written and no model
			// notification.
			if (dlg.getSizeStandard() == null) return;	
			
			//User hit the OK button. Save it off.
			sizeStd = dlg.getSizeStandard();
			if (sizeStd == null) return;
			
			// The write comes before the model notification, so a failing write skips the
			// notification and goes straight to the catch.
			dao.write(sizeStd);

			//notify ReferenceDataModel of update
			ReferenceDataModel model = (ReferenceDataModel)UIModelMgr.getInstance().getModel(ReferenceDataModel.class.getName());
			model.modelDataChanged(sizeStd, ViewModel.CHANGED);
		} catch (Exception e) {
			// A null exception message becomes an empty string in both the dialog and the logged
			// status.
			MessageDialog.openWarning(shell, "Edit Action", e.getMessage() == null ? "" : e.getMessage());
			SizestandardeditorPlugin.getDefault().getLog().log(new Status(IStatus.WARNING, "com.nortaro.xfa.ui.editor.sizestandardeditor", 0, e.getMessage() == null ? "" : e.getMessage(), e));
		}
	}

}
