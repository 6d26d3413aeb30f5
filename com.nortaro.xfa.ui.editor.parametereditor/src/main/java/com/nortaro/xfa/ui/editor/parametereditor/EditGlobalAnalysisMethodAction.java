/*
 * Edits a saved folder analysis method in a modal parameter editor. The method comes either from
 * the sample selected in a sample table or from a caller such as the manage dialog. run() reads
 * the selected sample's method by name, marks it immutable when it is system provided, and passes
 * it to run(Shell, IAnalysisMethod). That method edits a clone, writes the edited method, and
 * notifies the reference data model unless the editor reports save-as. It returns null on cancel
 * or error. Errors go to handleException, which shows a warning and writes a log entry.
 */
package com.nortaro.xfa.ui.editor.parametereditor;

import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.da.IAnalysisMethodDAO;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.referencedata.ReferenceDataModel;
import com.nortaro.xfa.ui.views.parameters.IParameterListener;
import com.nortaro.xfa.ui.views.sampletableview.SampleTableView;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Edit analysis method action
 *
 */
public class EditGlobalAnalysisMethodAction extends Action {
	/**
	 * run() reads the selected samples from this view, so it depends on the two-argument
	 * constructor; the no-argument constructor leaves it null.
	 */
	SampleTableView view;
	/**
	 * Optional listener handed to each editor this action opens.
	 */
	private IParameterListener listener;
	
	public EditGlobalAnalysisMethodAction(SampleTableView view,String txt){
		super(txt);
		this.view = view;
	}
	
	public EditGlobalAnalysisMethodAction(){
		super("Edit Analysis Method");
	}
	
	public void setParameterListener(IParameterListener listener){
		this.listener = listener;
	}
	
	/**
	 * Opens the analysis method editor with data from the analysis method paramter.
	 * @param shell - parent shell of the analysis parameter editor
	 * @param param - Analysis parameter to launch in edit mode.
	 * @return Updated analysis parameter.  
	 */
	public IAnalysisMethod run(Shell shell, IAnalysisMethod param) {
		
		try{
			Shell paramShell = new Shell(shell.getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			IAnalysisMethod clonedMethod = (IAnalysisMethod)param.clone();		

			ParameterEditor paramEditor = new ParameterEditor(paramShell, clonedMethod, true);

			// The listener is attached before createPartControl is called.
			if(this.listener!=null)paramEditor.addParameterListener(listener);
			
			paramEditor.createPartControl(paramShell);

			if (paramEditor.isOkButtonPressed()) {
				IAnalysisMethod editedMethod = paramEditor.getAnalysisMethod();

				IAnalysisMethodDAO dao = ObjectFactory.instance().get(
						IAnalysisMethodDAO.class);

				// The edited method is written on save-as too.
				dao.write(editedMethod);
				// On save-as, the method returned is still the param passed in and no CHANGED
				// event is sent. Otherwise the edited method replaces param and is returned.
				if(!paramEditor.isSaveAs()) {
					param = editedMethod;
				    ReferenceDataModel model = (ReferenceDataModel)UIModelMgr.getInstance().getModel(ReferenceDataModel.class.getName());
					model.modelDataChanged(param, ViewModel.CHANGED);
				}
			} else {
				return null;
			}
		}catch (Exception e) {
			handleException(shell, e);
			return null;
		}
		
		return param;
	}
	
	public void run() {
		// Uses the first selected sample, so at least one sample must be selected; the tool bar
		// enables this action's menu only for exactly one.
		ISample sample = view.getSelectedSamples().get(0);
		final String paramName = sample.getAnalysisParameter().getAnalysisMethodName();
		final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

		try{
			IAnalysisMethodDAO dao = ObjectFactory.instance().get(
					IAnalysisMethodDAO.class);
			IAnalysisMethod param = dao.read(paramName);
			param.setImmutable(dao.isSystemProvided(paramName));
			// The returned method is ignored here; the write and the model notification happen
			// inside the call.
			run(shell,param);
		} catch (Exception e) {
			handleException(shell, e);
		}
	}
	
	/**
	 * Handles exception, shows a warning and writes it to the error log
	 * @param shell
	 * @param e
	 */
	private void handleException(Shell shell, Exception e) {
		// A null exception message becomes an empty string in both the dialog and the log.
		MessageDialog.openWarning(shell, "Edit Action", e.getMessage() != null ? e.getMessage() : "");
		ParametereditorPlugin.getDefault().getLog().log(new Status(Status.WARNING, 
				"com.nortaro.xfa.ui.editor.parametereditor" , 0, e.getMessage() != null ? e.getMessage() : "", e));
	}	
}
