/*
 * Launch page that also serves as a selection provider, adding an update call, selection of the
 * current project and a saved perspective id on top of ILaunchPage.
 */
package com.nortaro.ga.shared.ui.workbench;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;

public interface IAdvancedLaunchPage extends ILaunchPage, ISelectionProvider {

	public abstract void update();

	public abstract void selectCurrentProject();

	public abstract void addSelectionChangedListener(
			ISelectionChangedListener listener);

	public abstract void removeSelectionChangedListener(
			ISelectionChangedListener listener);

	public abstract ISelection getSelection();

	public abstract void setSelection(ISelection selection);

	public abstract String getSavedPerspectiveId();

	public abstract void setSavedPerspectiveId(String id);
}
