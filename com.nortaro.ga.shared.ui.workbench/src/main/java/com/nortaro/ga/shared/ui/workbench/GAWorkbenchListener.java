/*
 * Callbacks GAWorkbench fires when it maximizes its launch or perspective page.
 */
package com.nortaro.ga.shared.ui.workbench;

public interface GAWorkbenchListener {
	public void launchPageActivated(IGAWorkbench workbench); 
	public void perspectivePageActivated(IGAWorkbench workbench);

}
