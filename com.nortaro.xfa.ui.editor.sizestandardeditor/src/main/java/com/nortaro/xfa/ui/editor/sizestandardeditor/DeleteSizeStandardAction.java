/*
 * Deletes a list of size standards one at a time, in list order. Each standard is first reported
 * to the reference data model as removed and then deleted through the size standard DAO.
 */
package com.nortaro.xfa.ui.editor.sizestandardeditor;

import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.da.ISizeStandardDAO;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.referencedata.ReferenceDataModel;

import java.util.List;

import org.eclipse.jface.action.Action;

public class DeleteSizeStandardAction extends Action {	
	public void run(List<ISizeStandard> sizeStds) {
		// A null or empty list returns before the DAO or the model is even looked up.
		if (sizeStds == null || sizeStds.size() == 0) return;
		
		ISizeStandardDAO dao = ObjectFactory.instance().get(ISizeStandardDAO.class);
		ReferenceDataModel model = (ReferenceDataModel) UIModelMgr.getInstance().getModel(ReferenceDataModel.class.getName());
		
		for (ISizeStandard sizeStd : sizeStds) {
			//notify ReferenceDataModel of deletion
			model.modelDataChanged(sizeStd, ViewModel.REMOVE);

			// The model is notified before the delete, so a standard whose delete throws has
			// already been reported as removed, and the loop stops at it.
			dao.delete(sizeStd);
		}
	}
	
}
