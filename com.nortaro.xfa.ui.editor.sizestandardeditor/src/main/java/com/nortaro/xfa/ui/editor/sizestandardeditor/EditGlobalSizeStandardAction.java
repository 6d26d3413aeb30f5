/*
 * Edits a size standard in a modal editor and saves the result. The no-argument run starts from
 * the first selected sample in the sample table view. It reads that sample's named standard
 * through the DAO and marks it immutable when the DAO says it is system provided. The two-argument
 * run, which ManageSizeStandardAction also calls, edits a clone, writes the result and tells the
 * reference data model it changed. Errors in either path go through handleException.
 */
package com.nortaro.xfa.ui.editor.sizestandardeditor;

import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.da.ISizeStandardDAO;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.referencedata.ReferenceDataModel;
import com.nortaro.xfa.ui.views.parameters.IParameterListener;
import com.nortaro.xfa.ui.views.sampletableview.SampleTableView;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class EditGlobalSizeStandardAction extends Action {
	SampleTableView view;
	/**
	 * Optional; when set, it is attached to each editor dialog this action opens.
	 */
	private IParameterListener listener;
	
	public EditGlobalSizeStandardAction(SampleTableView view, String title) {
		super(title);
		this.view = view;
	}
	
	//ManageSizeStandardAction
	public void setParameterListener(IParameterListener listener) {
		this.listener = listener;
	}

	public EditGlobalSizeStandardAction() {
		super("Edit Size Standard");
	}

	//ManageSizeStandardAction
	public ISizeStandard run(Shell parent, ISizeStandard sizeStd) {
		// Returns null on cancel, on save-as, or on any exception; otherwise it returns the edited
		// copy that was written and announced.
		ISizeStandard ss = null;
		try {
			ss = (ISizeStandard) sizeStd.clone();		//so we can cancel out of Editor
			Shell s = new Shell(parent.getDisplay(), SWT.DIALOG_TRIM|SWT.APPLICATION_MODAL);
			SizeStandardEditor dlg = new SizeStandardEditor(s, ss, true);
			if (listener != null) {
				dlg.addParameterListener(listener);
			}
			dlg.show();
			ss = dlg.getSizeStandard();
			if (ss == null) return null;
			
			//Put it to disk
			ISizeStandardDAO dao = ObjectFactory.instance().get(ISizeStandardDAO.class);
			dao.write(ss);
			
			// A save-as result is still written, but it skips the change notification and returns
			// null, so the caller sees no edited standard.
			if (dlg.isSaveAs()) {
				return null;
			}						
			//notify ReferenceDataModel of update
			ReferenceDataModel model = (ReferenceDataModel)UIModelMgr.getInstance().getModel(ReferenceDataModel.class.getName());
			model.modelDataChanged(ss, ViewModel.CHANGED);
			return ss;
		} catch (Exception e) {
			handleException(parent, e);		
			return null;
		}
	}

	public void run() {
		// Only the first selected sample is used, and at least one sample must be selected.
		ISample sample = view.getSelectedSamples().get(0);
		String sizeStdName = sample.getAnalysisParameter().getSizeStandardName();
		Shell parent = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
					
		try {
			ISizeStandardDAO dao = ObjectFactory.instance().get(ISizeStandardDAO.class);
			ISizeStandard ss = dao.read(sizeStdName);
			ss.setImmutable(dao.isSystemProvided(sizeStdName));
			run(parent, ss);
		} catch (Exception e) {
			handleException(parent, e);
		}
	}
	
	/**
	 * Shows the message in a warning dialog and logs it with the exception, using an empty string
	 * when the message is null.
	 */
	private void handleException(Shell shell, Exception e) {
		MessageDialog.openWarning(shell, "Edit Action", e.getMessage() == null ? "" : e.getMessage());
		SizestandardeditorPlugin.getDefault().getLog().log(new Status(IStatus.WARNING, "com.nortaro.xfa.ui.editor.sizestandardeditor", 0, e.getMessage() == null ? "" : e.getMessage(), e));
	}

}
