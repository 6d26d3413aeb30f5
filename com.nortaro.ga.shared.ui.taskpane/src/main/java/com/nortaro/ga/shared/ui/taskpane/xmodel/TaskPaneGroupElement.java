package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Model for a taskPaneGroupElement extension element: one task pane group with its visual
 * attributes, plus the source configuration element.
 */
public class TaskPaneGroupElement implements TaskPaneGroupElementType {
	
	private TaskPaneGroupType taskPaneGroup;
	private VisualAttributesType visualAttributes;
	private IConfigurationElement element;
	
	public TaskPaneGroupElement() {
	}
	
	public TaskPaneGroupType getTaskPaneGroup() {
		return taskPaneGroup;
	}

	public VisualAttributesType getVisualAttributes() {
		return visualAttributes;
	}

	public void setTaskPaneGroup(TaskPaneGroupType taskPaneGroup) {
		this.taskPaneGroup = taskPaneGroup;
	}

	public void setVisualAttributes(VisualAttributesType visualAttributes) {
		this.visualAttributes = visualAttributes;
	}
	
	/**
	 * Process an IConfigurationElement taken from the extension point implementation.
	 * Populates this model object from the object in the extension point
	 * implementation.
	 * 
	 * Sample input element is:
	 * 
	 * <taskPaneGroupElement>
	 * 		<taskPaneGroup enabled="" icon="" id="" label="" order="" tooltip="">
	 * 			<taskPaneItem ...
	 * 		</taskPaneGroup>
	 * 		<visualAttributes>
	 * 			[one of the VisualAttributes elements]
	 * 		</visualAttributes>
	 * </taskPaneGroupElement>
	 * 
	 */
	public void loadFromElement(IConfigurationElement element) {
		// A null element leaves every field untouched.
		if ( element == null ) {
			return;
		}
		
		setElement(element);

		IConfigurationElement[] children = element.getChildren();
		if ( children == null ) {
			return;
		}
		
		// Children with other names are ignored. A repeated tag replaces the model built from the
		// earlier one.
		for ( int i = 0; i < children.length; i++ ) {
			if ( children[i].getName().equals(TaskPaneModelConstants.TASKPANEGROUPELEMENT_TASKPANEGROUP) ) {
				//	<taskPaneGroup enabled="" icon="" id="" label="" order="" tooltip="">
				//		<taskPaneItem ...
				//	</taskPaneGroup>
				taskPaneGroup = new TaskPaneGroup();
				// Loading the group also loads and sorts its nested items, so the whole subtree is
				// read here.
				taskPaneGroup.loadFromElement(children[i]);
			} else if ( children[i].getName().equals(TaskPaneModelConstants.TASKPANEGROUPELEMENT_VISUALATTRIBUTES) ) {
				//	<visualAttributes>
				//		[one of the VisualAttributes elements]
				//	</visualAttributes>
				visualAttributes = new VisualAttributes();
				visualAttributes.loadFromElement(children[i]);
			}
		}
	}

	public IConfigurationElement getElement() {
		return element;
	}

	public void setElement(IConfigurationElement element) {
		this.element = element;
	}

}
