/*
 * Read-only drop-down cell editor for the sample table, built on KTable's cell editor. open loads
 * the cell's current text into the combo. When saving, close writes the combo text back to the
 * table model, redraws the table and releases the combo and its listeners. Item lists come from
 * setItems and are applied when createControl builds the combo; setContent picks an item by index
 * or by the closest text prefix. Both verify methods return true, so every saving close writes the
 * text.
 */
package com.nortaro.xfa.ui.views.sampletableview;

import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.extendedtable.view.ICellValueVerifier;
import com.nortaro.xfa.extendedtable.view.IComboEditor;
import com.nortaro.xfa.extendedtable.view.IDynamicEditor;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class ComboTableCellEditor extends KTableCellEditor implements ICellValueVerifier, IDynamicEditor,
		IComboEditor {

	private Combo m_Combo;
	private String[] m_Items = new String[0];
	private Cursor m_ArrowCursor = new Cursor(Display.getDefault(), SWT.CURSOR_ARROW);
	private ExtendedTable table;
	/**
	 * Cell being edited, copied in open and passed to verify when focus is lost.
	 */
	int col = -1;
	int row = -1;
	boolean shouldVerify = true;

	public synchronized void setVerify(boolean b) {
		shouldVerify = b;
	}

	public synchronized boolean shouldVerify() {
		return shouldVerify;
	}

	/**
	 * Returns true in every branch; when no cell is recorded yet, the call also stores this cell
	 * in the static lastCol and lastRow.
	 */
	public boolean isApplicable(final int eventType, final KTable table, final int col, final int row,
			final Point azr, final String keyCharStr, final int keyCode) {
		if (lastCol != -1 && lastRow != -1) {
			if (lastCol == col && lastRow == row) {
				return true;
			} else {
				return true;
			}
		}
		lastCol = col;
		lastRow = row;
		return true;
	}

	@Override
	public void open(KTable table, int col, int row, Rectangle rect) {
		super.open(table, col, row, rect);
		opened = true;
		this.table = (ExtendedTable) table;
		this.col = col;
		this.row = row;
		// The base open runs first, and its m_Col and m_Row locate the content; the whole text is
		// then selected, from 0 to its length.
		String text = table.getModel().getContentAt(m_Col, m_Row).toString();
		m_Combo.setText(text);
		m_Combo.setSelection(new Point(0, text.length()));
	}

	boolean opened = false;

	@Override
	public void close(boolean save) {
		// Only disposes the cursor before open or after an earlier close has nulled m_Combo. This makes
		// repeated calls from setItems or a right click harmless.
		if (!opened || m_Combo == null) {
			m_ArrowCursor.dispose();
			return;
		}

		if (save) {
			if (verify(m_Combo.getText(), this.m_Row, this.m_Col, table, false)) {
				table.getModel().setContentAt(m_Col, m_Row, m_Combo.getText());
				table.redraw();
			}
		}

		m_Combo.removeKeyListener(keyListener);
		m_Combo.removeTraverseListener(travListener);
		m_Combo.removeFocusListener(focusListener);

		super.close(save);
		m_Combo = null;
		m_ArrowCursor.dispose();
		// Resets the static cell record shared by all instances, so the next isApplicable records
		// a new cell.
		lastCol = -1;
		lastRow = -1;
	}

	protected Control createControl() {
		m_Combo = new Combo(m_Table, SWT.READ_ONLY | SWT.SINGLE);
		m_Combo.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {

			}

			public void keyReleased(KeyEvent e) {

			}

		});

		m_Combo.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				// A right-button press, button 3, saves and closes the editor.
				if (e.button == 3)
					close(true);
			}

			public void mouseUp(MouseEvent e) {

			}

		});
		m_Combo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		m_Combo.setItems(m_Items);

		m_Combo.addKeyListener(keyListener);
		m_Combo.addTraverseListener(travListener);
		focusListener = new FocusListener() {

			public void focusGained(FocusEvent e) {

			}

			public void focusLost(FocusEvent e) {
				if (verify(m_Combo.getText(), row, col, table, true)) {
				}
			}
		};
		m_Combo.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
			}

		});

		m_Combo.addFocusListener(focusListener);
		return m_Combo;
	}

	FocusListener focusListener;
	// Forwards key presses to the editor's key handling
	private KeyAdapter keyListener = new KeyAdapter() {
		public void keyPressed(final KeyEvent e) {
			try {
				onKeyPressed(e);
			} catch (Exception ex) {

			}
			// Exceptions from the key handling are dropped and doit stays true, so the combo still
			// receives every key.
			e.doit = true;
		}
	};

	@Override
	protected void onTraverse(TraverseEvent event) {
		// Up and down arrows are not passed to the base traversal and are left to the combo.
		switch (event.keyCode) {
		case SWT.ARROW_DOWN:
		case SWT.ARROW_UP:
			return;
		default:
			super.onTraverse(event);
		}
	}

	@Override
	public void setBounds(final Rectangle rect) {
		// Shrinks the editor by one pixel at top and bottom: a cell at y 20 with height 18 gets y
		// 21 with height 16.
		super.setBounds(new Rectangle(rect.x, rect.y + 1, rect.width, rect.height - 2));
	}

	public void setItems(final String[] items) {
		// Close the editor before replacing the items
		close(true);

		// m_Items is read only in createControl, so the new list reaches a combo built after this
		// call.
		m_Items = items;
	}

	public void setContent(Object content) {
		if (content instanceof Integer) {
			m_Combo.select((Integer) content);
		} else if (content instanceof String) {
			setSelectionToClosestMatch((String) content);
		} else {
			setSelectionToClosestMatch(content.toString());
		}
	}

	public int getActivationSignals() {
		return 20;
	}

	/**
	 * Selects the first item that starts with the longest matching prefix of text, compared in
	 * lower case, shortening the prefix one character at a time. For text Reds and items Blue and
	 * Red, the prefix reds fails and red selects index 1. The empty prefix matches any item, so a
	 * non-empty list always gets a selection; an empty list leaves the combo unchanged.
	 */
	private void setSelectionToClosestMatch(final String text) {
		final String lowerText = text.toLowerCase();
		final String[] items = m_Combo.getItems();
		final String[] lowerItems = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			lowerItems[i] = items[i].toLowerCase();
		}
		for (int i = lowerText.length(); i >= 0; i--) {
			final String matchstring = lowerText.substring(0, i);
			for (int k = 0; k < lowerItems.length; k++) {
				if (lowerItems[k].startsWith(matchstring)) {
					m_Combo.select(k);
					return;
				}
			}
		}
	}

	public void initData(final Object data) {

	}

	public boolean verify(final Object obj, final int row, final int col, final ExtendedTable viewPart) {
		return true;
	}

	public boolean verify(final Object obj, final int row, final int col, final ExtendedTable viewPart, boolean astro) {
		return true;
	}

	// The key control listener
	private TraverseListener travListener = new TraverseListener() {
		public void keyTraversed(TraverseEvent e) {

			onTraverse(e);
		}
	};

	/**
	 * Static, so the recorded cell is shared by every instance of this editor.
	 */
	static int lastCol = -1;
	static int lastRow = -1;

}
