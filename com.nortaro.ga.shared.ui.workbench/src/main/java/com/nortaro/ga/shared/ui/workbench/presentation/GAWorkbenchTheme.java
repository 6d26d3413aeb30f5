package com.nortaro.ga.shared.ui.workbench.presentation;

import com.nortaro.ga.shared.ui.workbench.IGAWorkbenchTheme;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * The fixed colours of the custom workbench window, by key. The view background colour belongs
 * to the theme and is freed by dispose.
 */
public class GAWorkbenchTheme implements IGAWorkbenchTheme {

	/** Answered for a key the theme does not know. */
	private static final RGB DEFAULT_RGB = new RGB(255, 255, 255);

	private Map<String, RGB> colors = new HashMap<String, RGB>();
	private Color viewBackground;

	public GAWorkbenchTheme() {
		colors.put("WorkbechBackground", new RGB(167, 188, 216));
		colors.put("ToolBarBackground", new RGB(58, 94, 146));
		colors.put("PageToolBarBackground", new RGB(232, 238, 247));
		colors.put("TabBackground", new RGB(214, 225, 240));
		colors.put("ViewBackground", new RGB(245, 248, 252));
	}

	/**
	 * @return the colour of the key, never null
	 */
	public RGB getRGB(String id) {
		RGB rgb = colors.get(id);
		return rgb != null ? rgb : DEFAULT_RGB;
	}

	public Color getViewBackground() {
		if (viewBackground == null)
			viewBackground = new Color(Display.getCurrent(), getRGB("ViewBackground"));
		return viewBackground;
	}

	public void dispose() {
		if (viewBackground != null && !viewBackground.isDisposed())
			viewBackground.dispose();
		viewBackground = null;
	}
}
