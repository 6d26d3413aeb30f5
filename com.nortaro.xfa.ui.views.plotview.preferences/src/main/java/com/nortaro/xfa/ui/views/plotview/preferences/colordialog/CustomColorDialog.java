/*
 * Shows an OK/Cancel message dialog whose custom area is a color table, one row per entry of an
 * int array of packed colors. The array is wrapped in a CustomColorTableModel, edited through
 * CustomColorCelllEditor and drawn by CustomColorCellRenderer. getColors copies the rows back into
 * that same array, so a caller that passed its own array sees it updated.
 */
package com.nortaro.xfa.ui.views.plotview.preferences.colordialog;

import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class CustomColorDialog extends MessageDialog implements DisposeListener{

	int[] mColors;
	ExtendedTable table;
	CustomColorTableModel customColorTableModel;
	
	public CustomColorDialog(Shell shell, int[] colors) {
		// Button 0, OK, is the default.
		super(shell, "Custom Color", null, "Select custom colors for traces", MessageDialog.INFORMATION, new String[]{IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 0);
		if(colors != null){
			mColors = colors;
		}else{
			// Without input the table shows 16 rows, all 0.
			mColors = new int[16];
		}
	}

	protected Control createCustomArea(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);
		
		GridData data = new GridData();
		data.horizontalSpan = 1;
		data.widthHint = 200;
		data.heightHint = 280;
		data.grabExcessVerticalSpace = true;

		table = new ExtendedTable(composite);
		customColorTableModel = new CustomColorTableModel(mColors);
		DefaultTableDataModel dataModel = customColorTableModel.getTableDataModel();
		table.setDataModel(dataModel);
		table.initDefaults(ExtendedTable.GRID);
		CustomColorCelllEditor celllEditor = new CustomColorCelllEditor();
		table.addCellEditor(CustomColorTableModel.cIDX_COLOR, celllEditor);
		CustomColorCellRenderer renderer = new CustomColorCellRenderer(composite);
		table.addCellRenderer(CustomColorTableModel.cIDX_COLOR, renderer);
		table.setLayoutData(data);
		return composite;
	}

	/**
	 * Copies row colors in list order; the list must not be longer than mColors, and the custom
	 * area must already exist.
	 */
	private void populateColors(){
		List<CustomColorTableModel.ColorRow> rows = customColorTableModel.getColors();
		int i=0;
		for(CustomColorTableModel.ColorRow cr : rows){
			mColors[i] = cr.getColor();
			i++;
		}
	}
	public int[] getColors(){
		populateColors();
		return mColors;
	}

	public void widgetDisposed(DisposeEvent e) {
		populateColors();
	}

	/**
	 * Shares the caller's array; the table is rebuilt only once the custom area exists.
	 */
	public void setColors(int[] colors) {
		mColors = colors;
		if(customColorTableModel != null){
			customColorTableModel.setColorsValues(mColors);
		}
	}
}
