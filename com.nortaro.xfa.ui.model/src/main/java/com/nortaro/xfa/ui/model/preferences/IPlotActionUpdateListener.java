package com.nortaro.xfa.ui.model.preferences;

/**
 * Listener interface for plot actions... Applies only to Presenter and Views
 *
 */
public interface IPlotActionUpdateListener {

    /**
     * An action has been invoked on the PlotSetting
     * @param source -- ideally we want a data structure to specify the specific type of action
     */
    public void actionInvoked(Object source, Object settings);

}
