package com.nortaro.ga.shared.ui.taskpane.xmodel;

/**
 * Contract for the footer model, with the same expanded and collapsed image fields as the header.
 */
public interface TaskPaneFooterType extends IConfigurationElementLoader {

	/**
	 * Getter for the expandedImage member field.
	 * @return expandedImage value.
	 */
	public ExpandedImageType getExpandedImage();
	
	/**
	 * Setter for the expandedImage instance member field.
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
	 */
	public void setCollapsedImage(CollapsedImageType collapsedImage);
	
}
