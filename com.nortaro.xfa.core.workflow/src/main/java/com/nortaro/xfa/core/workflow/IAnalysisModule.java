/*
 * Extends the module contract with the analysis data object ID and the list of UI definitions, as
 * AnalysisModule implements them.
 */
package com.nortaro.xfa.core.workflow;

import java.util.List;

public interface IAnalysisModule extends IModule {

	public abstract String getAnalysisObjectID();

	public abstract void setAnalysisObjectID(String id);

	public abstract void setAnalysisModuleUIs(List<AnalysisModuleUI> uis);

	public abstract List<AnalysisModuleUI> getAnalysisModuleUIs();

}
