package com.nortaro.ga.shared.ui.taskpane.xmodel;

/**
 * Gradient settings. Colors and percents are unparsed strings, and orientation is a boolean.
 */
public interface GradientType extends IConfigurationElementLoader {

	/**
	 * Gets the colors.
	 * 
	 * @return the colors
	 */
	String getColors();

	/**
	 * Gets the percents.
	 * 
	 * @return the percents
	 */
	String getPercents();


	/**
	 * Checks if is vertical.
	 * 
	 * @return true, if is vertical
	 */
	boolean isVertical();

	/**
	 * Sets the colors.
	 * 
	 * @param str
	 *            the new colors
	 */
	void setColors(String str);

	/**
	 * Sets the percents.
	 * 
	 * @param str
	 *            the new percents
	 */
	void setPercents(String str);

	/**
	 * Sets the vertical.
	 * 
	 * @param bool
	 *            the new vertical
	 */
	void setVertical(boolean bool);
}
