/*
 * Models one entry in a task pane, which wraps either a group element or an action element, plus a
 * transparent flag. loadFromElement builds whichever wrapped element the children name, and then
 * reads the transparent attribute. compareTo ranks items by the order string of the wrapped group
 * or action and then by its label. TaskPaneGroup uses that ranking to sort its item list.
 */
package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.core.runtime.IConfigurationElement;

public class TaskPaneItem implements TaskPaneItemType {
	
	/**
	 * Normally only one of these two fields is filled. If a configuration has both children, both
	 * are loaded, and compareTo reads the group.
	 */
	private TaskPaneActionElementType taskPaneActionElement;
	private TaskPaneGroupElementType taskPaneGroupElement;
	/**
	 * Defaults to true, so an item without the attribute is transparent. Only an explicit value
	 * other than "true" turns it off.
	 */
	private boolean transparent = true;
	private IConfigurationElement element;
	
	public TaskPaneItem() {
	}
	
	public TaskPaneActionElementType getTaskPaneActionElement() {
		return taskPaneActionElement;
	}

	public TaskPaneGroupElementType getTaskPaneGroupElement() {
		return taskPaneGroupElement;
	}

	public void setTaskPaneActionElement(
			TaskPaneActionElementType taskPaneActionElement) {
		this.taskPaneActionElement = taskPaneActionElement;
	}

	public void setTaskPaneGroupElement(TaskPaneGroupElementType taskPaneGroupElement) {
		this.taskPaneGroupElement = taskPaneGroupElement;
	}

	public boolean isTransparent() {
		return transparent;
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}
	
	/**
	 * Process an IConfigurationElement taken from the extension point implementation.
	 * Populates this model object from the object in the extension point
	 * implementation.
	 * 
	 * Sample input element is:
	 * 
	 * <taskPaneItem transparent="">
	 * 		<taskPaneGroupElement>
	 * 			<taskPaneGroup ...
	 * 			<visualAttributes...
	 * 		</taskPaneGroupElement>
	 * OR
	 * 		<taskPaneActionElement>
	 * 			<taskPaneAction ...
	 * 			<visualAttributes...
	 * 		</taskPaneActionElement>
	 * </taskPaneItem>
	 * 
	 */
	public void loadFromElement(IConfigurationElement element) {
		if ( element == null ) {
			return;
		}
		
		setElement(element);

		IConfigurationElement[] children = element.getChildren();
		if ( children == null ) {
			return;
		}
		
		// Each recognized child creates a fresh wrapper, so a repeated tag replaces the earlier
		// one.
		for ( int i = 0; i < children.length; i++ ) {
			if ( children[i].getName().equals(TaskPaneModelConstants.TASKPANEITEM_TASKPANEGROUPELEMENT) ) {
				//	<taskPaneGroupElement>
				//		<taskPaneGroup ... >
						//	[one of the TaskPaneAction or TaskPaneGroup elements]
				//		</taskPaneGroup>
				//		<visualAttributes ... >
						//	[one of the VisualAttributes elements]
				//		</visualAttributes>
				//	</taskPaneGroupElement>
				taskPaneGroupElement = new TaskPaneGroupElement();
				taskPaneGroupElement.loadFromElement(children[i]);
			} else if ( children[i].getName().equals(TaskPaneModelConstants.TASKPANEITEM_TASKPANEACTIONELEMENT) ) {
				//	<taskPaneActionElement>
				//		<taskPaneAction ... />
				//		<visualAttributes ... >
						//	[one of the VisualAttributes elements]
				//		</visualAttributes>
				//	</taskPaneActionElement>
				taskPaneActionElement = new TaskPaneActionElement();
				taskPaneActionElement.loadFromElement(children[i]);
			}
		}
		
		String[] attrNames = element.getAttributeNames();
		if ( attrNames != null ) {
			for ( int i = 0; i < attrNames.length; i++ ) {
				String name = attrNames[i];
				if ( name.equals(TaskPaneModelConstants.TASKPANEITEM_TRANSPARENT) ) {
					// Case-insensitive check: "True" gives true, while "no" or an empty value
					// gives false.
					setTransparent(element.getAttribute(name).equalsIgnoreCase("true"));
				}
			}
		}

	}

	public IConfigurationElement getElement() {
		return element;
	}

	public void setElement(IConfigurationElement element) {
		this.element = element;
	}

	@Override
	public int compareTo(Object obj) {
		// Any object that is not a TaskPaneItem makes this item rank first.
		if (!(obj instanceof TaskPaneItem)) {
			return -1;
		}
		
		TaskPaneItem argItem = (TaskPaneItem) obj;
		
		// The empty-string defaults apply to an item that wraps nothing. Such an item sorts before
		// any item with a non-empty order.
		String thisItemOrder = "";
		String thisItemLabel = "";
		String argItemOrder = "";
		String argItemLabel = "";
		
		// A group element takes precedence over an action element when both are present.
		if (taskPaneGroupElement != null) {
			thisItemOrder = taskPaneGroupElement.getTaskPaneGroup().getOrder();
			thisItemLabel = taskPaneGroupElement.getTaskPaneGroup().getLabel();
		} else if (taskPaneActionElement != null) {
			thisItemOrder = taskPaneActionElement.getTaskPaneAction().getOrder();
			thisItemLabel = taskPaneActionElement.getTaskPaneAction().getLabel();			
		}
		
		if (argItem.getTaskPaneGroupElement() != null) {
			argItemOrder = argItem.getTaskPaneGroupElement().getTaskPaneGroup().getOrder();
			argItemLabel = argItem.getTaskPaneGroupElement().getTaskPaneGroup().getLabel();			
		} else if (argItem.getTaskPaneActionElement() != null) {
			argItemOrder = argItem.getTaskPaneActionElement().getTaskPaneAction().getOrder();
			argItemLabel = argItem.getTaskPaneActionElement().getTaskPaneAction().getLabel();		
		}
		
		// Comparison is lexicographic and case-sensitive. For example, order "10" against "2" is
		// negative, because '1' is less than '2'. With equal orders such as "1" and "1", the
		// labels "Alpha" and "Beta" put Alpha first.
		int retValue = thisItemOrder.compareTo(argItemOrder);
		
		if ( retValue == 0 ) {
			retValue = thisItemLabel.compareTo(argItemLabel);
		}
		
		return retValue;
	}

}
