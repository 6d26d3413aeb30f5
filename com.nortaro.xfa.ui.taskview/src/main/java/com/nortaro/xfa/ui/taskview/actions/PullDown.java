/*
 * Pulldown delegate that lists every view in the workbench view registry, and opens the chosen
 * view in the active page. getMenu rebuilds the menu on each call, disposing the one before. Each
 * item creates its own image and frees it when the item is disposed, so disposing the menu
 * releases all the images.
 */
package com.nortaro.xfa.ui.taskview.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.views.IViewDescriptor;

public class PullDown implements IWorkbenchWindowPulldownDelegate {
  IWorkbenchWindow window;
  Menu menu;

  public Menu getMenu(Control parent) {
	// Reads the view descriptor that getMenu stored in the item's data and opens that view by id.
	class MenuSelectionListener extends SelectionAdapter {
	      public void widgetSelected(SelectionEvent se) {
	        IViewDescriptor view = (IViewDescriptor) (se.widget.getData());
	        try {
	          // The view opens in the active window's page, not through the window field.
	          window.getWorkbench().getActiveWorkbenchWindow().getActivePage()
	              .showView(view.getId());
	        } catch (WorkbenchException e) {
	          // A failed showView is only printed; the menu stays usable.
	          e.printStackTrace();
	        }
	      }
	    }
    IViewDescriptor[] views = window.getWorkbench().getViewRegistry()
        .getViews();
    // Disposing the old menu also disposes its items, which fires their listeners and frees their
    // images.
    if (menu != null)
      menu.dispose();
    menu = new Menu(parent);
    for (int i = 0; i < views.length; i++) {
      MenuItem menuItem = new MenuItem(menu, SWT.NONE);
      menuItem.setText(views[i].getLabel());
      // createImage allocates a native resource that is not freed by the garbage collector, hence
      // the dispose listener below.
      final Image image = views[i].getImageDescriptor().createImage();
      menuItem.setImage(image);
      menuItem.addDisposeListener(new DisposeListener() {
        public void widgetDisposed(DisposeEvent e) {
          if (image != null)
            image.dispose();
        }
      });
      // The descriptor stored here is what the selection listener reads back.
      menuItem.setData(views[i]);
      menuItem.addSelectionListener(new MenuSelectionListener());
    }
    return menu;
  }

 
  /**
   * Frees the last menu built and, through the item listeners, its images.
   */
  public void dispose() {
    if (menu != null)
      menu.dispose();
  }

  public void init(IWorkbenchWindow window) {
    this.window = window;
  }

  /**
   * Clicking the button itself does nothing; only the drop-down menu acts.
   */
  public void run(IAction action) {
	  //nothing
  }

  public void selectionChanged(IAction action, ISelection selection) {
  }
}
