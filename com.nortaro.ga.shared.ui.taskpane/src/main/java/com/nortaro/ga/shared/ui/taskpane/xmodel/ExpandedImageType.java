package com.nortaro.ga.shared.ui.taskpane.xmodel;

/**
 * Loader that holds a single expanded-state image string.
 */
public interface ExpandedImageType extends IConfigurationElementLoader {

	/**
	 * Gets the image.
	 * 
	 * @return the image
	 */
	String getImage();

	/**
	 * Sets the image.
	 * 
	 * @param str
	 *            the new image
	 */
	void setImage(String str);
}
