/*
 * Contract for the elements of a task pane tree, both single task items and groups that hold other
 * elements. It covers identity, focus, action handling, container, expansion, enabled and floating
 * state, links to parent and child elements, SWT control creation, and the default, active and
 * disabled colors and fonts.
 */
package com.nortaro.ga.shared.ui.taskpane;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface ITaskElement {
	String getId();

	void setId(String id);

	boolean isHasFocus();

	void setHasFocus(boolean hasFocus);

	boolean isActionable();

	void setActionable(boolean isActionable);

	void doAction();

	void doHighlight();

	boolean isContainer();

	void setContainer(boolean isContainer);

	boolean isExpanded();

	void setExpanded(boolean isExpanded);

	boolean isEnabled();

	void setEnabled(boolean isEnabled);

	boolean isFloating();

	void setFloating(boolean isFloating);

	void setUseGradient(boolean useGradient);

	boolean isUseGradient();

	void setTransparent(boolean isTransparent);

	boolean isTransparent();

	/**
	 * buildItems in GATaskPaneXModel treats an element whose parent is already set as attached and
	 * does not add it again.
	 */
	ITaskElement getParentElement();

	/**
	 * Child lookup is offered both by position and by id.
	 */
	ITaskElement getElement(int childID);

	ITaskElement getElement(String id);

	void setParentElement(ITaskElement element);

	Image getBackgroundImage();

	Image getElementBackgroundImage();

	void setBackgroundImage(Image image);

	void setElementBackgroundImage(Image image);

	Control createControl(Composite parent);

	Control getControl();

	Control getControl(int index);

	List<ITaskElement> getTaskItems();

	void setFocus(ITaskElement element);

	ITaskElement getRoot();

	/**
	 * Each visual property has default, active and disabled variants; GATaskPaneXModel may pass
	 * null here when a configured color or font string does not parse.
	 */
	void setForeground(Color color);

	void setActiveForeground(Color color);

	void setDisabledForeground(Color color);

	void setBackground(Color color);

	void setActiveBackground(Color color);

	void setDisabledBackground(Color color);

	void setFont(Font font);

	void setActiveFont(Font font);

	void setDisabledFont(Font font);
}
