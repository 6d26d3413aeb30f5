/*
 * Action that forwards run to an IActionDelegate, first passing the delegate the last selection it
 * was given. An optional SelectionEnabler sets enablement from a selection, and the setters and
 * getters carry metadata: a category, a show-always flag and the event names and types that
 * disable the action.
 */
package com.nortaro.ga.shared.ui.taskpane;

import java.util.StringTokenizer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.SelectionEnabler;

public class TaskAction extends Action {
	protected IActionDelegate actionDelegate;

	protected SelectionEnabler enabler;

	protected ISelection selection;

	protected boolean enablesForSelection;

	protected String disablesForEvent;

	protected String disablesForEventType;

	protected String[] disablesForEventTypes;

	protected boolean isShowAlways = false;

	protected String category;

	/**
	 * Both constructors leave the action enabled until an enabler says otherwise.
	 */
	public TaskAction() {
		super();

		setEnabled(true);
	}

	public TaskAction(String text, ImageDescriptor image) {
		super(text, image);

		setEnabled(true);
	}

	public void setActionDelegate(IActionDelegate actionDelegate) {
		this.actionDelegate = actionDelegate;
	}

	/**
	 * Setting an enabler evaluates it right away against an empty selection, so the initial
	 * enablement is whatever the enabler allows with nothing selected.
	 */
	public void setSelectionEnabler(SelectionEnabler enabler) {
		this.enabler = enabler;

		// check if the enable is available
		setEnabled(new StructuredSelection());
	}

	/**
	 * This overload takes a selection instead of a boolean; the enabler must already be set. The
	 * selection is stored so that a later run passes it to the delegate.
	 */
	public void setEnabled(ISelection selection) {
		setEnabled(enabler.isEnabledForSelection(selection));
		this.selection = selection;

	}

	/**
	 * After a reset, run passes a null selection to the delegate.
	 */
	public void resetSelection() {
		setSelection(null);
	}

	public void setSelection(ISelection selection) {
		this.selection = selection;

	}

	/**
	 * Without a delegate, run prints a message to standard error and returns. Otherwise the
	 * selection is sent to the delegate before it runs, so the delegate sees the current
	 * selection.
	 */
	public void run() {

		if (actionDelegate == null) {
			System.err.println("action delegate is not defined in " + getText());
			return;
		}

		actionDelegate.selectionChanged(this, selection);
		actionDelegate.run(this);
	}

	public boolean isShowAlways() {
		return isShowAlways;
	}

	public void setShowAlways(boolean isShowAlways) {
		this.isShowAlways = isShowAlways;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public boolean isEnablesForSelection() {
		return enablesForSelection;
	}

	public void setEnablesForSelection(boolean enablesForSelection) {
		this.enablesForSelection = enablesForSelection;
	}

	public String getDisablesForEvent() {
		return disablesForEvent;
	}

	public void setDisablesForEvent(String disablesForEvent) {
		this.disablesForEvent = disablesForEvent;
	}

	protected String getDisablesForEventType() {
		return disablesForEventType;
	}

	public void setDisablesForEventType(String disablesForEventType) {
		this.disablesForEventType = disablesForEventType;
	}

	/**
	 * Splits the comma-separated type string once and caches the array; returns null when neither
	 * is set. StringTokenizer skips empty tokens and does not trim, so "open,,close" gives
	 * ["open", "close"] and "a, b" keeps the space in " b".
	 */
	public String[] getDisablesForEventTypes() {
		if (disablesForEventTypes != null) {
			return disablesForEventTypes;
		}

		String eventString = disablesForEventType;
		if (disablesForEventType != null) {
			StringTokenizer tokenizer = new StringTokenizer(eventString, ",");
			disablesForEventTypes = new String[tokenizer.countTokens()];

			int count = 0;
			while (tokenizer.hasMoreTokens()) {
				disablesForEventTypes[count] = tokenizer.nextToken();
				count++;
			}
		}

		return disablesForEventTypes;

	}

}
