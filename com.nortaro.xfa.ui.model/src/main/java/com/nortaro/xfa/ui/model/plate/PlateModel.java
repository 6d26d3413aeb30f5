package com.nortaro.xfa.ui.model.plate;

import com.nortaro.xfa.core.domain.sample.Project;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.IModelListener;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;

import java.util.List;

/**
 * View model for the plate view. It holds the project and samples taken from the application
 * model's type-2 data change and forwards selections.
 */
public class PlateModel extends ViewModel
{
	// plate model data fields
	List samples;
	Project project;
	/**
	 * Add listeners after the model has been created 
	 */
	public void createModel(String id)
	{// add the listener to the application model
		// The application model is looked up by its class name, and the listener is registered
		// under the caller's id.
		ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel(
				"com.nortaro.xfa.ui.model.ApplicationModel");
		appModel.addModelListener(new ApplicationModelListener(), id);
	}

	/**
	 * Handle the selection changed in the views. A plate sample selection (type 11)
	 * forwards the current samples; any other selection forwards the given data.
	 * 
	 * @param data
	 * @param type
	 */
	public void viewSelectionChanged(Object data, int type)
	{
		switch (type)
		{
			// Type 11 ignores the passed data and forwards the held samples. These are null until
			// a project has loaded.
			case ViewModel.SELECTION_ALL:
				notifyViewSelectionChange(samples, type);
				break;

			default:
				notifyViewSelectionChange(data, type);
		}
	}
	
	public Object getViewData()
	{
		return project;
	}


	public void modelDataChanged(Object data, int type)
	{

	}
	
	public void refreshModel()
	{
		// Nothing is sent until a type-2 change has supplied samples.
		if (this.samples == null) return;
		// Model listeners get the samples as type 2 first, then observers get the project.
		this.notifyModelDataChange(samples, ViewModel.SET);
		setChanged();
		notifyObservers(project);
	}
	
	public class ApplicationModelListener implements IModelListener
	{
		public void modelDataChanged(ViewModel sender, int type, Object info)
		{
			// a project was loaded: take over its samples, then refresh
			if (type == ViewModel.SET)
			{
				// Only type 2 replaces the project and samples, and info must then be a Project.
				// Other types re-send the current data.
				project = (Project) info;
				samples = project.getSamples();
			}
			
			refreshModel();
		}

		public void viewSelectionChanged(ViewModel sender, Object info)
		{
			
		}
		
	}
}
