/*
 * Holds three font description strings for the active, default and disabled states, each written
 * as name, size and style, with the presets replaced by matching element attributes in
 * loadFromElement.
 */
package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.core.runtime.IConfigurationElement;

public class Font extends BaseElementState implements FontType {

	/**
	 * Instantiates a new font.
	 */
	public Font() {
		// The active preset combines two styles with a bar, as in bold|italic.
		setActive("Arial, 9, bold|italic");
		setDefault("Arial, 9, normal");
		setDisabled("Arial, 9, normal");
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
