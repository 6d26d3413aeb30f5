package com.nortaro.ga.shared.ui.taskpane.xmodel;

/**
 * Contract for an item model. It extends raw Comparable so that a list of items can be passed to
 * Collections.sort. TaskPaneItem orders by order text, then by label.
 */
public interface TaskPaneItemType extends IConfigurationElementLoader, Comparable {

	/**
	 * Getter for the taskPaneActionElement member field.
	 * @return taskPaneActionElement value.
	 */
	public TaskPaneActionElementType getTaskPaneActionElement();

	/**
	 * Setter for the taskPaneActionElement member field.
	 * @param taskPaneActionElement
	 */
	public void setTaskPaneActionElement(TaskPaneActionElementType taskPaneActionElement);

	/**
	 * Getter for the taskPaneGroupElement member field.
	 * @return taskPaneGroupElement value.
	 */
	public TaskPaneGroupElementType getTaskPaneGroupElement();

	/**
	 * Setter for the taskPaneGroupElement member field.
	 * @param taskPaneGroupElement
	 */
	public void setTaskPaneGroupElement(TaskPaneGroupElementType taskPaneGroupElement);

	/**
	 * Setter for the transparent member field.
	 * @param transparent
	 */
	public void setTransparent(boolean transparent);

	/**
	 * Getter for the transparent member field.
	 * @return transparent value.
	 */
	public boolean isTransparent();

}
