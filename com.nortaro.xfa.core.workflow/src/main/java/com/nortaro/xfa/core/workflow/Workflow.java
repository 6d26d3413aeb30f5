/*
 * A named data object holding its modules in a plain array. addModule grows the array by copying,
 * and compareValue adds module-by-module equality to the base comparison.
 */
package com.nortaro.xfa.core.workflow;

import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.NamedDataObject;

import java.util.Arrays;

public class Workflow extends NamedDataObject implements IWorkflow {
	private static final long serialVersionUID = -9217491938475041425L;
	
	protected IModule[] modules;
	
	public Workflow() { }
	
	
	/* (non-Javadoc)
	 * @see com.nortaro.xfa.core.workflow.IWorkflow#getModules()
	 */
	@Override
	public IModule[] getModules() {
		return this.modules;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.xfa.core.workflow.IWorkflow#setModules(com.nortaro.xfa.core.workflow.IModule[])
	 */
	@Override
	public void setModules(IModule[] mods) {
		this.modules = mods;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.xfa.core.workflow.IWorkflow#addModule(com.nortaro.xfa.core.workflow.IModule)
	 */
	@Override
	public void addModule(IModule module) {
		// A null array counts as empty. For example, with two modules a new array of length 3 is
		// made, the two are copied, and the new module goes at index 2.
		int size = this.modules == null ? 0 : this.modules.length;
		IModule[] old = this.modules;
		this.modules = new IModule[size+1];
		for(int i = 0; i < size; i++) this.modules[i] = old[i];
		this.modules[size] = module;
	}

	public boolean compareValue(IDataObject obj) {
		if (!super.compareValue(obj)) return false;
		if (!(obj instanceof IWorkflow)) return false;
		
		IWorkflow other = (IWorkflow)obj;
		// Arrays.equals compares modules in order with their equals methods, and two null arrays
		// count as equal.
		if (!Arrays.equals(this.modules, other.getModules()))
			return false;
		return true;
	}
}
