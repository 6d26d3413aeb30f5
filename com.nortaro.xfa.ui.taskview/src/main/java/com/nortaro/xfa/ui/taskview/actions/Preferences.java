/*
 * Workbench window action delegate whose run shows a "Preferences" information dialog over the
 * window passed to init. A selection change only prints a line to standard output.
 */
package com.nortaro.xfa.ui.taskview.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class Preferences implements IWorkbenchWindowActionDelegate {

  /**
   * Set by init; run needs it to get the shell.
   */
  private IWorkbenchWindow window;

  public void run(IAction action) {
    MessageDialog.openInformation(
        window.getShell(),
        "Preferences",
        "Preferences");
  }

  public void selectionChanged(IAction action, ISelection selection) {
	  System.out.println("selection changed from preferences action.");
  }

  public void dispose() {
  }

  public void init(IWorkbenchWindow window) {
    this.window = window;
  }

}
