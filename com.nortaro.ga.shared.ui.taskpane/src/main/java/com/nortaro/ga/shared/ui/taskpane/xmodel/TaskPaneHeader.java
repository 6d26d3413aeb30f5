/*
 * Holds the images for the expanded and collapsed states of a task pane header, read from an
 * extension configuration element. loadFromElement keeps the element, then builds and loads an
 * image model for each expandedImage or collapsedImage child. TaskPaneFooter extends this class
 * and reuses these fields through the setters. The protected toString overload prints an element
 * tree to standard output for debugging.
 */
package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.core.runtime.IConfigurationElement;

public class TaskPaneHeader implements TaskPaneHeaderType {
	
	/**
	 * Both images are null until a matching child is loaded or a setter is called.
	 */
	private ExpandedImageType expandedImage;
	private CollapsedImageType collapsedImage;
	private IConfigurationElement element;
	
	public TaskPaneHeader() {
	}
	
	public CollapsedImageType getCollapsedImage() {
		return collapsedImage;
	}

	public ExpandedImageType getExpandedImage() {
		return expandedImage;
	}

	public void setCollapsedImage(CollapsedImageType collapsedImage) {
		this.collapsedImage = collapsedImage;
	}

	public void setExpandedImage(ExpandedImageType expandedImage) {
		this.expandedImage = expandedImage;
	}
	
	/**
	 * Process an IConfigurationElement taken from the extension point implementation.
	 * Populates this model object from the object in the extension point
	 * implementation.
	 * 
	 * Sample input element is:
	 * 
	 * <taskPaneHeader>
	 * 		<expandedImage image=""/>
	 * 		<collapsedImage image=""/>
	 * </taskPaneHeader>
	 * 
	 */
	public void loadFromElement(IConfigurationElement element) {
		// A null element leaves every field as it was.
		if ( element == null ) {
			return;
		}
		
		setElement(element);

		IConfigurationElement[] children = element.getChildren();
		if ( children == null ) {
			return;
		}
		
		for ( int i = 0; i < children.length; i++ ) {
			if ( children[i].getName().equals(TaskPaneModelConstants.TASKPANEHEADER_EXPANDEDIMAGE) ) {
				//	<expandedImage image=""/>
				expandedImage = new ExpandedImage();
				// Each image loads its own attributes. If the same tag appears twice, the later
				// child replaces the earlier one.
				expandedImage.loadFromElement(children[i]);
			} else if ( children[i].getName().equals(TaskPaneModelConstants.TASKPANEHEADER_COLLAPSEDIMAGE) ) {
				//	<collapsedImage image=""/>
				collapsedImage = new CollapsedImage();
				collapsedImage.loadFromElement(children[i]);
			}
		}
	}

	public IConfigurationElement getElement() {
		return element;
	}

	public void setElement(IConfigurationElement element) {
		this.element = element;
	}

	// for debugging
	protected void toString(IConfigurationElement element) {
		// Uses the runtime class name, so output printed through TaskPaneFooter is labelled with
		// the footer's name. This overload returns nothing and does not replace Object.toString().
		System.out.println(this.getClass().getSimpleName() + " element -> " + element.getName());
		
		String[] attrNames = element.getAttributeNames();
		if ( attrNames != null ) {
			for ( int i = 0; i < attrNames.length; i++ ) {
				System.out.print("\tattr name  -> " + attrNames[i]);
				System.out.println(",\t value -> " + element.getAttribute(attrNames[i]));				
			}
		}
		
		IConfigurationElement[] children = element.getChildren();
		if ( children != null ) {
			for ( int i = 0; i < children.length; i++ ) {
				// Walks the tree depth first: an element's attributes print before any of its
				// children.
				toString(children[i]);
			}
		}
	}
}
