/*
 * Workbench view that hosts a SampleNavigator. createPartControl builds its contents, publishes
 * its tree viewer as the site's selection provider and expands all nodes. setFocus moves keyboard
 * focus to the tree and posts a status-line message, and dispose releases the navigator before the
 * view itself.
 */
package com.nortaro.xfa.ui.views.navigatorview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class SampleNavigatorViewPart extends ViewPart {

	SampleNavigator sampleNavigator;
	
	public void createPartControl(Composite parent) {

		sampleNavigator = new SampleNavigator(parent, SWT.NONE);
		sampleNavigator.createContents();

		getViewSite().setSelectionProvider(sampleNavigator.getTreeViewer());
		
		sampleNavigator.getTreeViewer().expandAll();
	}

	public void setFocus() {
		if (sampleNavigator != null) {
			sampleNavigator.getTreeViewer().getTree().setFocus();
		}
		
		getViewSite().getActionBars().getStatusLineManager().setMessage("Sample Explorer View activated");
	}
	
	public SampleNavigator getSampleNavigator() {
		return sampleNavigator;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	@Override
	public void dispose() {
		sampleNavigator.dispose();
		super.dispose();
	}

	
}
