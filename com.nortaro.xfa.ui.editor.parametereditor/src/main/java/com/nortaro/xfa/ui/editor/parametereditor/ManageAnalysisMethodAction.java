/*
 * Runs the "Manage Analysis Methods" dialog. It loads every saved method through the DAO into a
 * ParameterTableModel shown by a ParametersManager, and answers that manager's new, edit and
 * delete requests as its IParamActionRunner. Reads that throw are gathered and reported in one
 * warning that names the user folder, while the other methods still load. Deletion drops immutable
 * methods and methods used by a sample in the open sample table, then deletes the rest and removes
 * them from the shared list. As the edit action's parameter listener it also receives NEW and
 * DELETE updates. run must come before the other calls, since it creates methods, model and
 * paramMgr.
 */
package com.nortaro.xfa.ui.editor.parametereditor;

import com.nortaro.xfa.core.domain.INamedDataObject;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.da.IAnalysisMethodDAO;
import com.nortaro.xfa.da.IParameterObjectName;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;
import com.nortaro.xfa.ui.views.parameters.IParamActionRunner;
import com.nortaro.xfa.ui.views.parameters.IParameterListener;
import com.nortaro.xfa.ui.views.parameters.ParameterTableModel;
import com.nortaro.xfa.ui.views.parameters.ParametersManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ManageAnalysisMethodAction extends Action implements IParamActionRunner, IParameterListener{

	/**
	 * The sub-actions are created once and reused for every request from the manager.
	 */
	private NewAction newAction;
	private EditGlobalAnalysisMethodAction editAction;
	private DeleteAnalysisMethodAction deleteAction;
	private ParameterTableModel model;
	/**
	 * Backing list of the table model; removeFromModel changes it in place and sets it as the
	 * input again.
	 */
	private List<IAnalysisMethod> methods;
	private ParametersManager paramMgr;

	public ManageAnalysisMethodAction() {
		newAction = new NewAction();
		editAction = new EditGlobalAnalysisMethodAction();
		editAction.setParameterListener(this);
		deleteAction = new DeleteAnalysisMethodAction();
	}
	
	@Override
	public void run() {
		
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// This modal shell is the parent of both the corrupted-methods warning and the manager.
		Shell paramShell = new Shell(shell.getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		methods = new ArrayList<IAnalysisMethod>();
		
		model = new ParameterTableModel();
		
		IAnalysisMethodDAO dao = ObjectFactory.instance().get(IAnalysisMethodDAO.class);
		String userFolder=dao.getUserFolder(); 
		
		IParameterObjectName[] analysisMethodNames = dao.getAnalysisMethodNames();
		
		List<String> corruptedAnalysisMethods = new ArrayList<String>();
		for(IParameterObjectName oName:analysisMethodNames){
			try {
				IAnalysisMethod analysisParameter = dao.read(oName.getName());
				// A read that returns null is skipped without being reported as corrupted.
				if(analysisParameter !=null){
					analysisParameter.setImmutable(dao.isSystemProvided(oName.getName()));		
					methods.add(analysisParameter);
				}
				}catch(Exception e ){
					corruptedAnalysisMethods.add(oName.getName());
					
					// Log exception and allow user continue. 
					ParametereditorPlugin.getDefault().getLog().log(new Status(Status.WARNING, 
							"com.nortaro.xfa.ui.editor.parametereditor" , 0, e.getMessage() != null ? e.getMessage() : "", e));
				}
		}
		
		if(!corruptedAnalysisMethods.isEmpty()){
			// Names are joined one per line. For example, failing names "A" and "B" give "A\nB\n".
			String msg="";
			for(String amName:corruptedAnalysisMethods){
				msg=msg+amName+"\n";
			}
			MessageDialog.openWarning(paramShell,"Corrupted Analysis Methods", "Please delete the corrupted analysis "
					+ "method(s) below located at \"" + userFolder + "\"\n\n" + msg);	
		}
		

		model.setInput(methods);
		
		paramMgr = new ParametersManager(paramShell,this,"Analysis Method", "Analysis Method",model); 

		paramMgr.createPartControl();
	}

	/* (non-Javadoc)
	 * @see com.nortaro.xfa.ui.views.parameters.IParamActionRunner#getText()
	 */
	@Override
	public String getText(){
		return "Manage Analysis Methods";
	}
	
	/* (non-Javadoc)
	 * @see com.nortaro.xfa.ui.views.parameters.IParamActionRunner#newParam(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	public IAnalysisMethod newParam(Shell parentShell){
		// Each new request gets its own modal shell on the parent's display.
		Shell shell = new Shell(parentShell.getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		
		return newAction.run(shell);
	}
	
	/* (non-Javadoc)
	 * @see com.nortaro.xfa.ui.views.parameters.IParamActionRunner#editParam(org.eclipse.swt.widgets.Shell, java.lang.Object)
	 */
	@Override
	public IAnalysisMethod editParam(Shell parentShell, Object param){
		IAnalysisMethod analysisMethod = (IAnalysisMethod) param;
		// Returns null when the editor is cancelled or fails, as run(Shell, IAnalysisMethod) does.
		return editAction.run(parentShell, analysisMethod);
	}

	/* (non-Javadoc)
	 * @see com.nortaro.xfa.ui.views.parameters.IParamActionRunner#deleteParam(org.eclipse.swt.widgets.Shell, java.lang.Object)
	 */
	@Override
	public Object deleteParam(Shell shell, Object selection){
		
		// The confirmation is parented on the manager's shell rather than the shell argument.
		// Declining returns null and changes nothing.
		boolean isOk = MessageDialog.openConfirm(this.paramMgr.getShell(), "Delete Analysis Methods", 
				"Do you want to delete the selected analysis methods");
		if (!isOk) return null;
		
		
		// The selection list is modified in place by the removeAll calls below, so the caller's
		// list also loses the filtered methods.
		List<IAnalysisMethod> list = (List<IAnalysisMethod>)selection;
		List<IAnalysisMethod> immutableMethods = new ArrayList<IAnalysisMethod>();
		for (IAnalysisMethod analysisMethod: list){
			if (analysisMethod.isImmutable()) {
				immutableMethods.add(analysisMethod);
			}
		}
		
		if (immutableMethods.size()>0){
			String immutableMethodNames = "";
			for (IAnalysisMethod analysisMethod: immutableMethods){
				immutableMethodNames += analysisMethod.getName()+"\n";
			}
			MessageDialog.openInformation(shell,"Cannot Delete Analysis Methods","Peak Scanner default analysis method(s) cannot be deleted:\n\n"+immutableMethodNames);
			list.removeAll(immutableMethods);
		}
        
		// Check if the selected analysis methods are being used in opened project.

	    SampleTableModel sampleTableModel = (SampleTableModel)UIModelMgr.getInstance().getModel(SampleTableModel.class.getName());
	    // The open project's samples are taken from the sample table model's view data.
	    List<ISample> samples = (List<ISample>) sampleTableModel.getViewData();
		
	    List<IAnalysisMethod> inUseMethods = new ArrayList<IAnalysisMethod>();

		IAnalysisMethodDAO dao = ObjectFactory.instance().get(IAnalysisMethodDAO.class);

		// A method counts as in use when a sample's method has the same name and the DAO says that
		// method did not come from a sample file. A sample carrying its own file copy under that
		// name does not block deletion. The break stops at the first match, so each method is
		// added to inUseMethods once at most.
		for (IAnalysisMethod analysisMethod: list){
			for (ISample sample: samples){
				IAnalysisMethod analysisMethodParam = sample.getAnalysisParameter().getAnalysisMethod();
				
				if (analysisMethodParam!=null && 
						analysisMethodParam.getName().equals(analysisMethod.getName()) && 
						!dao.isFromSampleFile(analysisMethodParam)){
					inUseMethods.add(analysisMethod);
					break;
				}
			}
		}

		if (inUseMethods.size()>0){
			String inUseMethodsNames = "";
			for (IAnalysisMethod analysisMethod: inUseMethods){
				inUseMethodsNames += analysisMethod.getName()+"\n";
			}
			MessageDialog.openInformation(shell,"Analysis Methods In Use","The following analysis method(s) is/are being used in the opened project and cannot be deleted:\n\n"+inUseMethodsNames);
			list.removeAll(inUseMethods);
		}
		
		// An empty list, for example when every selected method was filtered out, makes the delete
		// action return without doing anything.
		deleteAction.run(list);

		removeFromModel(list);
		
		// The returned list holds only the methods that were actually passed on for deletion.
		return list;
	}
	
	private void removeFromModel(List<IAnalysisMethod> list){

		// removeAll matches by equals.
		methods.removeAll(list);

		model.setInput(methods);
		
		paramMgr.refresh();
	}
	
	public void updateParams(String operationType, Object object){
		// The operation strings are compared exactly. Any other operation, or an object that is
		// not an analysis method, is ignored.
		if (operationType.equals("NEW") && object instanceof IAnalysisMethod){
			paramMgr.processNew((INamedDataObject)object);
		} else if (operationType.equals("DELETE") && object instanceof IAnalysisMethod){
			List<IAnalysisMethod> list = new ArrayList<IAnalysisMethod>(1);
			list.add((IAnalysisMethod)object);
			removeFromModel(list);				
		}
	}
}
