/*
 * Action that stands in for a workbench window action delegate declared in a configuration
 * element. The delegate is created lazily on the first run or getDelegate call and is then reused.
 * Enablement can be narrowed by a class name matched against the current selection.
 */
package com.nortaro.ga.shared.ui.taskpane;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class ProxyTaskAction extends Action {

	private IConfigurationElement element;
	private String attribute;
	private IWorkbenchWindowActionDelegate delegate;

	private String enablementClass;

	public ProxyTaskAction(IConfigurationElement element, String attribute) {
		this.element = element;
		this.attribute = attribute;
	}

	public void setEnablementClass(String enablementClass) {
		this.enablementClass = enablementClass;
	}

	public void run() {
		try {
			if (delegate == null)
				init();

			delegate.run(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public IWorkbenchWindowActionDelegate getDelegate() {

		if (delegate == null)
			init();
		return delegate;
	}

	/**
	 * Creates the delegate from the configured attribute, binds it to the active workbench window
	 * and sends it an empty selection. On failure the exception is printed and delegate stays
	 * null.
	 */
	private void init() {
		try {
			delegate = (IWorkbenchWindowActionDelegate) element.createExecutableExtension(attribute);

			delegate.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			delegate.selectionChanged(this, new StructuredSelection());

		} catch (Exception e) {// TODO handle exception cleanly and log it
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing without a selection or class name. It only ever disables, never re-enables, and
	 * matches the exact runtime class name, so subclasses do not match: with "java.lang.String",
	 * an empty structured selection disables the action, while a first element that is a String
	 * leaves it as it is.
	 */
	public void applyEnablementCriteria(final ISelection selection) {
		if (selection == null || enablementClass == null || enablementClass.length() == 0)
			return;

		Object obj = selection;

		// Check super cases
		if (!(selection instanceof IStructuredSelection) && !obj.getClass().getName().equals(enablementClass))
			setEnabled(false);

		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			if (structuredSelection.isEmpty()
					|| !structuredSelection.getFirstElement().getClass().getName().equals(enablementClass)) {
				setEnabled(false);
			}
		}
	}
}
