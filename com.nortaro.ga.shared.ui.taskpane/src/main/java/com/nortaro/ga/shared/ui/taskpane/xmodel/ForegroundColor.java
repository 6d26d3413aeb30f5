/*
 * Holds foreground colour strings for the active, default and disabled states, starts them from
 * preset hex values, and replaces each one found as a same-named attribute on the configuration
 * element.
 */
package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.core.runtime.IConfigurationElement;

public class ForegroundColor extends BaseElementState implements ForegroundColorType {

	/**
	 * Instantiates a new foreground color.
	 */
	public ForegroundColor() {
		// Any state whose attribute the element does not supply keeps its preset here.
		setActive("#222222");
		setDefault("#EFEFEF");
		setDisabled("#777777");
	}

	public void loadFromElement(IConfigurationElement element) {
		if (element == null) {
			return;
		}
		setElement(element);

		String[] attrNames = element.getAttributeNames();
		if (attrNames != null) {
			for (int i = 0; i < attrNames.length; i++) {
				String name = attrNames[i];
				if (name.equals("active")) {
					setActive(element.getAttribute(name));
				} else if (name.equals("default")) {
					setDefault(element.getAttribute(name));
				} else if (name.equals("disabled")) {
					setDisabled(element.getAttribute(name));
				}
			}
		}
	}
}
