/*
 * Supplies a view background color and RGB values looked up by string id.
 */
package com.nortaro.ga.shared.ui.workbench;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public interface IGAWorkbenchTheme {
	public Color getViewBackground();

	public RGB getRGB(String id);
}
