/*
 * Navigator folder node carrying a run, which the model sets from its attached samples.
 */
package com.nortaro.xfa.ui.model.navigator;

import com.nortaro.xfa.core.domain.sample.IRun;

public class RunNode extends NavigatorNode  implements IRunNode {

	protected IRun run;

	public IRun getRun() {
		return run;
	}

	public void setRun(IRun run) {
		this.run = run;
	}
}
