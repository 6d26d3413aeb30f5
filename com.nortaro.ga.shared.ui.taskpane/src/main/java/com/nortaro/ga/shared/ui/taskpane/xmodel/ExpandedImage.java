/*
 * Holds one image string copied from the image attribute of a configuration element; other
 * attribute names are ignored, and a missing attribute leaves the image null.
 */
package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.core.runtime.IConfigurationElement;

public class ExpandedImage extends BaseImage implements ExpandedImageType {

	/**
	 * Instantiates a new expanded image.
	 */
	public ExpandedImage() {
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
