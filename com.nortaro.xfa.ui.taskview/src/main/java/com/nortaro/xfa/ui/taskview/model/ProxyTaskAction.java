/*
 * Action standing in for a workbench window action delegate that an extension element declares.
 * The delegate class named by the given attribute is only created on the first run or getDelegate
 * call. It is then initialised with the active workbench window and reused.
 */
package com.nortaro.xfa.ui.taskview.model;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class ProxyTaskAction extends Action {
IConfigurationElement element;
String attribute;
IWorkbenchWindowActionDelegate delegate;
	
	
	public ProxyTaskAction(IConfigurationElement ele, String attr) {
		element = ele;
		attribute = attr;

		System.out.println(("Action Class:" + element.getAttribute(attribute)));
	}
	
	public void run() {
		try {
		if (delegate == null ) {
			init();	
		}
		// If creation failed the delegate is still null, the call throws, the catch prints it, and
		// the next run tries creation again.
		delegate.run( this);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
/**
 * Returns null when the delegate could not be created.
 */
public IWorkbenchWindowActionDelegate getDelegate(){
	if (delegate == null) init();
	return delegate;
}	
	private void init(){
				
		try {
			delegate =(IWorkbenchWindowActionDelegate)element.createExecutableExtension(attribute);
			delegate.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
