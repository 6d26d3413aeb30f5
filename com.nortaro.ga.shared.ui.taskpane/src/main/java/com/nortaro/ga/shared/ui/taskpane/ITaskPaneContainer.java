package com.nortaro.ga.shared.ui.taskpane;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * The root element of a task pane: a title, header, body and footer, each with an image for the
 * expanded and the collapsed state, and the top-level task items. The three-value style setters
 * apply normal, active and disabled values to an element and its subtree, or to every item when
 * the element is null.
 */
public interface ITaskPaneContainer extends ITaskElement {

	int getWidthHint();

	void setWidthHint(int widthHint);

	Image getFooterImage();

	void setFooterImage(Image image);

	Image getHeaderImage();

	void setHeaderImage(Image image);

	Image getTitleImage();

	void setTitleImage(Image image);

	String getTitleLabel();

	void setTitleLabel(String titleLabel);

	void setTitleAction(IAction action);

	Image getCollapsedFooterImage();

	void setCollapsedFooterImage(Image image);

	Image getCollapsedHeaderImage();

	void setCollapsedHeaderImage(Image image);

	Image getCollapsedTitleImage();

	void setCollapsedTitleImage(Image image);

	Composite getFooterWidget();

	Composite getHeaderWidget();

	CLabel getTitleWidget();

	Composite getTaskArea();

	void addTaskItem(ITaskElement element);

	void addTaskItem(int index, ITaskElement element);

	boolean removeTaskItem(ITaskElement element);

	ITaskElement removeTaskItem(int index);

	void finalizeSetup();

	void setTransparent(ITaskElement element, boolean transparent);

	void setForeground(ITaskElement element, Color normal, Color active, Color disabled);

	void setBackground(ITaskElement element, Color normal, Color active, Color disabled);

	void setFont(ITaskElement element, Font normal, Font active, Font disabled);
}
