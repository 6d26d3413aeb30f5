/*
 * A named data object holding an ordered array of modules, which can be replaced whole or grown
 * one at a time.
 */
package com.nortaro.xfa.core.workflow;

import com.nortaro.xfa.core.domain.INamedDataObject;

public interface IWorkflow extends INamedDataObject {

	public abstract IModule[] getModules();

	public abstract void setModules(IModule[] modules);

	public abstract void addModule(IModule module);

}
