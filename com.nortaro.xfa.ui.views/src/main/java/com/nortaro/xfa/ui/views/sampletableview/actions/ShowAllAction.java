/*
 * Points the inherited navigator show-all action at the sample table: init stores the
 * SampleTableViewPart's table view as part, and other parts leave it unchanged.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.ui.views.navigatorview.actions.NavigatorShowAllAction;
import com.nortaro.xfa.ui.views.sampletableview.SampleTableViewPart;

import org.eclipse.ui.IViewPart;

public class ShowAllAction extends NavigatorShowAllAction {

	public ShowAllAction() {
		super();
	}
	
	public void init(IViewPart view) {
		if (view instanceof SampleTableViewPart) {
			this.part = ((SampleTableViewPart) view).getSampleTableView();
		}
	}
	
}
