package com.nortaro.ga.shared.ui.taskpane.xmodel;

/**
 * Accessor for every model type in this package, with one getter and setter pair per element kind.
 * It holds a single task pane item, unlike ExtensionType, which keeps a list of items. It declares
 * no loading method, so the implementing class decides how it is filled. None of the setters here
 * require non-null values.
 */
public interface IDocumentRoot {

	/**
	 * Gets the background color.
	 * 
	 * @return the background color
	 */
	BackgroundColorType getBackgroundColor();

	/**
	 * Sets the background color.
	 * 
	 * @param value
	 *            the new background color
	 */
	void setBackgroundColor(BackgroundColorType value);

	/**
	 * Gets the background image.
	 * 
	 * @return the background image
	 */
	BackgroundImageType getBackgroundImage();

	/**
	 * Sets the background image.
	 * 
	 * @param value
	 *            the new background image
	 */
	void setBackgroundImage(BackgroundImageType value);

	/**
	 * Gets the collapsed image.
	 * 
	 * @return the collapsed image
	 */
	CollapsedImageType getCollapsedImage();

	/**
	 * Sets the collapsed image.
	 * 
	 * @param value
	 *            the new collapsed image
	 */
	void setCollapsedImage(CollapsedImageType value);

	/**
	 * Gets the expanded image.
	 * 
	 * @return the expanded image
	 */
	ExpandedImageType getExpandedImage();

	/**
	 * Sets the expanded image.
	 * 
	 * @param value
	 *            the new expanded image
	 */
	void setExpandedImage(ExpandedImageType value);

	/**
	 * Gets the extension.
	 * 
	 * @return the extension
	 */
	ExtensionType getExtension();

	/**
	 * Sets the extension.
	 * 
	 * @param value
	 *            the new extension
	 */
	void setExtension(ExtensionType value);

	/**
	 * Gets the font.
	 * 
	 * @return the font
	 */
	FontType getFont();

	/**
	 * Sets the font.
	 * 
	 * @param value
	 *            the new font
	 */
	void setFont(FontType value);

	/**
	 * Gets the foreground color.
	 * 
	 * @return the foreground color
	 */
	ForegroundColorType getForegroundColor();

	/**
	 * Sets the foreground color.
	 * 
	 * @param value
	 *            the new foreground color
	 */
	void setForegroundColor(ForegroundColorType value);

	/**
	 * Gets the task pane action.
	 * 
	 * @return the task pane action
	 */
	TaskPaneActionType getTaskPaneAction();

	/**
	 * Sets the task pane action.
	 * 
	 * @param value
	 *            the new task pane action
	 */
	void setTaskPaneAction(TaskPaneActionType value);

	/**
	 * Gets the task pane action element.
	 * 
	 * @return the task pane action element
	 */
	TaskPaneActionElementType getTaskPaneActionElement();

	/**
	 * Sets the task pane action element.
	 * 
	 * @param value
	 *            the new task pane action element
	 */
	void setTaskPaneActionElement(TaskPaneActionElementType value);

	/**
	 * Gets the task pane footer.
	 * 
	 * @return the task pane footer
	 */
	TaskPaneFooterType getTaskPaneFooter();

	/**
	 * Sets the task pane footer.
	 * 
	 * @param value
	 *            the new task pane footer
	 */
	void setTaskPaneFooter(TaskPaneFooterType value);

	/**
	 * Gets the task pane group.
	 * 
	 * @return the task pane group
	 */
	TaskPaneGroupType getTaskPaneGroup();

	/**
	 * Sets the task pane group.
	 * 
	 * @param value
	 *            the new task pane group
	 */
	void setTaskPaneGroup(TaskPaneGroupType value);

	/**
	 * Gets the task pane group element.
	 * 
	 * @return the task pane group element
	 */
	TaskPaneGroupElementType getTaskPaneGroupElement();

	/**
	 * Sets the task pane group element.
	 * 
	 * @param value
	 *            the new task pane group element
	 */
	void setTaskPaneGroupElement(TaskPaneGroupElementType value);

	/**
	 * Gets the task pane header.
	 * 
	 * @return the task pane header
	 */
	TaskPaneHeaderType getTaskPaneHeader();

	/**
	 * Sets the task pane header.
	 * 
	 * @param value
	 *            the new task pane header
	 */
	void setTaskPaneHeader(TaskPaneHeaderType value);

	/**
	 * Gets the task pane item.
	 * 
	 * @return the task pane item
	 */
	TaskPaneItemType getTaskPaneItem();

	/**
	 * Sets the task pane item.
	 * 
	 * @param value
	 *            the new task pane item
	 */
	void setTaskPaneItem(TaskPaneItemType value);

	/**
	 * Gets the visual attributes.
	 * 
	 * @return the visual attributes
	 */
	VisualAttributesType getVisualAttributes();

	/**
	 * Sets the visual attributes.
	 * 
	 * @param value
	 *            the new visual attributes
	 */
	void setVisualAttributes(VisualAttributesType value);
}
