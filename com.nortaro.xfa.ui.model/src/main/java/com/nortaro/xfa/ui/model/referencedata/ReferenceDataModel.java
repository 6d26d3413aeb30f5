package com.nortaro.xfa.ui.model.referencedata;

import com.nortaro.xfa.ui.model.ViewModel;

/**
 * 
 * encapsulate views for reference data.
 *
 */
public class ReferenceDataModel extends ViewModel {

	public static final String MODEL_ID = "com.nortaro.xfa.ui.model.referencedata.ReferenceDataModel";

	Object data;

	@Override
	public void createModel(String modelId) {
		

	}

	/**
	 *  Data broadcast from view.
	 */
	@Override
	public void modelDataChanged(Object source, int dataType) {
		
		// Kept so getViewData returns the last broadcast value, then passed on to this model's
		// listeners with the same data type.
		data = source;
		notifyModelDataChange(source, dataType);
	}
	
	/**
	 * View selection change broadcast from view.
	 */
	@Override
	public void viewSelectionChanged(Object selectionObject, int selectionType) {
		

	}

	@Override
	public Object getViewData() {
		
		return data;
	}

}
