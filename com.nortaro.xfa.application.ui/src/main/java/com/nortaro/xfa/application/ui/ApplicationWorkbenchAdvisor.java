/*
 * Gives the workbench this application's window advisor and makes DefaultPerspective the
 * perspective of the first window; all other workbench behaviour is inherited from
 * GAWorkbenchAdvisor.
 */
package com.nortaro.xfa.application.ui;

import com.nortaro.ga.shared.ui.workbench.GAWorkbenchAdvisor;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Opens the application's window in the default perspective.
 */
public class ApplicationWorkbenchAdvisor extends GAWorkbenchAdvisor {

	/**
	 * Each window the workbench opens gets its own advisor, bound to that window's configurer.
	 */
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	public String getInitialWindowPerspectiveId() {
		return DefaultPerspective.ID;
	}
}
