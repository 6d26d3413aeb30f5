/*
 * Holds one image string read from the image attribute of a configuration element; other
 * attributes are skipped, and a null element leaves both the image and the stored element
 * unchanged.
 */
package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.core.runtime.IConfigurationElement;

public class CollapsedImage extends BaseImage implements CollapsedImageType {

	/**
	 * Instantiates a new collapsed image.
	 */
	public CollapsedImage() {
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
