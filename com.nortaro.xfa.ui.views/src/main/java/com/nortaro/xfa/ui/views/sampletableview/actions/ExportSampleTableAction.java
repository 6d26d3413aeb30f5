/*
 * Exports the sample table model's data to a file the user picks. run builds the save dialog's
 * filters from the registered exporter definitions, asks for a path, asks before overwriting an
 * existing file, then picks an exporter by the path's extension and hands it the model's
 * exportable data. The path passes from askForFileName to run through the fileName field, so run
 * reads it only after the dialog has set it. The model is looked up by its class name through
 * UIModelMgr when the export runs.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.library.exporter.ExporterExtensionProcessor;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ExportSampleTableAction extends Action
{
   private static final String TITLE = "Export Sample Table";
   Display display = Display.getCurrent();
   ExtendedTable sampleTable;
   String projectName;
   protected String fileType;
   protected String fileName;
   protected String fileExtension;
   
   public ExportSampleTableAction()
   {
      super();
   }

   public void setSampleTable(ExtendedTable table)
   {
      sampleTable = table;
   }

   public void setProjectName(String name)
   {
      projectName = name;
   }

   /* (non-Javadoc)
    * @see org.eclipse.jface.action.Action#run()
    */
   @Override
   public void run()
   {
      IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

      Collection exporterDefinitions =
         ExporterExtensionProcessor.getExportDefinition();
      
      Iterator iter = exporterDefinitions.iterator();

      // Manually create the lists of file extensions and descriptions
      String[] filterExtensions = new String[exporterDefinitions.size()];
      // The two arrays get one slot per definition in iteration order, so the dialog pairs
      // filterExtensions[i] with filterNames[i]; each filter is "*" followed by that definition's
      // extension.
      String[] filterNames = new String[exporterDefinitions.size()];
      int i=0;
      while (iter.hasNext())
      {
         ExporterExtensionProcessor.ExporterDefinition def =
            (ExporterExtensionProcessor.ExporterDefinition) iter.next();
         filterExtensions[i] = "*" + def.getFileExtension();
         filterNames[i] = def.description;
         i++;
      }
      
      // Ask the user where to save the export
      askForFileName(window.getShell(), filterExtensions, filterNames, null);
      
      // A null fileName means the dialog was cancelled, and nothing is written.
      if (fileName == null)
      {
         return;
      }
      
      // The extension starts at the last dot of the path; a path with no dot gets the
      // default exporter
      int dotIndex = fileName.lastIndexOf(".");
      
      // The extension is taken from the whole path, so a dot in a folder name counts: for
      // "/out.d/report", lastIndexOf gives 4 and the extension becomes ".d/report".
      String extension = dotIndex < 0 ? "" : fileName.substring(dotIndex);
      File file = new File(fileName);
      
      // File already exists; ask for permission to overwrite
      if (file.exists())
      {
         // openQuestion returns false for No or for a closed dialog, which ends the run with the
         // file untouched.
         if (!MessageDialog.openQuestion(window.getShell(),    
                                         TITLE,    
                                         "This file already exists.  " +
                                         "Do you want to overwrite?"))
         {
            return;
         }
      }
      
      // Get the Exporter associated with this file type
      ExporterExtensionProcessor.getExporterForExtension(extension).exportToFile(
            ((SampleTableModel)UIModelMgr.getInstance().
               getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel")).getTableDataModel().getExportable(), file);
   }

   /**
    * Prompts the user for the file name and extension of the export file.
    * @param shell 
    * @param filterExtensions
    * @param filterNames
    * @param filterPath
    */
   public void askForFileName(Shell shell, String[] filterExtensions, 
                              String[] filterNames, String filterPath)
   {
      // The SAVE style lets the user type a path that does not exist yet.
      FileDialog dialog = new FileDialog(shell, SWT.SAVE);
      dialog.setText(TITLE);
      dialog.setFilterExtensions(filterExtensions);
      dialog.setFilterNames(filterNames);
      dialog.setFilterPath(filterPath);
      // open returns the chosen path or null on cancel; run reads the result from fileName, so any
      // value set through setFileName is replaced here.
      fileName = dialog.open();

      if (fileName == null)
      {
         return;
      }
   }
   
   public void setFileExtension(String fileExtension)
   {
      this.fileExtension = fileExtension;
   }

   public String getFileExtension()
   {
      return fileExtension;
   }

   public void setFileType(String fileType)
   {
      this.fileType = fileType;
   }

   public String getFileType()
   {
      return fileType;
   }

   /**
    * Any value set here is overwritten by askForFileName the next time run executes.
    */
   public void setFileName(String fileName)
   {
      this.fileName = fileName;
   }

   public String getFileName()
   {
      return fileName;
   }
}
