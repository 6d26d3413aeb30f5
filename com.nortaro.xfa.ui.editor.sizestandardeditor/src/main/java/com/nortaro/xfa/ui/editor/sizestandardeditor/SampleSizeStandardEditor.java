/*
 * Edits the size standard attached to one sample, working on a clone in a modal editor. The clone
 * is put back into the sample's analysis parameter only when OK was pressed, and nothing is
 * written through a DAO.
 */
package com.nortaro.xfa.ui.editor.sizestandardeditor;

import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.ui.views.interfaces.ISampleSizeStandardEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class SampleSizeStandardEditor implements ISampleSizeStandardEditor {
	private IWorkbenchWindow window;
	private Shell shell;
	private boolean userCancelledEdit;
	
	/**
	 * Uses the active workbench window's shell, so an instance must be created while a workbench
	 * window is active.
	 */
	public SampleSizeStandardEditor() {
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		shell = window.getShell();
	}

	public void edit(ISample sample) {
		ISizeStandard sizeStd = sample.getAnalysisParameter().getSizeStandard();
		if (sizeStd == null) return;
		
		sizeStd = (ISizeStandard) sizeStd.clone();
		// The copy is made editable whatever its stored flag was.
		sizeStd.setImmutable(false);
		
		Shell s = new Shell(shell.getDisplay(), SWT.DIALOG_TRIM|SWT.APPLICATION_MODAL);
		SizeStandardEditor dlg = new SizeStandardEditor(s, sizeStd, false);
		dlg.show();
		if (dlg.isOkButtonPressed()) {
			sample.getAnalysisParameter().setSizeStandard(sizeStd);
		} else {
			// Set on cancel and never cleared by this class, so later calls to editCancelled on
			// the same instance return true.
			userCancelledEdit = true;
		}
	}

	public boolean editCancelled() {
		return userCancelledEdit;
	}

}
