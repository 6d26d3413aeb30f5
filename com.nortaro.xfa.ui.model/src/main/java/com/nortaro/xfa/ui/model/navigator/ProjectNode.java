package com.nortaro.xfa.ui.model.navigator;

import com.nortaro.xfa.core.domain.sample.IProject;

/**
 * Root node of the navigator tree, carrying the project. It has no absolute path, so it is equal
 * only to itself.
 */
public class ProjectNode extends NavigatorNode implements IProjectNode {

	protected IProject project;

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	@Override
	public boolean equals(Object object) {
		return this == object;
	}
}
