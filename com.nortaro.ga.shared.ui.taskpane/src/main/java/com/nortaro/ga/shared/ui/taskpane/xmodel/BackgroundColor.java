/*
 * Holds three colour strings for the active, default and disabled states, starts them from preset
 * hex values, and lets loadFromElement overwrite any of them from matching attributes of a
 * configuration element.
 */
package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.core.runtime.IConfigurationElement;

public class BackgroundColor extends BaseElementState implements
						BackgroundColorType {

	/**
	 * Instantiates a new background color.
	 */
	public BackgroundColor() {
		// The presets stay in effect when loadFromElement is never called, is passed null, or
		// finds no attribute for a state.
		setActive("#EFEFEF");
		setDefault("#222222");
		setDisabled("#444444");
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
