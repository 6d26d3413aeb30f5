/*
 * Page status area with a step message and a status message, the latter optionally colored.
 */
package com.nortaro.ga.shared.ui.workbench;

import org.eclipse.swt.graphics.Color;

public interface IPageStatusBar {

	public abstract void setStepMessage(String stepMessage);

	public abstract void setStatusMessage(String statusMessage);

	public abstract void setStatusMessage(String statusMessage, Color color);

}
