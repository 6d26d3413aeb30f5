/*
 * Delegates the action to clearHiddenSamples on the part inherited from CommonSampleAction.
 */
package com.nortaro.xfa.ui.views.navigatorview.actions;

import com.nortaro.xfa.ui.views.navigatorview.CommonSampleAction;

import org.eclipse.jface.action.IAction;

public class NavigatorShowAllAction extends CommonSampleAction {

	@Override
	public void run(IAction action) {
		part.clearHiddenSamples();
	}

}
