package de.kupzog.ktable.editors;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Text field editor of a KTable cell (stand-in, see KTable): shows the cell content as text and
 * writes the text back when closed with save, also when the field loses the focus.
 */
public class KTableCellEditorText2 extends KTableCellEditor {

	protected Text m_Text;

	public void open(KTable table, int col, int row, Rectangle rect) {
		super.open(table, col, row, rect);
		setContent(table.getModel().getContentAt(col, row));
		m_Text.selectAll();
	}

	public void close(boolean save) {
		if (save && m_Text != null && !m_Text.isDisposed())
			m_Table.getModel().setContentAt(m_Col, m_Row, m_Text.getText());
		super.close(save);
	}

	protected Control createControl() {
		m_Text = new Text(m_Table, SWT.NONE);
		m_Text.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				onKeyPressed(e);
			}
		});
		m_Text.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				onTraverse(e);
			}
		});
		final Text text = m_Text;
		m_Text.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// Deferred, so a close that is already running (Return, a click in the table)
				// goes first; the editor is saved only if this field is still its control.
				text.getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (!text.isDisposed() && getControl() == text && !isFocused())
							close(true);
					}
				});
			}
		});
		return m_Text;
	}

	public void setContent(Object content) {
		m_Text.setText(content == null ? "" : content.toString());
	}
}
