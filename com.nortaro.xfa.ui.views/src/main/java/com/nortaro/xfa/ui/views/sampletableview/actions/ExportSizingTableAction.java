package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.library.exporter.ExporterExtensionProcessor;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel;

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

/**
 * Exports the sizing table view model's exportable data to a file. The exporter is picked by the
 * extension of the chosen file name among the registered exporters.
 */
public class ExportSizingTableAction extends Action
{
   private static final String TITLE = "Export Sizing Table";
   Display display = Display.getCurrent();
   ExtendedTable sizingTable;
   String projectName;
   protected String fileType;
   protected String fileName;
   protected String fileExtension;
   
   public ExportSizingTableAction()
   {
      super();
   }

   public void setSizingTable(ExtendedTable table)
   {
      sizingTable = table;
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

      // One filter per exporter definition. Both arrays are sized from the same collection, so
      // each pattern lines up with its description.
      Collection exporterDefinitions =
         ExporterExtensionProcessor.getExportDefinition();
      
      Iterator iter = exporterDefinitions.iterator();

      // Manually create the lists of file extensions and descriptions
      String[] filterExtensions = new String[exporterDefinitions.size()];
      String[] filterNames = new String[exporterDefinitions.size()];
      int i=0;
      while (iter.hasNext())
      {
         ExporterExtensionProcessor.ExporterDefinition def =
            (ExporterExtensionProcessor.ExporterDefinition) iter.next();
         // An exporter extension of ".txt" gives the filter pattern "*.txt".
         filterExtensions[i] = "*" + def.getFileExtension();
         filterNames[i] = def.description;
         i++;
      }
      
      // Ask the user where to save the export
      askForFileName(window.getShell(), filterExtensions, filterNames, null);
      
      // Null means the user cancelled the save dialog.
      if (fileName == null)
      {
         return;
      }
      
      // The extension starts at the last dot of the path; a path with no dot gets the
      // default exporter
      int dotIndex = fileName.lastIndexOf(".");
      
      // For "out/sizing.txt" this yields ".txt", dot included, the key used to look up the
      // exporter.
      String extension = dotIndex < 0 ? "" : fileName.substring(dotIndex);
      File file = new File(fileName);
      
      // File already exists; ask for permission to overwrite
      if (file.exists())
      {
         // If the user declines, nothing is written.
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
            ((SizingTableViewModel)UIModelMgr.getInstance().
               getModel("com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel")).getDataModel().getExportable(), file);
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
      // The result goes into fileName for run() to read, and is null on cancel.
      FileDialog dialog = new FileDialog(shell, SWT.SAVE);
      dialog.setText(TITLE);
      dialog.setFilterExtensions(filterExtensions);
      dialog.setFilterNames(filterNames);
      dialog.setFilterPath(filterPath);
      fileName = dialog.open();

      if (fileName == null)
      {
         return;
      }
   }
}
