/*
 * Creates a new size standard through the editor dialog, saves it, and tells the reference data
 * model it was added. The no-argument run is also reached through the workbench delegate's
 * run(IAction). It builds a modal shell on the active window's display and passes it to
 * run(Shell), which ManageSizeStandardAction also calls directly. The other delegate methods do
 * nothing.
 */
package com.nortaro.xfa.ui.editor.sizestandardeditor;

import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.da.ISizeStandardDAO;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.referencedata.ReferenceDataModel;
import com.nortaro.xfa.ui.views.actions.FileAction;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class NewAction extends FileAction implements IWorkbenchWindowActionDelegate {
	private IWorkbenchWindow window;
	private Shell shell;
	
	public String getText() {
		return "New Size Standard";
	}
	
	public void run() {
		run(getDialog());
	}
	
	private Shell getDialog() {
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		shell = window.getShell();
		return new Shell(shell.getDisplay(), SWT.DIALOG_TRIM|SWT.APPLICATION_MODAL);
	}

	public ISizeStandard run(Shell parent) {
		// The window is kept so that a write failure can show its message on that window's shell.
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		// The editor starts with no standard. A null result means nothing is created, and null is
		// then returned without touching the DAO.
		SizeStandardEditor dlg = new SizeStandardEditor(parent, null, false);
		dlg.show();
		ISizeStandard sizeStd = null;
		if (dlg.getSizeStandard() != null) {
			sizeStd = dlg.getSizeStandard();
			if (sizeStd == null) return null;
			
			ISizeStandardDAO dao = ObjectFactory.instance().get(ISizeStandardDAO.class);
			try {
				dao.write(sizeStd);
				
				//notify ReferenceDataModel of addition
				ReferenceDataModel model = (ReferenceDataModel)UIModelMgr.getInstance().getModel(ReferenceDataModel.class.getName());
				model.modelDataChanged(sizeStd, ViewModel.ADD);
			} catch (Exception e) {
				// A failed write is logged with the standard's name and shown to the user. It also
				// turns the result into null, so callers see the same value as for a cancel.
				String message = "Problem writing size standard: " + sizeStd.getName();
				SizestandardeditorPlugin.getDefault().getLog().log(new Status(IStatus.WARNING, "com.nortaro.xfa.ui.editor.sizestandardeditor", 0, message, e));
				MessageDialog.openInformation(window.getShell(), "Size Standard Editor", message);
				sizeStd = null;
			}
		}
		return sizeStd;
	}


	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void run(IAction action) {
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}
