package com.nortaro.ga.shared.ui.taskpane.xmodel;

/**
 * Color strings for three states, kept as given. BackgroundColor does not parse or validate them.
 */
public interface BackgroundColorType extends IConfigurationElementLoader {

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
