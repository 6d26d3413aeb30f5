/*
 * Contract for a task pane title model with class, icon, label and tooltip properties, filled from
 * a configuration element and able to produce an action.
 */
package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.jface.action.IAction;

public interface TaskPaneTitleType extends IConfigurationElementLoader {
	public String getClazz();

	public void setClazz(String clazz);

	public String getIcon();

	public void setIcon(String icon);

	public String getLabel();

	public void setLabel(String label);

	public String getTooltip();

	public void setTooltip(String tooltip);

	public IAction getAction();
}
