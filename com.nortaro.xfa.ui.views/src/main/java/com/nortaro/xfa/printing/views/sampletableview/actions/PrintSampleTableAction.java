/*
 * Prints the sample table. A print dialog picks the printer and a root page set is built on it.
 * The current project's name titles the page template. A SampleTablePageSet wraps the table given
 * through setSampleTable, and an XFAPrintController then prints the root page set. run passes
 * whatever table was set, so setSampleTable belongs before run.
 */
package com.nortaro.xfa.printing.views.sampletableview.actions;

import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.printing.PrinterPrintMedium;
import com.nortaro.xfa.printing.XFAPageTemplate;
import com.nortaro.xfa.printing.XFAPrintController;
import com.nortaro.xfa.printing.XFARootPageSet;
import com.nortaro.xfa.printing.views.sampletableview.SampleTablePageSet;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;

import java.util.Date;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class PrintSampleTableAction extends Action {

	Display display = Display.getCurrent();
	ExtendedTable sampleTable;
	String projectName;

	public PrintSampleTableAction(String name){
		super(name);
	}
	
	public void setSampleTable(ExtendedTable sampleTable){
		this.sampleTable = sampleTable; 
	}

	public void setProjectName(String name){
		this.projectName = name;
	}

	public void run(){
		Shell shell = new Shell(display,SWT.APPLICATION_MODAL);
		PrinterData data = new PrintDialog(shell, SWT.APPLICATION_MODAL).open();
		shell.dispose();
		// Returning on null skips printing when the dialog is cancelled; the shell is already
		// disposed by this point.
		if (data == null) return;
		Printer printer =  new Printer (data);
		PrinterPrintMedium printMedium = new PrinterPrintMedium(printer);
		XFARootPageSet rootPageSet = new XFARootPageSet(printMedium);

		ApplicationModel appModel = (ApplicationModel)UIModelMgr.getInstance().getModel(ApplicationModel.class.getName());		
		// The project is cast from the model's view data, so run expects that view data to be an
		// IProject.
		IProject project = (IProject)appModel.getViewData();
		
		// Overwrites any name set earlier; the template title becomes "Sample Table : " followed
		// by that name.
		setProjectName(project.getName());
		XFAPageTemplate template = new XFAPageTemplate(new Date(), "Sample Table : " + projectName,	rootPageSet);

		// The local is not read again; the controller is built only from rootPageSet, which this
		// page set receives.
		SampleTablePageSet page = new SampleTablePageSet(rootPageSet, sampleTable, template);
		
		XFAPrintController controller = new XFAPrintController(rootPageSet);
		// Fragmented printing follows the project's own setting.
		controller.setFragementPrintJob(project.isFragmentPrintJobs());
		// The job name is the project name followed by " : Sample Table".
		controller.setupAndPrint(project.getName()+" : Sample Table", null);
		
		return;
	}
}
