/*
 * Sample actions a view offers to CommonSampleAction: hiding, unhiding and removing samples, and
 * registering actions.
 */
package com.nortaro.xfa.ui.views.navigatorview;

public interface ICommonSampleActions
{

	public abstract void hideSelectedSamples();
	public abstract void hideUnselectedSamples();
	public abstract void clearHiddenSamples();
	public abstract void removeSamples();

	/**
	 * registers the action
	 * 
	 * @param action
	 */
	void registerAction(CommonSampleAction action);

}
