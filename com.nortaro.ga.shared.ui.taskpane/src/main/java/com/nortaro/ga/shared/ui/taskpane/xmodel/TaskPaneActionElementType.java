package com.nortaro.ga.shared.ui.taskpane.xmodel;

/**
 * Contract for the action element model: one task pane action plus its visual attributes, filled
 * in through loadFromElement.
 */
public interface TaskPaneActionElementType extends IConfigurationElementLoader {

	/**
	 * Getter for the taskPaneAction member field.
	 * @return instance of taskPaneAction
	 */
	public TaskPaneActionType getTaskPaneAction();

	/**
	 * Setter for the taskPaneAction member field.
	 * @param taskPaneAction
	 */
	public void setTaskPaneAction(TaskPaneActionType taskPaneAction);

	/**
	 * Getter for the visualAttribute member field.
	 * @return instance of VisualAttributes
	 */
	public VisualAttributesType getVisualAttributes();
	
	/**
	 * Setter for the visualAttributes member field.
	 * @param visualAttributes
	 */
	public void setVisualAttributes(VisualAttributesType visualAttributes);
	
}
