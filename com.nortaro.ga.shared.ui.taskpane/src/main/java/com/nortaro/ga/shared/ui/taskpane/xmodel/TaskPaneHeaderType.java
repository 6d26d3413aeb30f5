package com.nortaro.ga.shared.ui.taskpane.xmodel;

/**
 * Contract for the header model: the expanded and collapsed images, filled in through
 * loadFromElement.
 */
public interface TaskPaneHeaderType extends IConfigurationElementLoader {

	/**
	 * Getter for the expandedImage member field.
	 * @return expandedImage value.
	 */
	public ExpandedImageType getExpandedImage();

	/**
	 * Setter for the expandedImage member field.
	 * @param expandedImage
	 */
	public void setExpandedImage(ExpandedImageType expandedImage);

	/**
	 * Getter for the collapsedImage member field.
	 * @return collapsedImage value.
	 */
	public CollapsedImageType getCollapsedImage();

	/**
	 * Setter for the collapsedImage member field.
	 * @param collapsedImage
	 */
	public void setCollapsedImage(CollapsedImageType collapsedImage);
	
}
