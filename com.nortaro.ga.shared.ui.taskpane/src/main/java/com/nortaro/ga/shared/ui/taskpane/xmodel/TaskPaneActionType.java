package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.jface.action.IAction;

/**
 * Contract for the model of a taskPaneAction element. Each attribute (class, enabled, icon, id,
 * label, order, tooltip) has a getter and setter here. Order is held as a String, and TaskPaneItem
 * sorts on it as text, so "10" comes before "9". getAction returns the IAction for this entry.
 */
public interface TaskPaneActionType extends IConfigurationElementLoader {

	/**
	 * Getter for the clazz member field.
	 * @return clazz value.
	 */
	public String getClazz();

	/**
	 * Setter for the clazz member field.
	 * @param clazz
	 */
	public void setClazz(String clazz);

	/**
	 * Getter for the enabled member field.
	 * @return enabled value.
	 */
	public boolean isEnabled();

	/**
	 * Setter for the enabled member field.
	 * @param enabled
	 */
	public void setEnabled(boolean enabled);

	/**
	 * Unsetter for the enabled member field.
	 */
	public void unsetEnabled();

	/**
	 * Return the set state of the enabled member field.
	 * @return true if the enabled field is set, otherwise false.
	 */
	public boolean isSetEnabled();

	/**
	 * Getter for the icon member field.
	 * @return icon value.
	 */
	public String getIcon();

	/**
	 * Setter for the icon member field.
	 * @param icon
	 */
	public void setIcon(String icon);

	/**
	 * Getter for the id member field.
	 * @return id value.
	 */
	public String getId();

	/**
	 * Setter for the id member field.
	 * @param id
	 */
	public void setId(String id);

	/**
	 * Getter for the label member field.
	 * @return label value.
	 */
	public String getLabel();

	/**
	 * Setter for the label member field.
	 * @param label
	 */
	public void setLabel(String label);

	/**
	 * Getter for the order member field.
	 * @return order value.
	 */
	public String getOrder();

	/**
	 * Setter for the order member field.
	 * @param order
	 */
	public void setOrder(String order);

	/**
	 * Getter for the tooltip member field.
	 * @return tooltip value.
	 */
	public String getTooltip();

	/**
	 * Setter for the tooltip member field.
	 * @param tooltip
	 */
	public void setTooltip(String tooltip);

	/**
	 * Returns the action for this task pane action.
	 */
	public IAction getAction();
}
