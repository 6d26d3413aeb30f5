/*
 * Shows every stored size standard in a parameter table and acts as the runner that table calls
 * back for new, edit and delete. run loads all standards through the DAO, collects the names that
 * fail to read, reports them in a single warning, and builds a ParametersManager with this object
 * as runner. New and edit are handed to NewAction and EditGlobalSizeStandardAction. Delete filters
 * the selection before calling DeleteSizeStandardAction. The sizeStds list, the table model and
 * paramMgr are all created by run, so deleteParam and updateParams need run to have been called
 * first.
 */
package com.nortaro.xfa.ui.editor.sizestandardeditor;

import com.nortaro.xfa.core.domain.INamedDataObject;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.da.IParameterObjectName;
import com.nortaro.xfa.da.ISizeStandardDAO;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;
import com.nortaro.xfa.ui.views.parameters.IParamActionRunner;
import com.nortaro.xfa.ui.views.parameters.IParameterListener;
import com.nortaro.xfa.ui.views.parameters.ParameterTableModel;
import com.nortaro.xfa.ui.views.parameters.ParametersManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ManageSizeStandardAction extends Action implements IParamActionRunner, IParameterListener {
	private NewAction newAction = new NewAction();
	private EditGlobalSizeStandardAction editAction = new EditGlobalSizeStandardAction();
	private DeleteSizeStandardAction deleteAction;
	private ParameterTableModel model; 
	private List<ISizeStandard> sizeStds;
	private ParametersManager paramMgr;
		
	public ManageSizeStandardAction() {
		// Registers this object as the edit dialog's parameter listener, so that dialog's
		// parameter events reach updateParams.
		editAction.setParameterListener(this);
		deleteAction = new DeleteSizeStandardAction();
	}
	
	public void run() {
		Shell parent = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		Shell shell = new Shell(parent.getDisplay(), SWT.DIALOG_TRIM|SWT.APPLICATION_MODAL);

		sizeStds = new ArrayList<ISizeStandard>();
		model = new ParameterTableModel();
		ISizeStandardDAO dao = ObjectFactory.instance().get(ISizeStandardDAO.class);
		String userFolder = dao.getUserFolder();


		IParameterObjectName[] names = dao.getSizeStandardNames();
		List<String> corruptedSize = new ArrayList<String>();
		
		for (IParameterObjectName objName : names) {
			try {
				ISizeStandard sizeStd = dao.read(objName.getName());
				// A null read is skipped silently, unlike a thrown exception, which marks the name
				// as corrupted and does not stop the loop.
				if (sizeStd != null) {
					sizeStd.setImmutable(dao.isSystemProvided(objName.getName()));
					sizeStds.add(sizeStd);
				}
			} catch (Exception e) {
				corruptedSize.add(objName.getName());//ok to proceed, we want to read all corrupted file before displaying the message
				SizestandardeditorPlugin.getDefault().getLog().log(new Status(IStatus.WARNING, "com.nortaro.xfa.ui.editor.sizestandardeditor", 0, e.getMessage() == null ? "" : e.getMessage(), e));
			}				
		}
		
		// Example: if names X and Y fail to read, one warning lists X and Y on separate lines
		// after the user folder path, and every readable standard still loads.
		if(!corruptedSize.isEmpty()){
			//get the corrupted size standard list so we can display it once
			String sizeStdList = "";
			for(String currName: corruptedSize ){
				sizeStdList += currName + "\n";
			}
			MessageDialog.openWarning(shell, "Corrupted Size Standards", 
					"Please delete the corrupted size standard(s) below located at \"" + userFolder + "\"" +"\n\n" + sizeStdList);
		}

		
		// The table shows the same list object that removeFromModel later trims.
		model.setInput(sizeStds);
		
		paramMgr = new ParametersManager(shell, this, "Size Standard", "Size Standard", model);
		paramMgr.createPartControl();
	}

	public String getText() {
		return "Manage Size Standards";
	}

	public ISizeStandard newParam(Shell parent) {
		return newAction.run(new Shell(parent));
	}

	public ISizeStandard editParam(Shell parent, Object param) {
		return editAction.run(parent, (ISizeStandard)param);
	}

	public Object deleteParam(Shell parent, Object param) {
		// Declining the confirmation returns null, with nothing filtered or deleted.
		boolean isOkToDelete = MessageDialog.openConfirm(paramMgr.getShell(), "Delete Size Standards", 
				"Do you want to delete the selected size standards");
		if (!isOkToDelete) return null;
		
		// The incoming selection list is changed in place: both filters below remove entries from
		// it, and that same list is then deleted and returned.
		@SuppressWarnings("unchecked")
		List<ISizeStandard> ss = (List<ISizeStandard>)param;
		List<ISizeStandard> noDelete = new ArrayList<ISizeStandard>();
		
		//can't delete defaults
		for (ISizeStandard sizeStd : ss) {
			if (sizeStd.isImmutable())  {
				noDelete.add(sizeStd);
			}
		}
		
		if (noDelete.size() > 0) {
			String sizeStdList = "";
			for (ISizeStandard sizeStd : noDelete) {
				sizeStdList += sizeStd.getName() + "\n";
			}
			MessageDialog.openInformation(parent, "Cannot Delete Size Standards", 
					"Peak Scanner default size standard(s)" + "cannot be deleted:" + "\n\n" + sizeStdList);
			ss.removeAll(noDelete);
		}
		
		//can't delete if size std is used in sample table
		@SuppressWarnings("unchecked")
		List<ISample> samples = (List<ISample>) ((SampleTableModel)UIModelMgr.getInstance().getModel(SampleTableModel.class.getName())).getViewData();
		List<ISizeStandard> cantDelete = new ArrayList<ISizeStandard>(); 
		ISizeStandardDAO dao = ObjectFactory.instance().get(ISizeStandardDAO.class);

		// A standard is held back when any sample in the sample table uses a standard of the same
		// name that the DAO does not report as coming from a sample file. The break stops at the
		// first such sample. Example: selecting A (immutable), B (used by a sample) and C deletes
		// only C, after two information dialogs.
		for (ISizeStandard sizeStd : ss) {
			for (ISample s : samples) {
				ISizeStandard sample_sizeStd = s.getAnalysisParameter().getSizeStandard();
				if (sample_sizeStd != null && sample_sizeStd.getName().equals(sizeStd.getName())) {
					if (!dao.isFromSampleFile(sample_sizeStd)) {
						cantDelete.add(sizeStd);
						break;
					}
				}
			}
		}
		
		if (cantDelete.size() > 0) {
			String sizeStdList = "";
			for (ISizeStandard sizeStd : cantDelete) {
				sizeStdList += sizeStd.getName() + "\n";
			}
			MessageDialog.openInformation(parent, "Size Standards In Use", 
					"The following size standard(s) is/are being used " + 
					"in the opened project and cannot be deleted:" + 
					"\n\n" + sizeStdList);
			ss.removeAll(cantDelete);
		}
		// The DAO delete runs before the standards leave the table list, and the returned list
		// holds exactly the standards passed to the delete.
		deleteAction.run(ss);
		removeFromModel(ss);
		return ss;
	}

	private void removeFromModel(List<ISizeStandard> ss) {
		// removeAll matches entries by equals; the table input is then reset and the view
		// refreshed.
		sizeStds.removeAll(ss);
		model.setInput(sizeStds);
		paramMgr.refresh();
	}
	
	public void updateParams(String cmd, Object obj) {
		// Commands other than NEW and DELETE, and objects that are not size standards, are
		// ignored.
		if (cmd.equals("NEW") && obj instanceof ISizeStandard) {
			paramMgr.processNew((INamedDataObject)obj);
		} else if (cmd.equals("DELETE") && obj instanceof ISizeStandard) {
			List<ISizeStandard> sizeStd = new ArrayList<ISizeStandard>(1);
			sizeStd.add((ISizeStandard)obj);
			removeFromModel(sizeStd);
		}
	}

}
