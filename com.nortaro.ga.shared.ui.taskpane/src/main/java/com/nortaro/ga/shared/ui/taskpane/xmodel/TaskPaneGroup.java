/*
 * Holds one group of a task pane: its display attributes plus a list of child items built from
 * extension configuration. loadFromElement keeps the element, copies the recognized attributes
 * through the setters, then creates a TaskPaneItem for each taskPaneItem child and lets it load
 * its own subtree, which may hold further groups. It ends by sorting the list by order and then by
 * label. Tracking whether enabled was given is kept apart from the value itself, through
 * enabledSet.
 */
package com.nortaro.ga.shared.ui.taskpane.xmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;

public class TaskPaneGroup implements TaskPaneGroupType {
	
	/**
	 * On its own this cannot tell a disabled group from one whose enabled value was never given;
	 * read it together with enabledSet.
	 */
	private boolean enabled;
	private boolean enabledSet;
	private String icon;
	private String id;
	private String label;
	private String order;
	private String tooltip;
	/**
	 * Stays null until loadFromElement reaches the children or the setter is called; after a load
	 * it is sorted.
	 */
	private List<TaskPaneItemType> taskPaneItems;
	/**
	 * Holds the element last passed to loadFromElement, so callers can still reach the raw
	 * extension data.
	 */
	private IConfigurationElement element;
	
	public TaskPaneGroup() {
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getOrder() {
		return order;
	}

	public List<TaskPaneItemType> getTaskPaneItems() {
		return taskPaneItems;
	}

	public String getTooltip() {
		return tooltip;
	}

	/**
	 * isEnabled returns false both when unset and when disabled, so this flag is the only way to
	 * tell those two cases apart.
	 */
	public boolean isSetEnabled() {
		return enabledSet;
	}

	/**
	 * Any call marks the value as given, even setEnabled(false).
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		this.enabledSet = true;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public void unsetEnabled() {
		this.enabled = false; // should enabled be unset altogether?
		this.enabledSet = false;
	}

	public void setTaskPaneItems(List<TaskPaneItemType> taskPaneItems) {
		this.taskPaneItems = taskPaneItems;
	}
	
	/**
	 * Process an IConfigurationElement taken from the extension point implementation.
	 * Populates this model object from the object in the extension point
	 * implementation.
	 * 
	 * Sample input element is:
	 * 
	 * <taskPaneGroup enabled="" icon="" id="" label="" order="" tooltip="">
	 * 		<taskPaneItem>
	 * 			[one of the TaskPaneAction or TaskPaneGroup elements]
	 * 		</taskPaneItem>
	 * 		<taskPaneItem>
	 * 			
	 * 		</taskPaneItem>
	 * 		<taskPaneItem>
	 * 			
	 * 		</taskPaneItem>
	 * </taskPaneGroup>
	 * 
	 */
	public void loadFromElement(IConfigurationElement element) {
		if ( element == null ) {
			return;
		}
		
		setElement(element);

		// Attribute names are matched by exact, case-sensitive equality, and any name not listed
		// is skipped.
		String[] attrNames = element.getAttributeNames();
		if ( attrNames != null ) {
			for ( int i = 0; i < attrNames.length; i++ ) {
				String name = attrNames[i];
				if ( name.equals(TaskPaneModelConstants.TASKPANEGROUP_ENABLED) ) {
					// Only the text "true", in any letter case, gives true: "TRUE" gives true,
					// while "yes" or "1" give false. Either way the value counts as set.
					setEnabled(element.getAttribute(name).equalsIgnoreCase("true"));
				} else if ( name.equals(TaskPaneModelConstants.TASKPANEGROUP_ICON) ) {
					setIcon(element.getAttribute(name));
				} else if ( name.equals(TaskPaneModelConstants.TASKPANEGROUP_ID) ) {
					setId(element.getAttribute(name));
				} else if ( name.equals(TaskPaneModelConstants.TASKPANEGROUP_LABEL) ) {
					setLabel(element.getAttribute(name));
				} else if ( name.equals(TaskPaneModelConstants.TASKPANEGROUP_ORDER) ) {
					setOrder(element.getAttribute(name));
				} else if ( name.equals(TaskPaneModelConstants.TASKPANEGROUP_TOOLTIP) ) {
					setTooltip(element.getAttribute(name));
				}
			}
		}

		IConfigurationElement[] children = element.getChildren();
		// When there are no children to read, the method returns before the list is rebuilt, so
		// taskPaneItems keeps whatever it held before.
		if ( children == null ) {
			return;
		}
		
		// A new list replaces any earlier one on each load. Its capacity is the child count, which
		// is an upper bound, because children with other names are skipped.
		taskPaneItems = new ArrayList<TaskPaneItemType>(children.length);
		TaskPaneItemType taskPaneItem;
		
		for ( int i = 0; i < children.length; i++ ) {
			//	<taskPaneItem>
			//		[one of the TaskPaneAction or TaskPaneGroup elements]
			//	</taskPaneItem>
			if ( children[i].getName().equals(TaskPaneModelConstants.TASKPANEGROUP_TASKPANEITEM) ) {
				taskPaneItem = new TaskPaneItem();
				taskPaneItem.loadFromElement(children[i]);
				taskPaneItems.add(taskPaneItem);
			}
		}
		
		// reorder the items
		reorderItems(taskPaneItems);		
	}

	/**
	 * Sorts in place with TaskPaneItem.compareTo. Order values compare as strings, so "10" sorts
	 * before "9"; equal orders fall back to the label.
	 */
	private void reorderItems(List<TaskPaneItemType> list) {
		Collections.sort(list);	
	}

	public IConfigurationElement getElement() {
		return element;
	}

	public void setElement(IConfigurationElement element) {
		this.element = element;
	}
	
}
