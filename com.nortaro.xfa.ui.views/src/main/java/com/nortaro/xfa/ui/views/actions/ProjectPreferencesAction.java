/*
 * Opens a small non-modal window with two checkboxes that edit flags on the project held by the
 * application model: fragmenting print jobs, and showing quality values as images. Each checkbox
 * writes to the project as soon as it is toggled; there is no OK or Cancel. The quality-value box
 * also asks the sample table and sizing table models, where they exist, to resynchronize. The
 * action disables itself while the window is open, and when the window closes it re-enables itself
 * and frees the font and form toolkit it created.
 */
package com.nortaro.xfa.ui.views.actions;

import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ProjectPreferencesAction extends Action implements IWorkbenchWindowActionDelegate {

    /**
     * Set by init; run uses it as the parent shell, so init must come before run.
     */
    IWorkbenchWindow window;
    Button fragmentJobs;
    Button qvs;
    /**
     * Created anew on each run and disposed when that run's window closes.
     */
    Font helpfont;

    public ProjectPreferencesAction() {

    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {

    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
        this.window = window;
    }

    /**
     * Lets this object also work as a plain JFace Action, by passing itself in as the action to
     * disable and re-enable.
     */
    public void run() {
        run(((IAction)this));
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        final IAction act = action;
        // A child of the workbench window's shell, so it stays tied to that window.
        Shell shell = new Shell(window.getShell());
        shell.setText("Project Preferences");
        shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        GridLayout mainlayout = new GridLayout();
        mainlayout.horizontalSpacing = 1;
        mainlayout.verticalSpacing = 1;
        shell.setLayout(mainlayout);
        Group maincomp = new Group(shell, SWT.NONE);
        maincomp.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        maincomp.setText("Please select your preferences ");
        Composite comp = null;
        GridData d = null;
        GridData gd = null;
        Label label = null;
        maincomp.setLayoutData(new GridData());
        maincomp.setLayout(new GridLayout());
        // Italic variant of the group's font, built from the name and height of its first FontData
        // entry.
        helpfont = new Font(Display.getCurrent(), maincomp.getFont().getFontData()[0].getName(),
                maincomp.getFont().getFontData()[0].getHeight(), SWT.ITALIC);
        final FormToolkit formToolkit = new FormToolkit(shell.getDisplay());
        Form mainForm = formToolkit.createForm(maincomp);
        mainForm.getBody().setLayout(new GridLayout());
        // Read once to set the initial checkbox states; if no ApplicationModel is registered this
        // throws NullPointerException.
        IProject project = ((ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel")).getProject();
        comp = formToolkit.createComposite(mainForm.getBody());
        comp.setLayoutData(new GridData());
        comp.setLayout(new GridLayout(1, false));        
        fragmentJobs = formToolkit.createButton(comp, "Fragment Print Jobs", SWT.CHECK);
        fragmentJobs.setLayoutData(new GridData());
        label = formToolkit.createLabel(comp, 
        		"Note: If the above flag is turned on, the printing jobs will be fragmented to 10 pages each.\n" + 
        		      "If the flag is turned off, just one job will be sent to the printer." + 
        		      "Turn this flag off to print to pdf.", SWT.WRAP);
        label.setFont(helpfont);
        gd = new GridData();
        label.setLayoutData(gd);
        fragmentJobs.addSelectionListener(new SelectionAdapter() {
        	
        	// Fetches the project again at toggle time instead of reusing the one read on open, so
        	// the write goes to whichever project the model holds at that moment.
        	public void widgetSelected(SelectionEvent se) {
        		((ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel")).getProject().setFragmentPrintJobs(fragmentJobs.getSelection());
        	}
        });
        // Setting the initial state after the listener is added writes nothing back, because
        // setSelection does not fire selection events.
        fragmentJobs.setSelection(project.isFragmentPrintJobs());
        
        qvs = formToolkit.createButton(comp, "Display Quality Values as Images", SWT.CHECK);
                       
        d = new GridData();
        // A 40-pixel gap separates the second checkbox from the note under the first.
        d.verticalIndent = 40;
        qvs.setLayoutData(d);
        
        label = formToolkit.createLabel(comp, 
				"Note: If the above flag is turned on, the Quality Values will be displayed as Images\n" + 
			      "If the flag is turned off, Quality Values will be displayed as numbers.", SWT.WRAP);
        label.setFont(helpfont);
        gd = new GridData();
        label.setLayoutData(gd);
        qvs.setSelection(project.isDisplayQVAsImages());
        qvs.addSelectionListener(new SelectionAdapter() {
        	
        	public void widgetSelected(SelectionEvent se) {
        		((ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel")).getProject().setDisplayQVAsImages(qvs.getSelection());
        		// Either table model may not be registered, so each one is resynchronized only if
        		// the lookup finds it.
        		SampleTableModel stm = (SampleTableModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel");
        		if (stm != null)
        			stm.synchronize();
        		SizingTableViewModel ssttm = (SizingTableViewModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel");
        		if (ssttm != null)
        			ssttm.synchronize();
        	}
        });
        shell.addShellListener(new ShellAdapter() {

            /* (non-Javadoc)
             * @see org.eclipse.swt.events.ShellAdapter#shellClosed(org.eclipse.swt.events.ShellEvent)
             */
            @Override
            public void shellClosed(ShellEvent e) {
                // Re-enables the action so the window can be opened again, then releases this
                // run's font and toolkit.
                act.setEnabled(true);
                helpfont.dispose();
                formToolkit.dispose();
                super.shellClosed(e);
            }
            
        });
        // Disabled while the window is open, so only one preferences window exists at a time.
        action.setEnabled(false);
        // Fixed size of 515 by 230 pixels; no pack() is used, so long notes wrap inside this
        // width.
        shell.setSize(515, 230);
        shell.open();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {

    }



}
