/*
 * Opens a new resizable window with the preference page contributed for the sizing table view. On
 * each run it creates a child shell of the view's shell and walks the preference page extension
 * point. It creates the class of each element whose view_id names that view and sets its view id,
 * name and id. It then lays the page into a scrolled composite, or disposes the shell if no page
 * came out of the scan.
 */
package com.nortaro.xfa.ui.views.sizingtableview.actions;

import com.nortaro.xfa.ui.views.preferences.page.PreferencePage;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ViewSizingTablePreferencesAction implements IViewActionDelegate{

	/**
	 * Given by init; run takes the parent shell and its first image from this view's site.
	 */
	IViewPart part;
	Composite preferenceComposite;
	/**
	 * Kept in a field, so the page from an earlier run stays assigned.
	 */
	PreferencePage page = null;

	@Override
	public void init(IViewPart view) {
		part = view;
	}

	@Override
	public void run(IAction action) {

		Shell shell = new Shell(part.getViewSite().getShell(), SWT.CLOSE | SWT.RESIZE | SWT.TITLE |SWT.MAX | SWT.MIN);
		shell.setImage(part.getViewSite().getShell().getImages()[0]);
		shell.setText("Sizing Table Settings");
		shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 1;
		layout.verticalSpacing = 1;
		shell.setLayout(layout);

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if(registry != null){
			IExtensionPoint point = registry.getExtensionPoint("com.nortaro.xfa.ui.views.preferences.preferencepage");
			String viewId="";
			String id="";
			String name="";

			if(point != null){
				IExtension[] extensions = point.getExtensions();
				// All elements of all extensions are scanned; a later match replaces an earlier
				// page.
				for(int i = 0; i < extensions.length; i++){
					IConfigurationElement[] elements = extensions[i].getConfigurationElements();

					for(int j = 0; j < elements.length; j++){

						// An exception for one element is printed and the scan goes on with the
						// rest.
						try{
							viewId=elements[j].getAttribute("view_id");
							if(viewId.equals("com.nortaro.xfa.ui.sampleview.views.SizingTableView")){
								page = (PreferencePage) elements[j].createExecutableExtension("class");
								name=elements[j].getAttribute("name");
								id=elements[j].getAttribute("id");
								page.setAssociatedViewId(viewId);
								page.setName(name);
								page.setId(id);
							}
						} catch (ClassCastException e) {
							e.printStackTrace();
						} catch (CoreException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}	
		}	
		
		// When no page could be created, the shell is disposed before it is opened.
		if(page == null){
			shell.dispose();
			return;
		}
		ScrolledComposite scroller = new ScrolledComposite(shell, SWT.H_SCROLL | SWT.V_SCROLL);
		scroller.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		scroller.setLayoutData(new GridData(GridData.FILL_BOTH));
		preferenceComposite = new Composite(scroller, SWT.NONE);
		preferenceComposite.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		preferenceComposite.setLayout(new GridLayout());
		
		scroller.setContent(preferenceComposite);
		page.createContents(preferenceComposite);
		// Fixed content size 900×800 in a 500×500 window, so the scrollbars reach the rest of the
		// page.
		preferenceComposite.setSize(900, 800);
		shell.setSize(500,500);		
		shell.open();		
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		//nothing to do
		
	}

}
