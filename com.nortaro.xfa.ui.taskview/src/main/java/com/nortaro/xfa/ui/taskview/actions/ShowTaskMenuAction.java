/*
 * Adds nothing to ContributionItem; all of its behavior is inherited.
 */
package com.nortaro.xfa.ui.taskview.actions;

import org.eclipse.jface.action.ContributionItem;

public class ShowTaskMenuAction extends ContributionItem {

}
