package com.nortaro.ga.shared.ui.workbench;

import org.junit.Test;

/**
 * A workbench that has no page status bar yet hands out one that takes messages and shows none.
 */
public class GAWorkbenchTest {

	@Test
	public void workbenchWithPageToolBarTakesStatusMessagesBeforeItHasAPageStatusBar() {
		new GAWorkbench(null, null).getPageStatusBar().setStatusMessage("Analysis done");
	}
}
