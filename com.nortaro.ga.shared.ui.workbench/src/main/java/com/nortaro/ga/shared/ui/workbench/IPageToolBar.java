/*
 * Page tool bar that can be refreshed for a given id.
 */
package com.nortaro.ga.shared.ui.workbench;

public interface IPageToolBar {
	public void refresh(String id);
}
