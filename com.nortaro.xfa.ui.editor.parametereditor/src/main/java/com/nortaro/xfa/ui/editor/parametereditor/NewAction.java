/*
 * Opens the analysis-method editor with no method in a new modal shell, and when the user
 * confirms, writes the resulting method through the method DAO and tells the reference-data model
 * it was added. The workbench entry point run(IAction) goes through run() to run(Shell). That call
 * blocks until the editor's shell is disposed, because ParameterEditor.createPartControl runs its
 * own event loop. A failed write is logged, shown to the user and gives null.
 */
package com.nortaro.xfa.ui.editor.parametereditor;

import com.nortaro.xfa.core.analysis.AnalysisRegistry;
import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.da.IAnalysisMethodDAO;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.referencedata.ReferenceDataModel;
import com.nortaro.xfa.ui.views.actions.FileAction;

import java.util.Map;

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

	public NewAction() {
	}

	@Override
	public String getText() {
		return "New Analysis Method";
	}

	/**
	 * Returns the written method, or null when the dialog ends without OK, without a method, or
	 * the write throws.
	 */
	public IAnalysisMethod run(Shell parent) {
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		ParameterEditor editor = new ParameterEditor(parent, null, false);  //give it no method, so it knows is doing a new method
		editor.createPartControl(parent);

		IAnalysisMethod newMethod = null;

		// Both checks are needed: closing the shell directly leaves okButtonPressed false, and
		// cancelCommand nulls the editor's method.
		if (editor.isOkButtonPressed() && editor.getAnalysisMethod() != null) {
			newMethod = editor.getAnalysisMethod();
			IAnalysisMethodDAO dao = ObjectFactory.instance().get(IAnalysisMethodDAO.class);
			try
			{
				dao.write(newMethod);

				ReferenceDataModel model =
					(ReferenceDataModel) UIModelMgr.getInstance().getModel(
						"com.nortaro.xfa.ui.model.referencedata.ReferenceDataModel");

				// The model hears of the method only after the write succeeded, so the
				// reference-data views are not given an unsaved method.
				model.modelDataChanged(newMethod, ViewModel.ADD);
			}
			catch (Exception e)
			{
				String strMsg = "Problem writing method " + newMethod.getName();
				ParametereditorPlugin.getDefault().getLog().log(new Status(IStatus.WARNING, "com.nortaro.xfa.ui.editor.parametereditor", 0, strMsg, e));
				// Uses the window captured at the top of run(Shell) as the message parent, since
				// the editor's shell is already disposed.
				MessageDialog.openInformation(window.getShell(), "Analysis Method Editor", strMsg);
				return null;
			}
		}
		return newMethod;
	}

	@Override
	public void run() {
		run(getDialog());
	}

	/**
	 * Creates a new top-level, application-modal dialog shell on the active workbench window's
	 * display rather than a child of the window shell; it also refreshes the window and shell
	 * fields.
	 */
	private Shell getDialog()
	{
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		shell = window.getShell();
		return new Shell(shell.getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	protected Map<String, IParameterDataObject> analysisModuleMap;

	/**
	 * Looks the analysis up by name in the registry and returns the parameter object of the entry
	 * found.
	 */
	public IParameterDataObject getAnalysisObject(String analysisName)
	{
		return AnalysisRegistry.getInstance().getAnalysisObject(analysisName).getParameter();
	}


	@Override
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
