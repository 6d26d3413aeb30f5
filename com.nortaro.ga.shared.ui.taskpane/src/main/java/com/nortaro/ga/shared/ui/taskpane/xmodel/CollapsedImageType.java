package com.nortaro.ga.shared.ui.taskpane.xmodel;

/**
 * Loader that holds a single collapsed-state image string.
 */
public interface CollapsedImageType extends IConfigurationElementLoader {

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
