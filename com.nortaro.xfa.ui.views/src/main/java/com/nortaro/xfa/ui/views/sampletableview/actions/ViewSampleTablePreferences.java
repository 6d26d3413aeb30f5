/*
 * Opens a standalone settings window for the sample table view, filled by a preference page
 * contributed through an extension point. init stores the view part, which run needs for the
 * parent shell and window icon. run then scans every contribution, instantiates the page whose
 * view_id names the sample table view, and lays its contents out inside a scrolled area.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.ui.views.preferences.page.PreferencePage;
import com.nortaro.xfa.ui.views.sampletableview.SampleTableViewPart;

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

public class ViewSampleTablePreferences implements IViewActionDelegate {

	
	SampleTableViewPart part;
	Composite preferenceComposite;
	
	PreferencePage page = null;
	
	public void init(IViewPart view) {
		// The cast throws ClassCastException if the action is attached to any other kind of view.
		part = (SampleTableViewPart)view;
	}
	

	public void run(IAction action) {

		Shell shell = new Shell(part.getSampleTableView().getShell(), SWT.SHELL_TRIM);
		// Reuses the first icon of the view site's shell, so that shell must have at least one
		// image set.
		shell.setImage(part.getViewSite().getShell().getImages()[0]);
		shell.setText("Sample Table Settings");
		shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		GridLayout shellLayout = new GridLayout();
		shellLayout.horizontalSpacing = 1;
		shellLayout.verticalSpacing = 1;
		shell.setLayout(shellLayout);
		
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry != null) {
	        IExtensionPoint point = registry.getExtensionPoint("com.nortaro.xfa.ui.views.preferences.preferencepage");
	        if (point != null) {
	        	String name = null;
	        	String id = null;
	        	String viewId = null;

	            IExtension[] extensions = point.getExtensions();
	            // Every contribution is scanned; if several target the sample table view, each
	            // replaces the page and the last one found is shown.
	            for (int j = 0; j < extensions.length; j++) {
	                IConfigurationElement[] elements = extensions[j].getConfigurationElements();
	                for (int i = 0; i < elements.length; i++) {
	                    try {
	                    	viewId = elements[i].getAttribute("view_id");
	                    	
	                    	if (viewId.equals("com.nortaro.xfa.ui.views.sampletableview.SampleTableView")) {
			            		// createExecutableExtension instantiates the class named by the
			            		// "class" attribute; the cast fails if that class is not a
			            		// PreferencePage.
			            		page = (PreferencePage)elements[i].createExecutableExtension("class");
    		            		name = elements[i].getAttribute("name");
	    		            	id = elements[i].getAttribute("id");

	    		            	page.setAssociatedViewId(viewId);
	    		            	
	    		            	page.setName(name);
	    		            	page.setId(id);
	                    	}
	                    } catch (ClassCastException exc) {
	                    	// A failing element is reported and skipped, and the scan continues
	                    	// with the next one.
	                    	exc.printStackTrace();
	                    } catch (CoreException exc) {
	                    	exc.printStackTrace();
	                    } catch (Exception e) {
	                    	e.printStackTrace();
	                    }
	                }
	            }
	        }
		}
		
		
		ScrolledComposite scrollComposite = new ScrolledComposite(shell, (SWT.V_SCROLL | SWT.H_SCROLL));
		scrollComposite.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		GridData b1GridData = new GridData(GridData.FILL_BOTH);
		scrollComposite.setLayoutData(b1GridData);

		preferenceComposite = new Composite(scrollComposite, SWT.NONE);
		preferenceComposite.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		preferenceComposite.setLayout(new GridLayout());
		scrollComposite.setContent(preferenceComposite);
		
		page.createContents(preferenceComposite);
		// The content is fixed at 900x800 inside a 500x500 shell, so both scrollbars appear; the
		// content keeps that size when the window is resized.
		preferenceComposite.setSize(900, 800);
		
		shell.setSize(500, 500);
		
        shell.open();        
	}

	
	/**
	 * Selection is ignored; the action needs no enabled-state updates.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		
	}

}
