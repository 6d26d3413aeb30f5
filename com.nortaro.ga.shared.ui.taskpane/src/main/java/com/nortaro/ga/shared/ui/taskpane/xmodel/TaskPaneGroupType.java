package com.nortaro.ga.shared.ui.taskpane.xmodel;

import java.util.List;

/**
 * Contract for the model of a taskPaneGroup element: the enabled, icon, id, label, order and
 * tooltip attributes, plus the sorted list of child items. Order is a String and is compared as
 * text. The item list may be null after loading when the element gave no children array.
 */
public interface TaskPaneGroupType extends IConfigurationElementLoader {

	/**
	 * Getter for the taskPaneItems member field.
	 * @return taskPaneItems list.
	 */
	public List<TaskPaneItemType> getTaskPaneItems();

	/**
	 * Setter for the taskPaneItems member field.
	 * @param taskPaneItems list.
	 */
	public void setTaskPaneItems(List<TaskPaneItemType> taskPaneItems);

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

}
