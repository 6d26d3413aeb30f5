/*
 * When the view action runs, it builds a new top-level shell, searches the extension registry for
 * a preference-page contribution tied to the combined view, creates that page's class, and lays
 * its contents out inside the shell. init must run before run, because run borrows the first image
 * of the view site's shell for its title bar. The page field is kept between runs, and only a
 * matching contribution replaces it.
 */
package com.nortaro.xfa.ui.views.combinedview.actions;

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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Opens a window for sample table settings
 */
public class SampleTableSettingsAction implements IViewActionDelegate {
    /**
     * Set by init and read by run, which takes the first image of the site's shell, so that shell
     * needs at least one image.
     */
    IViewPart part;
    Composite preferenceComposite;

    public void init(IViewPart view) {
        part = view;
    }

    PreferencePage page = null;

    public void run(IAction action) {
        Shell shell = new Shell(Display.getCurrent(), SWT.SHELL_TRIM);
        shell.setImage(part.getViewSite().getShell().getImages()[0]);
        shell.setText("Sample Table Settings");
        shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        GridLayout gl = new GridLayout();
        gl.horizontalSpacing = 0;
        gl.verticalSpacing = 0;
        // Zero spacing lets the single page composite reach the shell's edges.
        shell.setLayout(gl);
        //Obtains preference page by extension registry
        IExtensionRegistry reg = Platform.getExtensionRegistry();
        if (reg != null) {
            IExtensionPoint point = reg.getExtensionPoint("com.nortaro.xfa.ui.views.preferences.preferencepage");
            if (point != null) {
                IExtension[] exts = point.getExtensions();
                // Every element of every extension is checked, and each match overwrites page, so
                // the last match wins.
                for (int i=0; i<exts.length; i++) {
                    IConfigurationElement[] ces = exts[i].getConfigurationElements();
                    for (int j=0; j<ces.length; j++) {
                        try {
                            // If an element has no view_id, the equals call throws; the generic
                            // catch prints it and the loop moves on to the next element.
                            String view_id = ces[j].getAttribute("view_id");
                            if (view_id.equals("com.nortaro.xfa.ui.views.combinedview.CombinedView")) {
                                // The type named in the "class" attribute is created; if it is not
                                // a PreferencePage, the resulting ClassCastException is printed
                                // and skipped.
                                page = (PreferencePage)ces[j].createExecutableExtension("class");
                                String name = ces[j].getAttribute("name");
                                String id = ces[j].getAttribute("id");
                                page.setAssociatedViewId(view_id);
                                page.setName(name);
                                page.setId(id);
                            }
                        } catch (ClassCastException cce) {
                            cce.printStackTrace();
                        } catch (CoreException ce) {
                            ce.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Disposing the shell here means no empty window is left behind when no page was found.
        if (page == null) {
            shell.dispose();
            return;
        }
        preferenceComposite = new Composite(shell, SWT.NONE);
        preferenceComposite.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        preferenceComposite.setLayout(new GridLayout());
        page.createContents(preferenceComposite);
        GridData gd = new GridData(GridData.FILL_BOTH);
        preferenceComposite.setLayoutData(gd);
        // The size is a fixed 500 by 500 and is not computed from the page's contents.
        shell.setSize(500, 500);
        shell.open();
    }

    /**
     * Left empty because the action does not depend on the selection.
     */
    public void selectionChanged(IAction action, ISelection selection) {

    }
}
