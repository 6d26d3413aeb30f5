/*
 * Contract for a task pane built into a parent composite. It holds a list of ITaskElement items
 * reachable by index or by name, and has header, title and footer widgets whose images can differ
 * between the expanded and collapsed states.
 */
package com.nortaro.ga.shared.ui.workbench;

import com.nortaro.ga.shared.ui.taskpane.ITaskElement;

import java.util.ArrayList;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public interface IGATaskPane {

	public abstract void createControl(Composite parent);

	public abstract void setShowTaskPaneHeader(boolean showTaskPaneHeader);

	public abstract void setBackground(Color color);

	public abstract Color getBackground();

	/**
	 * The int overload returns the removed element, while the overload taking an element returns a
	 * boolean instead.
	 */
	public abstract ITaskElement removeTaskItem(int index);

	public abstract void dispose();

	public abstract void setWidthHint(int hintSize);

	public abstract void setBackgroundImage(Image image);

	public abstract void setExpanded(boolean expanded);

	public abstract void setFooterImage(Image image);

	public abstract void setHeaderImage(Image image);

	public abstract void setTitleImage(Image image);

	public abstract void setTitleLabel(String title);

	public abstract void setCollapsedFooterImage(Image image);

	public abstract void setCollapsedHeaderImage(Image image);

	public abstract void setCollapsedTitleImage(Image image);

	public abstract Composite getFooterWidget();

	public abstract Composite getHeaderWidget();

	public abstract CLabel getTitleWidget();

	public abstract Composite getTaskArea();

	/**
	 * The return type is ArrayList, so implementations must hand back that concrete class.
	 */
	public abstract ArrayList<ITaskElement> getTaskItems();

	public abstract void addTaskItem(ITaskElement element);

	public abstract void addTaskItem(int index, ITaskElement element);

	public abstract boolean removeTaskItem(ITaskElement element);

	public abstract ITaskElement getElement(int index);

	public abstract ITaskElement getElement(String name);

	public abstract void finalizeSetup();

	public abstract void setTransparent(boolean isTrans);

	public abstract void setBackground(Color color1, Color color2, Color color3);

	public abstract void setForeground(Color color1, Color color2, Color color3);

	public abstract void setFont(Font font1, Font font2, Font font3);

}
