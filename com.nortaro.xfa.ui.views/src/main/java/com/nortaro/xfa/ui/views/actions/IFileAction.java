/*
 * Action contract that carries a file extension, a file type and a file name as plain properties,
 * plus the string constants NEW and EDIT.
 */
package com.nortaro.xfa.ui.views.actions;

import org.eclipse.jface.action.IAction;

public interface IFileAction extends IAction {

    
    public static final String NEW = "new";
    public static final String EDIT = "edit";

    public abstract void setFileExtension(String extn);

    public abstract String getFileExtension();

    public abstract void setFileType(String type);

    public abstract String getFileType();

    public abstract void setFileName(String name);

    public abstract String getFileName();

}
