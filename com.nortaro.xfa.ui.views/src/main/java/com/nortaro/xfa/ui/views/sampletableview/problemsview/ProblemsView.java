/*
 * Builds a read-only problems table inside a labelled view, backed by the data model of the shared
 * ProblemsTableModel fetched from UIModelMgr. Once the table exists, the view registers as an
 * async observer of both the navigator model and the problems model. A navigator update carrying a
 * project with no samples, or an empty sample list, replaces the table with a message. Every other
 * update shows the table and redraws it. dispose removes both registrations.
 */
package com.nortaro.xfa.ui.views.sampletableview.problemsview;

import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.navigator.NavigatorModel;
import com.nortaro.xfa.ui.model.sampletable.ProblemsTableModel;
import com.nortaro.xfa.ui.views.LabelledView;

import java.util.List;
import java.util.Observable;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ProblemsView extends LabelledView {

	TableViewer tableViewer = null;
	
	ExtendedTable table;

	ProblemsTableModel problemsTableModel;
	
	NavigatorModel navigatorModel;

	public ProblemsView(Composite parent) {
		super(parent);
	}

	@Override
	public void createContents(Composite myArea) {
		createTable(myArea);
	}

	/**
	 * Layout has one column with zero margins and spacing, so the table fills the area edge to
	 * edge on a white background.
	 */
	private void createTable(Composite myArea) {
		try {
			GridLayout layout = new GridLayout(1, true);
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			layout.verticalSpacing = 0;
			myArea.setLayout(layout);
			myArea.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

			table = new ExtendedTable(myArea);

			// The model is looked up by its canonical class name, so this view shares the instance
			// registered under that key.
			problemsTableModel = (ProblemsTableModel) UIModelMgr.getInstance().getModel(ProblemsTableModel.class.getCanonicalName());

			DefaultTableDataModel tableModel = problemsTableModel.getTableDataModel();
			table.setDataModel(tableModel);
			table.initDefaults(ExtendedTable.TABLE);
			table.setEditingAllowed(false);// all cells are read only
			// Observers are registered only after the table has been created and given its data
			// model, so asyncUpdate can call table.redraw without finding table null.
			associateModel();
			table.refreshTable();

		} catch (Exception exc) {
			exc.printStackTrace();
		}

	}

	private void associateModel() {
		// Looked up by a literal string, which matches NavigatorModel.class.getCanonicalName()
		// only while the class keeps this package and name.
		navigatorModel = (NavigatorModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.navigator.NavigatorModel");
		navigatorModel.addAsyncObserver(this);
		problemsTableModel.addAsyncObserver(this);
	}

	@Override
	public void asyncUpdate(Observable obj, Object arg) {
		// A project with getSampleCount() of 0 shows the no-samples message; a project with 3
		// samples passes neither inner test, so the view is left as it is rather than shown.
		if (arg instanceof IProject && obj instanceof NavigatorModel) {
			IProject p = (IProject) arg;
			if (p.getSampleCount() <= 0) {
				setMessage("No samples have been added to project.");
				showMessage();
			}
		} else if (arg instanceof List && obj instanceof NavigatorModel) {
			@SuppressWarnings({ "rawtypes" })
			List selectedSamples = (List) arg;
			if (selectedSamples.size() <= 0) {
				setMessage("All Samples are hidden.");
				showMessage();
			}
		} else {
			// any other update: display the table
			showContent();
			table.redraw();
		}

	}

	public ExtendedTable getTable() {
		return table;
	}

	// call after all the samples have been added (use the async observer)
	public void synchronize() {
		problemsTableModel.synchronize();

	}
	
	/**
	 * associateModel must have set navigatorModel before this runs; after removal, neither model
	 * notifies this view again.
	 */
	@Override
	public void dispose(){
		navigatorModel.deleteObserver(this);
		problemsTableModel.deleteObserver(this);
	}
	/**
	 * Wizard titled "Fix problems" that adds no pages; performFinish returns false, so finishing
	 * is refused.
	 */
	class SolutionWizard extends Wizard{
		
		public SolutionWizard() {
			super();
			setWindowTitle("Fix problems");
		}

		@Override
		public void addPages() {
		}

		@Override
		public boolean performFinish() {
			return false;
		}
		
	}
}
