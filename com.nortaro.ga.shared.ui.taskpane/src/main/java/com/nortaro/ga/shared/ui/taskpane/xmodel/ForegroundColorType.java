package com.nortaro.ga.shared.ui.taskpane.xmodel;

/**
 * Text color strings for three states. ForegroundColor keeps them exactly as configured.
 */
public interface ForegroundColorType extends IConfigurationElementLoader {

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
