/*
 * A JFace action stands for one contributed toolbar entry. It creates its workbench-window
 * delegate from the configuration element only when the delegate is first needed: on run, on
 * getDelegate, or when its pulldown menu is requested. applyEnablementCriteria sets the enabled
 * state by comparing class names against a configured enablement class.
 */
package com.nortaro.ga.shared.ui.workbench;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;
import org.eclipse.ui.PlatformUI;

public class ProxyTaskAction extends Action {

	ActionContributionItem item;
	private IConfigurationElement element;
	private String classAttribute;
	private IWorkbenchWindowActionDelegate delegate;
	private String enablementClass;
	
	public ProxyTaskAction(IConfigurationElement e, String classAtt, int style, String label) {
		super(label, style);
		this.element = e;
		this.classAttribute = classAtt;
	}
	public void setEnablementClass(String enablementClass) {
		this.enablementClass = enablementClass;
	}

	
	/**
	 * JFace asks for this only when the action has the drop-down style.
	 */
	public IMenuCreator getMenuCreator() {
		return menuCreator;
	}
	
	private IMenuCreator menuCreator = new IMenuCreator() {
		// The delegate is disposed only if it was created. The cast assumes a pulldown delegate.
		public void dispose() {
	    	  if (delegate != null) {
	    		  ((IWorkbenchWindowPulldownDelegate)delegate).dispose();
	    	  }
	      }
	      
	      public Menu getMenu(Control parent) {
	    	  return ((IWorkbenchWindowPulldownDelegate)getDelegate()).getMenu(parent);
	      }
	      
	      // No menu is offered for the cascading-menu form.
	      public Menu getMenu(Menu parent) {
	    	  return null;
	      }
	};
	
	
	/**
	 * If init fails, delegate stays null. The exception from calling run on it is caught and
	 * printed as well, so nothing runs.
	 */
	public void run() {
		try {
			if(delegate == null) {
				init();
			}
			delegate.run(this);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * May still return null after a failed init, and each later call tries to create the delegate
	 * again.
	 */
	public IWorkbenchWindowActionDelegate getDelegate() {
		if(delegate == null) {
			init();
		}
		return delegate;
	}
	
	/**
	 * The delegate is bound to the active window before it gets an empty selection, so it starts
	 * out with nothing selected.
	 */
	private void init() {
		try {
			delegate = (IWorkbenchWindowActionDelegate) element.createExecutableExtension(classAttribute);
			delegate.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			delegate.selectionChanged(this, new StructuredSelection());
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	
	/**
	 * A null selection or an empty enablement class leaves the state unchanged. For a structured
	 * selection the second check replaces the first. It enables only when the selection is
	 * non-empty and the first element's class name matches exactly, with no subclasses. Example:
	 * enablementClass "a.Foo" with a structured selection holding one a.Foo is disabled by the
	 * first check and then re-enabled by the second.
	 */
	public void applyEnablementCriteria(ISelection selection) {
		if (selection == null ||
				enablementClass == null || 
				enablementClass.length() == 0) {
			return;
		}
		
		if (!selection.getClass().getName().equals(enablementClass)) {
			setEnabled(false);
		} else {
			setEnabled(true);
		}
		
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			if (!structuredSelection.isEmpty() && structuredSelection.getFirstElement().getClass().getName().equals(enablementClass)) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
		
	}
	
}
