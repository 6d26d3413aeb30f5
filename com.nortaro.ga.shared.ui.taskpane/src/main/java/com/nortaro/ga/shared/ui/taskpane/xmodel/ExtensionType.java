package com.nortaro.ga.shared.ui.taskpane.xmodel;

import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A task pane contribution. In Extension, parts the configuration omits stay null. The item list
 * is set only when loadFromElement receives a non-null array.
 */
public interface ExtensionType {

	/**
	 * Gets the background color.
	 * 
	 * @return the background color
	 */
	BackgroundColorType getBackgroundColor();

	/**
	 * Gets the background image.
	 * 
	 * @return the background image
	 */
	BackgroundImageType getBackgroundImage();


	/**
	 * Gets the task pane footer.
	 * 
	 * @return the task pane footer
	 */
	TaskPaneFooterType getTaskPaneFooter();

	/**
	 * Gets the task pane header.
	 * 
	 * @return the task pane header
	 */
	TaskPaneHeaderType getTaskPaneHeader();

	/**
	 * Gets the task pane items.
	 * 
	 * @return the task pane items
	 */
	List<TaskPaneItemType> getTaskPaneItems();

	/**
	 * Gets the task pane title.
	 * 
	 * @return the task pane title
	 */
	TaskPaneTitleType getTaskPaneTitle();

	/**
	 * Sets the background color.
	 * 
	 * @param value
	 *            the new background color
	 */
	void setBackgroundColor(BackgroundColorType value);

	/**
	 * Sets the background image.
	 * 
	 * @param value
	 *            the new background image
	 */
	void setBackgroundImage(BackgroundImageType value);


	/**
	 * Sets the task pane footer.
	 * 
	 * @param value
	 *            the new task pane footer
	 */
	void setTaskPaneFooter(TaskPaneFooterType value);

	/**
	 * Sets the task pane header.
	 * 
	 * @param value
	 *            the new task pane header
	 */
	void setTaskPaneHeader(TaskPaneHeaderType value);

	/**
	 * Sets the task pane items.
	 * 
	 * @param value
	 *            the new task pane items
	 */
	void setTaskPaneItems(List<TaskPaneItemType> value);

	/**
	 * Sets the task pane title.
	 * 
	 * @param value
	 *            the new task pane title
	 */
	void setTaskPaneTitle(TaskPaneTitleType value);

	/**
	 * Load from element.
	 * 
	 * @param children
	 *            the children
	 */
	void loadFromElement(IConfigurationElement[] children);
}
