/*
 * Navigator node that also carries the run for its folder.
 */
package com.nortaro.xfa.ui.model.navigator;

import com.nortaro.xfa.core.domain.sample.IRun;

public interface IRunNode extends INavigatorNode {

	public IRun getRun();
	public void setRun(IRun run);


}
