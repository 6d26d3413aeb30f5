/*
 * Holds one image string taken from the image attribute of a configuration element; other
 * attributes are ignored, and the image stays null when the element has no such attribute.
 */
package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.core.runtime.IConfigurationElement;

public class BackgroundImage extends BaseImage implements
		BackgroundImageType {

	/**
	 * Instantiates a new background image.
	 */
	public BackgroundImage() {
		super();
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
				if (name.equals("image")) {
					setImage(element.getAttribute(name));
				}
			}
		}
	}
}
