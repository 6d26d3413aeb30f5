/*
 * Navigator node that also carries the project it represents.
 */
package com.nortaro.xfa.ui.model.navigator;

import com.nortaro.xfa.core.domain.sample.IProject;

public interface IProjectNode extends INavigatorNode {
	public IProject getProject();
	public void setProject(IProject project);

}
