package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Model for a taskPaneActionElement extension element. It pairs one task pane action with its
 * visual attributes and keeps the source configuration element.
 */
public class TaskPaneActionElement implements TaskPaneActionElementType {
	
	private TaskPaneActionType taskPaneAction;
	private VisualAttributesType visualAttributes;
	private IConfigurationElement element;
	
	public TaskPaneActionElement() {
	}
	
	public TaskPaneActionType getTaskPaneAction() {
		return taskPaneAction;
	}

	public VisualAttributesType getVisualAttributes() {
		return visualAttributes;
	}

	public void setTaskPaneAction(TaskPaneActionType taskPaneAction) {
		this.taskPaneAction = taskPaneAction;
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
	 * <taskPaneActionElement>
	 * 		<taskPaneAction class="" enabled="" icon="" id="" label="" order="" tooltip=""/>
	 * 		<visualAttributes>
	 * 			[one of the VisualAttributes elements]
	 * 		</visualAttributes>
	 * </taskPaneActionElement>
	 * 
	 */
	public void loadFromElement(IConfigurationElement element) {
		// A null element leaves every field untouched, so a fresh instance keeps all fields null.
		if ( element == null ) {
			return;
		}
		
		// The element is stored before the children are read, so getElement returns it even when
		// there are no children.
		setElement(element);

		IConfigurationElement[] children = element.getChildren();
		if ( children == null ) {
			return;
		}
		
		// Children with other names are ignored. If a tag repeats, the last one read replaces the
		// model object built from the earlier one.
		for ( int i = 0; i < children.length; i++ ) {
			if ( children[i].getName().equals(TaskPaneModelConstants.TASKPANEACTIONELEMENT_TASKPANEACTION) ) {
				//	<taskPaneAction class="" enabled="" icon="" id="" label="" order="" tooltip=""/>
				taskPaneAction = new TaskPaneAction();
				taskPaneAction.loadFromElement(children[i]);
			} else if ( children[i].getName().equals(TaskPaneModelConstants.TASKPANEACTIONELEMENT_VISUALATTRIBUTES) ) {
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
