/*
 * Builds the task-pane model from the child configuration elements of one extension.
 * loadFromElement sends each child, by element name, to a new model object that loads itself,
 * collects taskPaneItem children into a list, and sorts that list at the end. Title, colours,
 * image, header and footer are single slots, while items accumulate. The getters return whatever
 * the last load or setter left, so they are null until loaded.
 */
package com.nortaro.ga.shared.ui.taskpane.xmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;

public class Extension implements ExtensionType {

	private BackgroundColorType backgroundColor;
	private BackgroundImageType backgroundImage;
	private TaskPaneFooterType taskPaneFooter;
	private TaskPaneHeaderType taskPaneHeader;
	private List<TaskPaneItemType> taskPaneItems;
	private TaskPaneTitleType taskPaneTitle;

	/**
	 * Instantiates a new extension.
	 */
	public Extension() {
		super();
	}

	public BackgroundColorType getBackgroundColor() {
		return backgroundColor;
	}

	public BackgroundImageType getBackgroundImage() {
		return backgroundImage;
	}

	public TaskPaneFooterType getTaskPaneFooter() {
		return taskPaneFooter;
	}

	public TaskPaneHeaderType getTaskPaneHeader() {
		return taskPaneHeader;
	}

	public List<TaskPaneItemType> getTaskPaneItems() {
		return taskPaneItems;
	}

	public TaskPaneTitleType getTaskPaneTitle() {
		return taskPaneTitle;
	}

	public void setBackgroundColor(BackgroundColorType value) {
		backgroundColor = value;
	}

	public void setBackgroundImage(BackgroundImageType value) {
		backgroundImage = value;
	}

	public void setTaskPaneFooter(TaskPaneFooterType value) {
		taskPaneFooter = value;
	}

	public void setTaskPaneHeader(TaskPaneHeaderType value) {
		taskPaneHeader = value;
	}

	public void setTaskPaneItems(List<TaskPaneItemType> value) {
		taskPaneItems = value;
	}

	public void setTaskPaneTitle(TaskPaneTitleType value) {
		taskPaneTitle = value;
	}

	public void loadFromElement(IConfigurationElement[] children) {
		// With a null array nothing is reset, so the item list keeps its previous value, which is
		// null on a new instance.
		if (children == null) {
			return;
		}
		// Each load starts a fresh list sized to the child count, an upper bound since only
		// taskPaneItem children are added; items from a previous load are dropped.
		taskPaneItems = new ArrayList<TaskPaneItemType>(children.length);

		for (int i = 0; i < children.length; i++) {
			// A repeated single child, such as two taskPaneTitle elements, replaces the earlier
			// object, so the last one wins; names not listed here are skipped.
			if (children[i].getName().equals("taskPaneTitle")) {
				taskPaneTitle = new TaskPaneTitle();
				taskPaneTitle.loadFromElement(children[i]);
			} else if (children[i].getName().equals("backgroundColor")) {
				backgroundColor = new BackgroundColor();
				backgroundColor.loadFromElement(children[i]);
			} else if (children[i].getName().equals("backgroundImage")) {
				backgroundImage = new BackgroundImage();
				backgroundImage.loadFromElement(children[i]);
			} else if (children[i].getName().equals("taskPaneHeader")) {
				taskPaneHeader = new TaskPaneHeader();
				taskPaneHeader.loadFromElement(children[i]);
			} else if (children[i].getName().equals("taskPaneFooter")) {
				taskPaneFooter = new TaskPaneFooter();
				taskPaneFooter.loadFromElement(children[i]);
			} else if (children[i].getName().equals("taskPaneItem")) {
				TaskPaneItemType item = new TaskPaneItem();
				item.loadFromElement(children[i]);
				taskPaneItems.add(item);
			}
		}
		// Sorting runs once after all children are read, so the final item order comes from how
		// TaskPaneItemType instances compare; Collections.sort is stable, so items that compare
		// equal keep their document order.
		reorderItems(taskPaneItems);
	}

	/**
	 * Reorder items.
	 * 
	 * @param items
	 *            the items
	 */
	private void reorderItems(List<TaskPaneItemType> items) {
		Collections.sort(items);
	}

	/**
	 * For debugging purposes only!
	 * 
	 * @param element to log
	 */
	protected void toString(IConfigurationElement element) {
    	System.out.println("Extension element -> "+element.getName());
    	String[] attrNames = element.getAttributeNames();
    	if (attrNames != null) {
    		for (int i = 0; i < attrNames.length; i++) {
    			System.out.print("\tattr name  -> "+attrNames[i]);
    			System.out.println(",\t value -> "+element.getAttribute(attrNames[i]));    			
    		}
    	}
	}
}
