/*
 * Points the inherited navigator hide action at the sample table: init stores the
 * SampleTableViewPart's table view as part, and other parts leave it unset.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.ui.views.navigatorview.actions.NavigatorHideAction;
import com.nortaro.xfa.ui.views.sampletableview.SampleTableViewPart;

import org.eclipse.ui.IViewPart;

public class HideAction extends NavigatorHideAction {

	public HideAction() {
		super();
	}
	
	public void init(IViewPart view) {
		if (view instanceof SampleTableViewPart) {
			this.part = ((SampleTableViewPart) view).getSampleTableView();
		}
	}

}
