/*
 * Toolbar push button that opens a separate shell showing the preference page contributed for the
 * sizing table view. Each click scans the extensions of the preference-page extension point for a
 * configuration element whose view_id names the sizing table view, then creates that element's
 * class and sets its view id, name and id. If no page is found, the shell is disposed unopened.
 * Otherwise the page fills the shell, and the button stays disabled until the shell closes, when
 * the page is disposed. The button image is disposed together with the button.
 */
package com.nortaro.xfa.ui.views.sizingtableview.actions;

import com.nortaro.xfa.ui.views.ViewPlugin;
import com.nortaro.xfa.ui.views.actions.ButtonControlContributionItem;
import com.nortaro.xfa.ui.views.preferences.page.PreferencePage;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action to invoke table settings dialog
 */

public class EditSizingPreferencesToolAction extends ButtonControlContributionItem {
	/**
	 * Shared between the click handler and the shell-close listener, which disposes whichever page
	 * this holds when the shell closes.
	 */
	PreferencePage page;
	/**
	 * Created at construction; associateListeners creates a fresh one if this image was already
	 * disposed along with an earlier button.
	 */
	Image image = ViewPlugin.getImageDescriptor("newicons/Table_Manager.gif").createImage();
	public EditSizingPreferencesToolAction() {
		super("...", IAction.AS_PUSH_BUTTON, "...", true);
	}

	@Override
	public void associateListeners() {
		getButton().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				final Shell shell = new Shell(Display.getCurrent(), SWT.SHELL_TRIM);
				shell.setText("Sizing Table Settings");
				GridLayout layout = new GridLayout();
				layout.horizontalSpacing = 0;
				layout.verticalSpacing = 0;
				layout.marginTop = 0;
				layout.marginWidth = 0;
				layout.marginHeight = 0;
				shell.setLayout(layout);
				
				// Find the preference page contributed for the sizing table view
				page = null;
				IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
				if (extensionRegistry != null) {

					IExtensionPoint extensionPoint = extensionRegistry
							.getExtensionPoint("com.nortaro.xfa.ui.views.preferences.preferencepage");

					if (extensionPoint != null) {
						IExtension[] extensions = extensionPoint.getExtensions();
						for (int i = 0; i < extensions.length; i++) {

							IConfigurationElement[] elements = extensions[i].getConfigurationElements();
							for (int j = 0; j < elements.length; j++) {

								try {

									// An element without view_id returns null here; the resulting
									// exception is caught by the generic handler below, printed,
									// and the scan moves on to the next element.
									String associatedViewId = elements[j].getAttribute("view_id");
									if (associatedViewId.equals("com.nortaro.xfa.ui.sampleview.views.SizingTableView")) {
										page = (PreferencePage) elements[j].createExecutableExtension("class");
										String pageName = elements[j].getAttribute("name");
										String id = elements[j].getAttribute("id");
										page.setAssociatedViewId(associatedViewId);
										page.setName(pageName);
										page.setId(id);

									}

								} catch (ClassCastException e1) {
									e1.printStackTrace();
								} catch (CoreException e2) {

									e2.printStackTrace();
								} catch (Exception exc) {
									exc.printStackTrace();
								}
							}

						}
					}
				}
				// Closing the shell re-enables the button and disposes the page before the default
				// close handling runs.
				shell.addShellListener(new ShellAdapter() {
					public void shellClosed(ShellEvent event) {
						if (getButton() != null) {
							getButton().setEnabled(true);
						}
						if (page != null) {
							page.dispose();
						}
						super.shellClosed(event);
					}
				});
				// Without a matching page nothing opens and the button stays enabled.
				if (page == null) {
					shell.dispose();
					return;
				}
				page.createContents(shell);
				shell.setSize(640, 500);
				// Disabling the button stops a second settings shell from opening while this one
				// is up.
				if (getButton() != null) {
					getButton().setEnabled(false);
				}
				shell.open();

			}
		});
		if (image.isDisposed()) {
			image = ViewPlugin.getImageDescriptor("newicons/Table_Manager.gif").createImage();
		}
		final Image buttonImage = image;
		getButton().setImage(buttonImage);
		// The listener disposes the exact image set on this button, so the image lives exactly as
		// long as the button.
		getButton().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				buttonImage.dispose();
			}
		});
		setTooltipText("Edit Table Settings");
	}
}
