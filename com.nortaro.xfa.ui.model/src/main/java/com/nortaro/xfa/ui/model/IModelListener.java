package com.nortaro.xfa.ui.model;

/**
 *  This interface looks an awful lot like the Observable/Observer stuff
 *  It seems as if there could be some cases where information needs to be shared that both don't know each other
 *  i.e. no observing is wanted but the data or selections are needed.  For example we have a bunch of findings models
 *  that don't know about each other but where there might be some cross model data or selections that need to occur.
 */
public interface IModelListener
{
    /**
     * Notifies that a selection in the view model has changed.
     * @param model - the source of the selection
     * @param new_selection is the new selection object
     */
    public void viewSelectionChanged(ViewModel model, Object new_selection);
    /**
     * Notifies that a data in the view model has changed.
     * @param model - the source of the selection
     * @param data_change_type - what type of data change is being reported
     * @param new_model_data is the new model data object
     */
    public void modelDataChanged(ViewModel model, int data_change_type, Object new_model_data);
}
