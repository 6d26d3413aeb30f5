package de.kupzog.ktable.editors;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellEditor;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Editor of a Boolean KTable cell (stand-in, see KTable): opening it flips the value and closes it
 * again, so a click or Space toggles the check box.
 */
public class KTableCellEditorCheckbox extends KTableCellEditor {

	public void open(KTable table, int col, int row, Rectangle rect) {
		super.open(table, col, row, rect);
		setContent(Boolean.valueOf(!Boolean.TRUE.equals(table.getModel().getContentAt(col, row))));
		close(true);
	}

	protected Control createControl() {
		return null;
	}

	public void setContent(Object content) {
		m_Table.getModel().setContentAt(m_Col, m_Row, content);
	}
}
