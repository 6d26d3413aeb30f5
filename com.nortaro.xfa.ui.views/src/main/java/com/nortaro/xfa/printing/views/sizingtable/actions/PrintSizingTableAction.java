/*
 * Prints the current project's sizing table from a JFace action. run() asks the user for a printer
 * and builds an XFA root page set on it. It then fills the page set from the table given to
 * setSizingTable and a page template titled with the project name, and hands it to
 * XFAPrintController to print. The project is read from the application model's view data each
 * time run() is called.
 */
package com.nortaro.xfa.printing.views.sizingtable.actions;

import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.printing.PrinterPrintMedium;
import com.nortaro.xfa.printing.XFAPageTemplate;
import com.nortaro.xfa.printing.XFAPrintController;
import com.nortaro.xfa.printing.XFARootPageSet;
import com.nortaro.xfa.printing.views.sizingtable.SizingTablePageSet;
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

public class PrintSizingTableAction extends Action
{
	/**
	 * Captured when the action is built. Display.getCurrent() yields null on a thread with no
	 * display, so the action has to be constructed on the UI thread.
	 */
	Display display = Display.getCurrent();
	
	ExtendedTable sizingTable;
	
	String projectName;

	public PrintSizingTableAction(String text) 
	{
		super(text);
	}
	
	public void setSizingTable(ExtendedTable sizingTable)
	{
		this.sizingTable = sizingTable;
	}

	public void setProjectName(String projectName)
	{
		this.projectName = projectName;
	}
	
	public void run()
	{
		Shell shell = new Shell(display, SWT.APPLICATION_MODAL);
		
		PrintDialog printDialog = new PrintDialog(shell,SWT.APPLICATION_MODAL);
		
		PrinterData printerData = printDialog.open();
		// The dialog has already returned here, so its temporary parent shell is disposed before
		// the null check; a null PrinterData means the user cancelled.
		shell.dispose();
		if(printerData == null) return;
		Printer printer = new Printer(printerData);
		
		XFARootPageSet pageSet = new XFARootPageSet(new PrinterPrintMedium(printer));
		ApplicationModel model = (ApplicationModel)UIModelMgr.getInstance().getModel(ApplicationModel.class.getCanonicalName());

		IProject project = (IProject)model.getViewData();
		
		// Replaces any name given earlier through setProjectName, so the title always uses the
		// project read just above.
		this.setProjectName(project.getName());
		
		XFAPageTemplate template = new XFAPageTemplate(new Date(), "Sizing Table : " + this.projectName, pageSet);
		
		// The instance is not stored; it is given pageSet, the table and the template.
		new SizingTablePageSet(pageSet, sizingTable, template);
		
		XFAPrintController controller = new XFAPrintController(pageSet);
		controller.setFragementPrintJob(project.isFragmentPrintJobs());
		
		controller.setupAndPrint(project.getName() + " : Sizing Table",null);
	}
}
