/*
 * Adds a toolbar push button that opens the sample table settings in a window of its own. On each
 * click it scans the preference page extension point for an entry whose view_id names the combined
 * view, creates that page from its class attribute, and shows it in a new 640 by 500 shell. The
 * button is disabled while that shell is open; when the shell closes the button is enabled again
 * and the page is disposed. The button image is made per button and disposed together with it.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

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

public class EditSamplePreferencesToolAction extends ButtonControlContributionItem
{
   /**
    * The image is put on the button in associateListeners and disposed with that button; a
    * button created later gets a new one.
    */
   Image image = 
      ViewPlugin.getImageDescriptor("newicons/Table_Manager.gif").createImage();

   /**
    * Holds the page of the latest click; it is set to null at the start of every click and
    * disposed when that click's shell closes.
    */
   PreferencePage page;
   
   public EditSamplePreferencesToolAction()
   {
      super("...", IAction.AS_PUSH_BUTTON, "...", true);
   }

   @Override
   public void associateListeners()
   {
      getButton().addSelectionListener(new SelectionAdapter()
     {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            Shell shell = new Shell(Display.getCurrent(), SWT.SHELL_TRIM);

            // Uses the first icon of the button's own shell, so that shell is expected to have at
            // least one image.
            shell.setImage(getButton().getShell().getImages()[0]);
            shell.setText("Sample Table Settings");
            
            // With no spacing or margins, the page's contents reach the edges of the shell.
            GridLayout layout = new GridLayout();
            layout.horizontalSpacing = 0;
            layout.verticalSpacing = 0;
            layout.marginTop = 0;
            layout.marginWidth = 0;
            layout.marginHeight = 0;
            
            shell.setLayout(layout);
            
            // Find the preference page
            page = null;
            IExtensionRegistry registry = Platform.getExtensionRegistry();
            if(registry != null)
            {
               IExtensionPoint projectServicesExtension =
                  registry.getExtensionPoint("com.nortaro.xfa.ui.views.preferences.preferencepage");

               if(projectServicesExtension != null)
               {
                  IExtension[] extensions = projectServicesExtension.getExtensions();
                  
                  // Every matching element reassigns page, so if several entries name the combined
                  // view, the last one scanned is the one shown.
                  for(int n=0; n<extensions.length; n++)
                  {
                     IExtension extension = extensions[n];
                     IConfigurationElement[] elements = extension.getConfigurationElements();
                  
                     for(int m=0; m<elements.length; m++)
                     {
                        try
                        {
                           // When an element has no view_id, getAttribute gives null and equals
                           // throws; the generic catch below prints the stack trace and the loop
                           // goes on with the next element.
                           String viewId = elements[m].getAttribute("view_id");
   
                           if(viewId.equals("com.nortaro.xfa.ui.views.combinedview.CombinedView"))
                           {
                              page = (PreferencePage)
                                 elements[m].createExecutableExtension("class");
      
                              String name = elements[m].getAttribute("name");
                              String id = elements[m].getAttribute("id");
                            
                              // The page is created through its no-argument constructor, so its
                              // view id, name and id come from the extension's attributes.
                              page.setAssociatedViewId(viewId);
                              page.setName(name);
                              page.setId(id);
                           }
                           }
                           catch(ClassCastException ex)
                           {
                              ex.printStackTrace();
                           }
                           catch (CoreException ex)
                           {
                              ex.printStackTrace();
                           }
                           catch (Exception ex)
                           {
                              ex.printStackTrace();
                           }
                        }
                     }
                  }
               }
               // The listener is added before the null check below; when no page is found, the
               // shell is disposed without ever being opened.
               shell.addShellListener(new ShellAdapter() {

                  @Override
                  public void shellClosed(ShellEvent e)
                  {
                     // Re-enabling undoes the disabling done just before the shell opens.
                     if(getButton() != null)
                        getButton().setEnabled(true);

                     // Dispose of the preference page
                     if(page != null)
                        page.dispose();
                     super.shellClosed(e);
                  }
                  
               });
               
               // With no matching page there is nothing to show: the empty shell is dropped and
               // the button stays enabled.
               if(page == null)
               {
                  shell.dispose();
                  return;
               }
               page.createContents(shell);
               shell.setSize(640, 500);
               
               // Keeps a second settings window from opening while this one is up.
               if(getButton() != null)
                  getButton().setEnabled(false);
               shell.open();
            }
         });

      if(image.isDisposed())
         image = ViewPlugin.getImageDescriptor("newicons/Table_Manager.gif").createImage();
      getButton().setImage(image);
      getButton().addDisposeListener(new DisposeListener()
      {
         @Override
         public void widgetDisposed(DisposeEvent e)
         {
            // The null and isDisposed checks keep the dispose listener from disposing the image
            // twice.
            if(image != null && !image.isDisposed())
               image.dispose();
         }
      });
      // Set after the button exists, so the tooltip reaches that button.
      setTooltipText("Edit Table Settings");
   }
}
