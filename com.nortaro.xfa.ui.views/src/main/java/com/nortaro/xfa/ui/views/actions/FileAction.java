/*
 * Holds a file extension, a file type and a file name for an action, and can fill the name in from
 * an SWT open dialog.
 */
package com.nortaro.xfa.ui.views.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class FileAction extends Action implements IFileAction {
    protected String fileExtension;
    protected String fileType;
    protected String fileName;

    public FileAction() {
        super();
    }

    public void setFileExtension(String extn) {
        fileExtension = extn;

    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileType(String type) {
        fileType = type;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileName(String name) {
        fileName = name;

    }

    public String getFileName() {
        return fileName;
    }
    
    /**
     * The fileExtension parameter shadows the field, which stays unchanged. fileName becomes the
     * chosen path, or null if the user cancels, replacing any earlier name. The extension and name
     * arrays are paired by index as dialog filters.
     */
    public void askForFileName(Shell shell, String[] fileExtension, String[] fileTypes, String dir) {
        FileDialog fileDialog = new FileDialog(shell, SWT.OPEN);
        fileDialog.setText("Open");
        fileDialog.setFilterExtensions(fileExtension);
        fileDialog.setFilterNames(fileTypes);
        fileDialog.setFilterPath(dir);
        fileName = fileDialog.open();
        
    }
}
