/*
 * Hands every workbench window a GAWorkbenchWindowAdvisor built with the given configurer and
 * true, leaving remaining WorkbenchAdvisor methods to subclasses.
 */
package com.nortaro.ga.shared.ui.workbench;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

@SuppressWarnings("restriction")
public abstract class GAWorkbenchAdvisor extends WorkbenchAdvisor {

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		return new GAWorkbenchWindowAdvisor(configurer, true);
	}

}
