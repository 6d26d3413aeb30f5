/*
 * Opens a separate Plot Settings window whose contents come from a preference page registered for
 * the plot view through an extension point. run looks up the page, builds a scrollable shell
 * around it and disables the action while the window is open. Closing the window re-enables the
 * action and disposes the page.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.ui.views.plotview.PlotViewPart;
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
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * @see IViewActionDelegate
 */
public class ViewPlotPreferenceAction implements IViewActionDelegate {
	PlotViewPart part;
	Composite preferenceComposite;
	PreferencePage page = null;

	/**
	 * The constructor.
	 */
	public ViewPlotPreferenceAction() {

	}

	/**
	 * @see IViewActionDelegate#init(IViewPart)
	 */
	public void init(IViewPart view) {

		part = (PlotViewPart) view;

	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(final IAction action) {

		IExtensionRegistry er = Platform.getExtensionRegistry();
		if (er != null) {
			IExtensionPoint ep = er.getExtensionPoint("com.nortaro.xfa.ui.views.preferences.preferencepage");
			if (ep != null) {
				IExtension[] exts = ep.getExtensions();
				// Every configuration element of every extension is checked; when several name the
				// plot view, the page from the last one is kept.
				for (int k = 0; k < exts.length; k++) {
					IConfigurationElement[] ce = exts[k].getConfigurationElements();
					for (int x = 0; x < ce.length; x++) {
						try {
							String viewId = ce[x].getAttribute("view_id");
							if (viewId.equals("com.nortaro.xfa.ui.sampleview.views.PlotView")) {
								this.page = (PreferencePage) ce[x].createExecutableExtension("class");
								String name = ce[x].getAttribute("name");
								String id = ce[x].getAttribute("id");
								page.setAssociatedViewId(viewId);
								this.page.setName(name);
								this.page.setId(id);
							}

						} catch (ClassCastException cce) {
							cce.printStackTrace();
						} catch (CoreException ce1) {
							ce1.printStackTrace();
						}

						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		Shell shell = new Shell(Display.getCurrent(), SWT.SHELL_TRIM);
		// The window reuses the first icon of the view's own shell.
		shell.setImage(part.getViewSite().getShell().getImages()[0]);
		shell.setText("Plot Settings");
		shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 1;
		layout.verticalSpacing = 1;
		shell.setLayout(layout);

		shell.addShellListener(new ShellAdapter() {

			@Override
			public void shellClosed(ShellEvent e) {
				// Re-enables the action that run disabled just before opening the window.
				action.setEnabled(true);

				if (ViewPlotPreferenceAction.this.page != null) {
					ViewPlotPreferenceAction.this.page.dispose();
				}

				super.shellClosed(e);
			}

		});

		ScrolledComposite sc = new ScrolledComposite(shell, SWT.V_SCROLL | SWT.H_SCROLL);
		sc.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		sc.setLayoutData(new GridData(GridData.FILL_BOTH));

		preferenceComposite = new Composite(sc, SWT.NULL);
		preferenceComposite.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		sc.setContent(preferenceComposite);

		// The page builds its controls inside the scrolled content composite.
		page.createContents(preferenceComposite);

		// Content is given a fixed size of 980 by 460 inside a shell 880 wide, so it is wider than
		// the window and can be scrolled horizontally.
		preferenceComposite.setSize(980, 460);

		// Stays disabled until the shell listener above sees the window close.
		action.setEnabled(false);
		shell.setSize(880, 460);
		shell.open();

	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {

	}

	
}
