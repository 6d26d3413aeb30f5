package com.nortaro.xfa.ui.editor.parametereditor;

import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.ui.views.interfaces.ISampleAnalysisMethodEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Creates and opens a Analysis Method editor with a clone copy of the
 * Analysis Method, which can be edited without affecting the method in the
 * sample it is tied to.  If the parameter editor returns true for isOkButtonPressed()
 * the clone will be set as the analysis method of that sample's analysis parameter.
 */
public class SampleAnalysisMethodEditor implements ISampleAnalysisMethodEditor {
	
	/**
	 * Both fields are set at construction, so an active workbench window must exist then.
	 */
	private IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	private Shell shell = window.getShell();

	
	private boolean userCancelledEdit;
	
	
	public void edit(ISample sample) {
		IAnalysisMethod mtd = sample.getAnalysisParameter().getAnalysisMethod();
		if (mtd != null) {
			// Edits go to the clone, so the sample's method only changes on OK. Clearing
			// immutability on the clone keeps Save enabled.
			IAnalysisMethod clone = (IAnalysisMethod)mtd.clone();
			clone.setImmutable(false);
			
			final Shell param_shell = new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			ParameterEditor editor = new ParameterEditor(param_shell, clone, false);
			editor.createPartControl(param_shell);
			
			if (editor.isOkButtonPressed()) {
				sample.getAnalysisParameter().setAnalysisMethod(clone);
			} else {
				// This flag is only ever set, never reset. A sample with no method leaves it
				// unchanged.
				userCancelledEdit = true;
			}	
			param_shell.dispose();
			
		}
	}
	

	public boolean editCancelled() {
		return userCancelledEdit;
	}
	
}
