/*
 * A text cell editor that accepts a changed entry only if it parses as a number greater than 0 and
 * at most 1000. open records the cell's prior content so that close can compare against it and
 * restore it.
 */
package com.nortaro.xfa.ui.views.plotview;

import com.nortaro.xfa.extendedtable.view.EKTableCellEditorText;

import de.kupzog.ktable.KTable;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Rectangle;

/**
 * A text editor that validates its entry, between 0 and 1000
 */
public class DyeScaleTableCellEditor extends EKTableCellEditorText {
	public static final String message = "Invalid scale value. Must be a number greater than 0 and less than or equal to 1000";
	private Object oldValue;
	
	public DyeScaleTableCellEditor() {
		super();
	}

	@Override
	public void close(boolean save) {
		String text = m_Text.getText();
		// An unchanged text skips validation. For example, "1000" passes, "0" fails the range
		// test, and "abc" fails to parse and lands in the catch.
		if(!oldValue.equals(text)) {
			try {
				Double val = Double.valueOf(text);
				if(val <= 0.0 || val > 1000) {
					m_Text.setText(oldValue.toString());
					MessageDialog.openError(m_Table.getShell(), "Invalid Entry", message);
					// Returning before super.close means the rejected entry is not saved.
					return;
				}
			} catch(Exception ex) {
				m_Text.setText(oldValue.toString());
				MessageDialog.openError(m_Table.getShell(), "Invalid Entry", message);
				return;
			}
		}
		super.close(save); //call super after check if the text field has a missing or bad value
	}

	@Override
	public void open(KTable table, int col, int row, Rectangle rect) {
		// Recorded before super.open, so close always compares against the value the cell held
		// when editing began.
		oldValue = table.getModel().getContentAt(col, row);
		super.open(table, col, row, rect);
	}
}
