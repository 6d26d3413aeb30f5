package com.nortaro.xfa.application.ui.actions;

import com.nortaro.xfa.library.exporter.ExporterExtensionProcessor;
import com.nortaro.xfa.library.exporter.ExporterExtensionProcessor.ExporterDefinition;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Exports the application model's combined table; the chosen path is kept in fileName.
 */
public class ExportCombinedTable implements IWorkbenchWindowActionDelegate {

	IWorkbenchWindow window;
	protected String fileType;
	protected String fileName;
	protected String fileExtension;
	private static final String TITLE = "Export Combined Table";

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		//intentionally left blank
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Collection<ExporterDefinition> options = ExporterExtensionProcessor.getExportDefinition();
		Iterator<ExporterDefinition> optionIt = options.iterator();
		// The two arrays run in parallel, one entry per exporter, in collection order. For
		// example, an extension ".txt" becomes the filter "*.txt".
		String[] filterExtension = new String[options.size()];
		String[] filterNames = new String[options.size()];
		int index = 0;
		while (optionIt.hasNext()) {
			ExporterDefinition ed = optionIt.next();
			filterExtension[index] = "*" + ed.getFileExtension();
			filterNames[index] = ed.description;
			index++;
		}
		// The result comes back through fileName, which is null when the dialog is cancelled.
		askForFileName(activeWorkbenchWindow.getShell(), filterExtension, filterNames, null);
		// Check whether file name is valid.
		if (fileName == null)
			return;

		//retrieve extension and decide the exporter to be used
		String name = new File(fileName).getName();
		int indexOfTheLastDot = name.lastIndexOf(".");
		// Everything from the last dot in the file's own name is the exporter key, e.g.
		// "/out/v1.2/table.txt" gives ".txt". A name with no dot gets the default exporter.
		String extension = indexOfTheLastDot < 0 ? "" : name.substring(indexOfTheLastDot);
		File file = new File(fileName);
		// now if file already exists, ask for confirmation.
		if (file.exists()) {
			if (!MessageDialog.openQuestion(activeWorkbenchWindow.getShell(), TITLE,
					"This file already exists.  Do you want to overwrite?")) {
				return;
			}
		}
		//now export the combined table
		ApplicationModel model = (ApplicationModel) UIModelMgr.getInstance().getModel(
				"com.nortaro.xfa.ui.model.ApplicationModel");
		// Needs a registered application model and an exporter for the derived extension.
		ExporterExtensionProcessor.getExporterForExtension(extension).exportToFile(
				model.getCombinedTableExportable(), file);
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		//intentionally left blank
	}

	/**
	 * This method asks user to enter the file name
	 * 
	 * @param shell
	 *            the shell
	 * @param filterExtension
	 *            filter extensions
	 * @param filterNames
	 *            filter names
	 * @param filterPath
	 *            the initial directory of the dialog
	 */
	public void askForFileName(Shell shell, String[] filterExtension, String[] filterNames,
			String filterPath) {

		// ask the user where to save the file
		FileDialog d = new FileDialog(shell, SWT.SAVE);
		d.setText(TITLE);
		d.setFilterExtensions(filterExtension);
		d.setFilterNames(filterNames);
		// A null path leaves the dialog's own default directory.
		d.setFilterPath(filterPath);
		fileName = d.open();
		if (fileName == null) {
			return; // file dialog was canceled
		}
	}

	/**
	 * Set the file extension
	 * 
	 * @param fileExtension
	 *            file extension
	 */
	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	/**
	 * Returns the file extension
	 * 
	 * @return file extension
	 */
	public String getFileExtension() {
		return fileExtension;
	}

	/**
	 * Set the file type
	 * 
	 * @param fileType
	 *            file type
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/**
	 * Returns the file type
	 * 
	 * @return fileType file type
	 */
	public String getFileType() {
		return fileType;
	}

	/**
	 * Set the file name
	 * 
	 * @param fileName
	 *            file name
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Returns file name
	 * 
	 * @return fileName file name
	 */
	public String getFileName() {
		return fileName;
	}

}
