package de.kupzog.ktable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * In-place editor of a KTable cell (stand-in, see KTable). The table opens it on the events named
 * by getActivationSignals; open creates the control over the cell, close disposes it.
 */
public abstract class KTableCellEditor {

	/** Activation signal: a single click on the cell. */
	public static final int SINGLECLICK = 4;

	/** Activation signal: Return or Space pressed on the focus cell. */
	public static final int KEY_RETURN_AND_SPACE = 16;

	protected KTable m_Table;
	protected int m_Col;
	protected int m_Row;
	private Control m_Control;

	public KTableCellEditor() {
	}

	protected abstract Control createControl();

	public abstract void setContent(Object content);

	public int getActivationSignals() {
		return SINGLECLICK | KEY_RETURN_AND_SPACE;
	}

	/**
	 * Asked before the editor opens on a signal; clickLocation is null for keys, keyInput null for
	 * clicks.
	 */
	public boolean isApplicable(int eventType, KTable table, int col, int row, Point clickLocation,
			String keyInput, int stateMask) {
		return true;
	}

	public void open(KTable table, int col, int row, Rectangle rect) {
		m_Table = table;
		m_Col = col;
		m_Row = row;
		m_Control = createControl();
		if (m_Control != null) {
			setBounds(rect);
			m_Control.setFocus();
		}
	}

	public void close(boolean save) {
		boolean focused = isFocused();
		if (m_Table != null)
			m_Table.editorClosed(this);
		if (m_Control != null && !m_Control.isDisposed())
			m_Control.dispose();
		m_Control = null;
		if (m_Table != null && !m_Table.isDisposed()) {
			if (focused)
				m_Table.setFocus();
			m_Table.redraw();
		}
	}

	public boolean isFocused() {
		if (m_Control == null || m_Control.isDisposed())
			return false;
		for (Control c = m_Control.getDisplay().getFocusControl(); c != null; c = c.getParent()) {
			if (c == m_Control)
				return true;
		}
		return false;
	}

	public void setBounds(Rectangle rect) {
		if (m_Control != null && !m_Control.isDisposed())
			m_Control.setBounds(rect);
	}

	public Control getControl() {
		return m_Control;
	}

	/** Return saves and closes, Escape closes without saving. */
	protected void onKeyPressed(KeyEvent e) {
		if (e.character == SWT.CR) {
			close(true);
		} else if (e.character == SWT.ESC) {
			close(false);
		}
	}

	/** Escape and Return close the editor; Tab saves and moves the focus cell sideways. */
	protected void onTraverse(TraverseEvent e) {
		KTable table = m_Table;
		switch (e.detail) {
		case SWT.TRAVERSE_ESCAPE:
			e.doit = false;
			close(false);
			break;
		case SWT.TRAVERSE_RETURN:
			e.doit = false;
			close(true);
			break;
		case SWT.TRAVERSE_TAB_NEXT:
		case SWT.TRAVERSE_TAB_PREVIOUS:
			e.doit = false;
			close(true);
			if (m_Control == null)
				table.moveFocus(e.detail == SWT.TRAVERSE_TAB_NEXT ? 1 : -1, 0, 0);
			break;
		}
	}
}
