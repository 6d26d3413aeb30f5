package com.nortaro.ga.shared.ui.taskpane.xmodel;

/**
 * Font spec strings for three states. Font stores them without interpreting them.
 */
public interface FontType extends IConfigurationElementLoader {

	/**
	 * Gets the active.
	 * 
	 * @return the active
	 */
	String getActive();

	/**
	 * Gets the default.
	 * 
	 * @return the default
	 */
	String getDefault();

	/**
	 * Gets the disabled.
	 * 
	 * @return the disabled
	 */
	String getDisabled();


	/**
	 * Sets the active.
	 * 
	 * @param value
	 *            the new active
	 */
	void setActive(String value);

	/**
	 * Sets the default.
	 * 
	 * @param value
	 *            the new default
	 */
	void setDefault(String value);

	/**
	 * Sets the disabled.
	 * 
	 * @param value
	 *            the new disabled
	 */
	void setDisabled(String value);
}
