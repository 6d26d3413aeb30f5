/*
 * Opens a resizable dialog that lists the settings of a source ExtendedTable and lets the user
 * edit and apply them. open builds a second ExtendedTable backed by a TableSettingsDataModel
 * loaded from the source table, with a checkbox, combo and text editor on settings columns 1 to 3.
 * Apply writes the edited records to the source table and reloads them from it. Close disposes the
 * shell, which ends the event loop inside open.
 */
package com.nortaro.xfa.extendedtable.view;

import de.kupzog.ktable.editors.KTableCellEditorCheckbox;
import de.kupzog.ktable.editors.KTableCellEditorText;
import de.kupzog.ktable.renderers.CheckableCellRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Display details of the custom table settings.
 * 
 */
public class TableSettingsView {

    /**
     * Shared between open and the Apply listener, which reads the edited records from it.
     */
    private TableSettingsDataModel tableSettingsDataModel;
    /**
     * The source table whose settings are shown and changed; the dialog's own table is a separate
     * local in open.
     */
    private ExtendedTable table;

    public TableSettingsView(ExtendedTable extendedTable) {
        table = extendedTable;
    }

    public ExtendedTable getTable(){
        return table;
    }
    
    /**
     * Open the View
     */
    public void open() {
        // setup ktable
        Shell shell = new Shell(getTable().getDisplay(), SWT.DIALOG_TRIM | SWT.RESIZE);
        shell.setSize(500, 400);
        shell.setText("Table Settings");
        Display display = shell.getDisplay();
        
        GridLayout shellLayout = new GridLayout();
        shellLayout.marginLeft=0;
        shellLayout.marginRight=0;
        shellLayout.marginTop=0;
        shellLayout.marginBottom=0;
        
        Composite parent = new Composite(shell, SWT.BORDER);
        parent.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
        parent.setLayout(new GridLayout());
        // This local shadows the field: it is the dialog's settings table, while getTable() still
        // returns the source table.
        ExtendedTable table = new ExtendedTable(parent);

        table.addCellEditor(1,new KTableCellEditorCheckbox());
        table.addCellRenderer(1,new CheckableCellRenderer(80));

        EKTableCellEditorCombo cellEditorCombo = new EKTableCellEditorCombo();
        // The empty choice clears the sort, since applyTableSettings only sorts records whose
        // order is non-empty.
        cellEditorCombo.setItems(new String[]{"", "A", "D"});
        table.addCellEditor(2,cellEditorCombo);

        table.addCellEditor(3,new KTableCellEditorText());

        tableSettingsDataModel = new TableSettingsDataModel();
        table.setDataModel(tableSettingsDataModel);
        table.initDefaults(ExtendedTable.TABLE);
        // Records are loaded from the source table, not from the settings table the model was just
        // attached to.
        tableSettingsDataModel.setInput(getTable());

        Composite bottom = new Composite(shell, SWT.NONE);
        bottom.setLayoutData(new GridData(GridData.CENTER,GridData.CENTER,false,false));
        bottom.setLayout(new RowLayout());

        final Button apply = new Button(bottom, SWT.PUSH);
        apply.setText(" Apply ");
        apply.addSelectionListener(new SelectionListener(){

            public void widgetSelected(SelectionEvent e) {
                tableSettingsDataModel.applyTableSettings(tableSettingsDataModel.getTableSettings(), getTable());
                // Reloading after applying shows the state the source table now has; for example,
                // a column no longer in its view is read back as hidden.
                tableSettingsDataModel.setInput(getTable());
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        final Button close = new Button(bottom, SWT.PUSH);
        close.setText(" Close ");
        close.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                shell.dispose();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }

        });

        shell.setLayout(shellLayout);
        shell.open();
        shell.layout();

        // open blocks here, dispatching events until the shell is disposed by Close or the window
        // trim, so the call returns only after the dialog is gone.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }
}
