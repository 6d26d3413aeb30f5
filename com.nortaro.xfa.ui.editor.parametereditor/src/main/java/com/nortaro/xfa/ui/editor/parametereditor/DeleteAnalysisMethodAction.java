package com.nortaro.xfa.ui.editor.parametereditor;

import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.da.IAnalysisMethodDAO;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.referencedata.ReferenceDataModel;

import java.util.List;

import org.eclipse.jface.action.Action;

/**
 * Delete Analysis Method action
 *
 */
public class DeleteAnalysisMethodAction extends Action {
	
	public DeleteAnalysisMethodAction() {}
	
	/**
	 * Deletes the analysis methods from saved library.
	 * @param analysisMethods list of analysis methods to delete
	 */
	public void run(List<IAnalysisMethod> analysisMethods) {
		
		// Null or empty input does nothing, and neither the DAO nor the model is fetched.
		if(analysisMethods ==null ||analysisMethods.size()==0) return;
					
		IAnalysisMethodDAO dao = ObjectFactory.instance().get(
				IAnalysisMethodDAO.class);
		
		ReferenceDataModel model = (ReferenceDataModel)UIModelMgr.getInstance().getModel(ReferenceDataModel.class.getName());
		
		for (IAnalysisMethod analysisMethod : analysisMethods){
			// The model is notified with REMOVE before each delete, one method at a time. If a
			// delete throws, the loop stops and the earlier methods stay deleted.
			model.modelDataChanged(analysisMethod, ViewModel.REMOVE);
			dao.delete(analysisMethod);
		}
	}
}
