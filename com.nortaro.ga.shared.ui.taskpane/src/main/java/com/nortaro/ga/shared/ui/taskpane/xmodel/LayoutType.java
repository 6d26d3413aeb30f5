package com.nortaro.ga.shared.ui.taskpane.xmodel;

/**
 * Layout settings as unparsed strings. Width is text, not a number.
 */
public interface LayoutType extends IConfigurationElementLoader {

	/**
	 * Gets the width.
	 * 
	 * @return the width
	 */
	String getWidth();

	/**
	 * Sets the width.
	 * 
	 * @param width
	 *            the new width
	 */
	void setWidth(String width);

	String getAlignment();

	void setAlignment(String alignment);

	String getNeighbor();

	/**
	 * Sets the neighbor.
	 * 
	 * @param neighbor
	 *            the new neighbor
	 */
	void setNeighbor(String neighbor);
}
