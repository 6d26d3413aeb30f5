package com.nortaro.xfa.ui.views.library;

import com.nortaro.xfa.library.util.EntityNameValidator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SaveAsDialog extends MessageDialog
{
   private boolean cancelButtonPressed = true;

   String name;

   private INameValidator validator;

   private Shell parent;

   protected Text nameTxt;

   public SaveAsDialog(Shell parentShell,String message,INameValidator validator)
   {
      super(parentShell,
          "Save As",
          null,
          message,
          MessageDialog.QUESTION,
          new String[] { IDialogConstants.OK_LABEL,IDialogConstants.CANCEL_LABEL },
          0);
      this.parent = parentShell;
      this.validator = validator;
   }

   public SaveAsDialog(Shell parentShell,String message,int style,INameValidator validator)
   {
      super(parentShell,
          "Save As",
          null,
          message,
          style,
          new String[] { IDialogConstants.OK_LABEL,IDialogConstants.CANCEL_LABEL },
          0);
      this.parent = parentShell;
      this.validator = validator;
   }

   protected void createButtonsForButtonBar(Composite parent)
   {
      super.createButtonsForButtonBar(parent);
      Button okButton = getButton(IDialogConstants.OK_ID);
      okButton.setEnabled(false);
   }

   protected void handleShellCloseEvent()
   {
      cancelButtonPressed = true;
      super.handleShellCloseEvent();
      cancelPressed();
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
      char badCharacter = EntityNameValidator.badCharacter(nameTyped());
      if ( badCharacter != '\u0000' )
      {
         MessageDialog.openError(parent.getShell(), "", EntityNameValidator.composeMessage(badCharacter));
         nameTxt.setFocus();         
      }
      else if(validator.isPathLong(nameTyped()))
      {
         MessageDialog.openError(parent.getShell(),
             "Save As Error",
             "The length of the entire file path should not exceed 260 characters. Please enter another name.");
         nameTxt.setText("");
         nameTxt.setFocus();
      }
      else if ( !validator.isNameUnique(nameTyped()) )
      {
         MessageDialog.openError(parent.getShell(),
             "Save As Error",
             "'" + nameTyped() + "' is already in use. Please enter another name.");
         nameTxt.setText("");
         nameTxt.setFocus();
      }
      else
      {
         name = nameTyped();
         cancelButtonPressed = false;
         super.okPressed();
      }
   }

   protected Control createCustomArea(Composite parent)
   {
      Composite c = new Composite(parent,SWT.NONE);
      GridLayout layout = new GridLayout();
      layout.numColumns = 1;
      c.setLayout(layout);
      nameTxt = new Text(c,SWT.BORDER | SWT.SINGLE | SWT.WRAP);
      nameTxt.addVerifyListener(new VerifyListener()
      {
         public void verifyText( VerifyEvent e )
         {
            if( ( e.text != null ) && ( e.text.trim().length() == 0 ) )
            {
               // see if the button has been created yet
               if ( getButton(IDialogConstants.OK_ID) != null )
               {
                  getButton(IDialogConstants.OK_ID).setEnabled(false);
               }
            }
         }
      });
      nameTxt.addKeyListener(new KeyListener()
      {
         public void keyPressed( KeyEvent e )
         {
            char keyPressed = e.character;
            
            if ( EntityNameValidator.isBadCharacter(keyPressed) )
            {
               MessageDialog.openError(parent.getShell(), "", EntityNameValidator.composeMessage(keyPressed));
            }         
         }

         public void keyReleased( KeyEvent e )
         {  
            getButton(IDialogConstants.OK_ID).setEnabled(nameTxt.getText().trim().length() > 0);
         }
      });
      GridData gd = new GridData();
      gd.horizontalSpan = 1;
      gd.horizontalIndent = 40;
      gd.widthHint = 150;
      gd.grabExcessHorizontalSpace = true;
      nameTxt.setLayoutData(gd);
      return c;
   }

   public String getName()
   {
      return name;
   }

   protected String nameTyped()
   {
      return nameTxt.getText().trim();
   }

   public boolean isCancelPressed()
   {
      return cancelButtonPressed;
   }
}
