/*
 * Declares saving workflows, reading them by name and listing their names, plus a setter for the
 * active workflow name and a getter for the active workflow.
 */
package com.nortaro.xfa.da;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.workflow.IWorkflow;

public interface IWorkflowDAO {
	
	public void save(IWorkflow workflow) throws DataAccessException;
	
	public IWorkflow read(String name) throws DataAccessException;
	
	public IParameterObjectName[] getWorkflowNames ();
	
	public void setActiveWorkflowName(String name);
	
	public IWorkflow getActiveWorkflow() throws DataAccessException;

}
