/*
 * Points the inherited navigator remove action at the sample table: for a SampleTableViewPart,
 * init stores its table view as part and its site's workbench window as window, and other parts
 * are ignored.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.ui.views.navigatorview.actions.NavigatorRemoveAction;
import com.nortaro.xfa.ui.views.sampletableview.SampleTableViewPart;

import org.eclipse.ui.IViewPart;

public class RemoveAction extends NavigatorRemoveAction {
		
    public RemoveAction() {
        super();
    }
    
    public void init(IViewPart view) {
        if (view instanceof SampleTableViewPart) {
            this.part = ((SampleTableViewPart) view).getSampleTableView();
            this.window = view.getViewSite().getWorkbenchWindow();
        }
    }

}
