/*
 * Shows a list of IParameterObjectName entries and remembers the one chosen on OK. The inner
 * Provider is both content and label provider: it lists the whole array, labels each entry by
 * getName, and marks system objects with a locked icon. After the dialog closes, callers read
 * isCancelPressed, then getName and isSystemObject, all of which read the state okPressed leaves
 * behind.
 */
package com.nortaro.xfa.ui.views.library;

import com.nortaro.xfa.da.IParameterObjectName;
import com.nortaro.xfa.ui.views.ViewPlugin;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;

public class NameSelectionDialog extends ListDialog
{
   /**
    * Starts true so that any close other than OK reports a cancel; only okPressed clears it.
    */
   private boolean cancelButtonPressed = true;

   private Provider provider;

   String name;

   /**
    * Entry chosen on OK; it stays null after a cancel, or after OK with nothing selected.
    */
   private IParameterObjectName selected;

   public NameSelectionDialog(Shell parentShell,String title,String message,IParameterObjectName[] nameObjects)
   {
      super(parentShell);
      super.setTitle(title);
      // Provider.getElements ignores the input and returns the whole array, so the input only
      // needs to be set; an empty array leaves no input set.
      if ( nameObjects.length > 0 )
      {
         super.setInput(nameObjects[0]);
      }
      super.setMessage(message);
      provider = new Provider(nameObjects);
      super.setContentProvider(provider);
      super.setLabelProvider(provider);
   }

   protected void createButtonsForButtonBar(Composite parent)
   {
      super.createButtonsForButtonBar(parent);
   }

   protected void buttonPressed(int buttonId)
   {
      if (buttonId == IDialogConstants.OK_ID)
      {
         okPressed();
      }
      else
      {
         cancelButtonPressed = true;
         cancelPressed();
      }
   }

   protected void okPressed()
   {
      super.okPressed();
      // Read after super.okPressed, which fills the result from the list selection; only the first
      // element is kept, so with two entries selected the first one is taken.
      Object[] result = super.getResult();
      if ( result.length > 0 )
      {
         selected = (IParameterObjectName)result[0];
      }
      cancelButtonPressed = false;
   }

   /**
    * Null after OK with no entry chosen.
    */
   public String getName()
   {
      return selected == null ? null : selected.getName();
   }

   public boolean isSystemObject()
   {
      return selected != null && selected.isSystemObject();
   }
   public boolean isCancelPressed()
   {
      return cancelButtonPressed;
   }

   private class Provider extends LabelProvider implements IStructuredContentProvider
   {
      private IParameterObjectName[] nameObjects;
      private Image                  locked;

      public Provider(IParameterObjectName[] nameObjects)
      {
         this.nameObjects = nameObjects;
         // The provider creates and owns this image and frees it in dispose.
         locked = ViewPlugin.getImageDescriptor("icons/lockedstate.gif").createImage();
      }

      public Object[] getElements( Object inputElement )
      {
         return nameObjects;
      }

      public void inputChanged( Viewer viewer, Object oldInput, Object newInput )
      {
      }

      public void dispose()
      {
         if ( locked != null && !locked.isDisposed() )
         {
            locked.dispose();
         }
         super.dispose();
      }

      public IParameterObjectName getInput()
      {
         return selected;
      }

      public Image getImage( Object element )
      {
         return ((IParameterObjectName)element).isSystemObject() ? locked : null;
      }

      public String getText( Object element )
      {
         return ((IParameterObjectName)element).getName();
      }
   }
}
