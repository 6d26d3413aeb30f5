package com.nortaro.ga.shared.ui.taskpane.xmodel;

/**
 * Contract for the group element model: one task pane group plus its visual attributes, filled in
 * through loadFromElement.
 */
public interface TaskPaneGroupElementType extends IConfigurationElementLoader {

	/**
	 * Getter for the taskPaneGroup member field.
	 * @return instance of taskPaneGroup
	 */
	public TaskPaneGroupType getTaskPaneGroup();

	/**
	 * Setter for the taskPaneGroup member field.
	 * @param taskPaneGroup
	 */
	public void setTaskPaneGroup(TaskPaneGroupType taskPaneGroup);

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
