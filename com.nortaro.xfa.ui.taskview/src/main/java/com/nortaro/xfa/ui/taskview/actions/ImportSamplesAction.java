/*
 * Workbench window action delegate that lets the user pick one or more .fsa files and hands the
 * choice to the model registered under the file navigator id in UIModelMgr. The data it passes is
 * a map from the chosen folder to the list of file names picked there.
 */
package com.nortaro.xfa.ui.taskview.actions;

import com.nortaro.xfa.ui.model.UIModelMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ImportSamplesAction implements IWorkbenchWindowActionDelegate {

  private IWorkbenchWindow window;

  public void run(IAction action) {
	  // SWT.MULTI allows several files to be selected, and getFileNames then returns all of them.
	  FileDialog fd = new FileDialog(window.getShell(), SWT.OPEN | SWT.MULTI);
	  fd.setFilterExtensions(new String[] {"*.fsa"});  
	  fd.setFilterPath("C:\\genemapper\\data\\GM3.0\\Tutorial Data\\Microsatellite");
	  
	  fd.setText("Import Samples");  
	  // open returns null on cancel, and the model is then left as it was.
	  String fname = fd.open();
	  if (fname == null)
		  return;
	  System.out.println(fd.getFilterPath());
	  // The map always has exactly one entry, keyed by the folder the files were picked from.
	  HashMap<String,List<String>> folders = new HashMap<String,List<String>>();
	  List<String>  fileNames = new ArrayList<String>();
	  // getFileNames gives names relative to the filter path, which is why the filter path is the
	  // key.
	  Object[] names=  fd.getFileNames();
	  for (int i=0; i<names.length; i++)
		  fileNames.add((String)names[i]);
	  folders.put(fd.getFilterPath(),fileNames);
	  UIModelMgr.getInstance().setModelData("com.nortaro.xfa.ui.navigatorview.FileNavigator", folders);
  }

  public void selectionChanged(IAction action, ISelection selection) {
	  System.out.println("selection changed from import samples action.");
  }

  public void dispose() {
  }

  public void init(IWorkbenchWindow window) {
    this.window = window;
  }
}
