package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Footer model. It reuses the header's image fields and accessors and reads the same expandedImage
 * and collapsedImage children, looked up through the footer tag constants.
 */
public class TaskPaneFooter extends TaskPaneHeader implements TaskPaneFooterType {

	
	/**
	 * Process an IConfigurationElement taken from the extension point implementation.
	 * Populates this model object from the object in the extension point
	 * implementation.
	 * 
	 * Sample input element is:
	 * 
	 * <taskPaneFooter>
	 * 		<expandedImage image=""/>
	 * 		<collapsedImage image=""/>
	 * </taskPaneFooter>
	 * 
	 */
	@Override
	public void loadFromElement(IConfigurationElement element) {
		if ( element == null ) {
			return;
		}
		
		// Stored before the children are read, so the element is kept even when it has no
		// children.
		setElement(element);

		IConfigurationElement[] children = element.getChildren();
		if ( children == null ) {
			return;
		}
		
		for ( int i = 0; i < children.length; i++ ) {
			if ( children[i].getName().equals(TaskPaneModelConstants.TASKPANEFOOTER_EXPANDEDIMAGE) ) {
				//	<expandedImage image=""/>
				ExpandedImage expandedImage = new ExpandedImage();
				expandedImage.loadFromElement(children[i]);
				// Goes through the setter because the image fields are private to TaskPaneHeader.
				this.setExpandedImage(expandedImage);
			} else if ( children[i].getName().equals(TaskPaneModelConstants.TASKPANEFOOTER_COLLAPSEDIMAGE) ) {
				//	<collapsedImage image=""/>
				CollapsedImage collapsedImage = new CollapsedImage();
				collapsedImage.loadFromElement(children[i]);
				this.setCollapsedImage(collapsedImage);
			}
		}
	}

	// for debugging
	@Override
	protected void toString(IConfigurationElement element) {
		// Prints the element's name and attributes, then recurses depth first into every child.
		// The element must not be null.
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
				toString(children[i]);
			}
		}
	}
	
}
