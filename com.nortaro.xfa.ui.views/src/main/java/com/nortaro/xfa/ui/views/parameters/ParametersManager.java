/*
 * Builds and runs a modal window for managing a list of parameter objects, titled for analysis
 * methods or size standards. createPartControl lays out a New/Edit/Delete button bar above a table
 * backed by the shared ParameterTableModel, then open blocks in an event loop until the shell is
 * disposed. Each button hands its dialog work to the IParamActionRunner, and new or replaced
 * objects are written into the model before refresh redraws the table. Table selection changes
 * decide which buttons are enabled, and double-clicking a body cell also edits.
 */
package com.nortaro.xfa.ui.views.parameters;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.xfa.core.domain.INamedDataObject;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;

import de.kupzog.ktable.KTableCellDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ParametersManager {
	public static final String ANALYSIS_METHOD = "Analysis Method";

	public static final String SIZE_STANDARD = "Size Standard";

	/**
	 * Any value other than ANALYSIS_METHOD gives the size-standard title in open; the value must
	 * not be null.
	 */
	private String type = ANALYSIS_METHOD;
	
	private Shell parent;
	private Button newButton;
	private Button editButton;
	private Button deleteButton;
	private IParamActionRunner runner;

	private ExtendedTable table;

	private String modelID;
	private ParameterTableModel dataModel;

	public ParametersManager(Shell parent, IParamActionRunner runner, String type, String modelID, ParameterTableModel dataModel) {
		this.type = type;
		this.parent = parent;
		this.runner = runner;
		this.dataModel = dataModel;
		this.modelID = modelID;
	}
	
	public Shell getShell() {
		return parent;
	}

	/**
	 * init must run first because open only shows the shell; open does not return until the window
	 * is closed.
	 */
	public void createPartControl() {
		init();
		open();
	}

	
	private void init() {
		// A single column stacks the button bar above the table, and zero margins and spacing let
		// the table reach the shell edges.
		GridLayout layout = new GridLayout(1, true);
		layout.marginWidth=0;
		layout.marginHeight=0;
		layout.verticalSpacing=0;
		parent.setLayout(layout);
		
		parent.setSize(800, 600);
		
		Composite actionPane = new Composite(parent, SWT.NONE);
		Composite navigatorPane = new Composite(parent, SWT.NONE);

		createActionPane(actionPane);
		createTable(navigatorPane);
		
		actionPane.layout();
		navigatorPane.layout();
		
		parent.layout();
	}
	
	public void open() {
		if (type.equals(ANALYSIS_METHOD)) {
			parent.setText("Manage Analysis Methods");
		}
		else {
			parent.setText("Manage Size Standards");
		}

		
		parent.setLocation(GAPlatform.getInstance().getCurrent().getWorkAreaLocation());

		parent.open();
		Display display = parent.getDisplay();		
		// This nested event loop dispatches events, sleeping when none are pending, until the
		// shell is disposed, which makes the call modal for its caller.
		while (!parent.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}		
	}

	/**
	 * Creates the New/Edit/Delete button bar.
	 */
	private void createActionPane(Composite parent) {
		GridLayout layout = new GridLayout(3, true);
		layout.marginWidth=0;
		layout.marginHeight=0;
		layout.marginTop=10;
		layout.marginLeft=10;
		layout.marginBottom=10;
		layout.horizontalSpacing=10;
		parent.setLayout(layout);
		
		GridData gd = new GridData();
		// Size hints shared by all three buttons. Edit and Delete get their own GridData with the
		// same hints, because SWT layout data must not be shared between controls.
		gd.heightHint=20;
		gd.widthHint=60;

		newButton = new Button(parent, SWT.PUSH);
		// The ampersand marks N as the button's mnemonic letter.
		newButton.setText("&New"); 
		newButton.setLayoutData(gd);

		newButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				processNew(runner.newParam(ParametersManager.this.parent));
			}			
		});
		
		editButton =new Button(parent, SWT.PUSH);
		editButton.setText("&Edit");
		editButton.setLayoutData(new GridData(gd.widthHint, gd.heightHint));
		// Edit and Delete start disabled until the table has a selection.
		editButton.setEnabled(false);
		editButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				doEdit();
			}			
		});
		
		deleteButton =new Button(parent, SWT.PUSH);
		deleteButton.setText("&Delete");
		deleteButton.setLayoutData(new GridData(gd.widthHint, gd.heightHint));
		deleteButton.setEnabled(false);
		deleteButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteRows();
			}
		});
	}
		
	public void processNew(INamedDataObject dataObject) {
		// A null result from the runner leaves the model and the table unchanged.
		if (dataObject!=null) {
			dataModel.addData(dataObject);
			refresh();
		}
	}

	private void deleteRows() {
		int[] rows = table.getSelectedRows();
		List<Object> dataObjects = new ArrayList<Object>();
		// Row objects are read through the table's data model wrapper. Null rows are skipped, and
		// the rest go to the runner as one List whose return value is not used.
		for (int i=0; i<rows.length; i++) {
			Object dataObject = table.getDataModel().getTableDataModel().getRowObject(rows[i]);
			if (dataObject!=null) {
				dataObjects.add(dataObject);
			}
		}
		runner.deleteParam(parent, dataObjects);
	}

	private void doEdit() {
		// Uses the first selected row; the Edit button is enabled only when exactly one row is
		// selected.
		int row = table.getSelectedRows()[0];
		Object dataObject = table.getDataModel().getTableDataModel().getRowObject(row);
		INamedDataObject modified = runner.editParam(parent, dataObject);
		// Only a new, different object replaces the row; if the runner returns null or the same
		// instance, the model and table stay as they are.
		if (modified!=null && modified!=dataObject) {
			dataModel.setData(row, modified);
			refresh();
		}
	}	

	private void createTable(Composite navigatorPane) {
		GridLayout layout =new GridLayout(1, true);
		layout.marginWidth=0;
		layout.marginHeight=0;
		layout.verticalSpacing=0;

		navigatorPane.setLayout(layout);
		navigatorPane.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		navigatorPane.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		table = new ExtendedTable(navigatorPane, 1073874690);

		DefaultTableDataModel model = new DefaultTableDataModel(modelID, dataModel);
		table.setDataModel(model);
		table.initDefaults(ExtendedTable.GRID);
		table.setAutoTooltip(true);
		
		table.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Delete works on any selection, Edit only on a single row
				int[] rows = table.getSelectedRows();
				if (rows==null || rows.length<1) {
					deleteButton.setEnabled(false);
					editButton.setEnabled(false);
				}
				else {
					deleteButton.setEnabled(true);
					if (rows.length==1) {
						editButton.setEnabled(true);
					}
					else {
						editButton.setEnabled(false);
					}
				}
			}
		});
		
		table.addCellDoubleClickListener(new KTableCellDoubleClickListener() {
			
			// Double-clicks on fixed cells do nothing. Body cells ignore col and row and edit the
			// selected row through doEdit.
			@Override
			public void fixedCellDoubleClicked(int col, int row, int statemask) {}
			
			@Override
			public void cellDoubleClicked(int col, int row, int statemask) {
				doEdit();				
			}
		});
	}
	
	
	public void refresh() {
		// Called after rows are added or removed, so the table picks up the changed model before
		// redrawing. The selection is cleared because the row indexes change, and the listeners
		// are told so that Edit and Delete are disabled again.
		table.getDataModel().refresh();
		table.clearSelection();
		table.setSelection(null);
		table.redraw();
	}	
}
