/*
 * Stand-in for the KTable widget library, written for this project from the way the program
 * calls it (no published build of that library is available). It keeps only what the program
 * uses: a custom-drawn table on an SWT Canvas that draws every cell through the renderer its
 * model gives, with fixed header rows and columns, column widths (resizable by dragging a header
 * border), scrolling, cell selection (click, Ctrl, Shift, drag, arrow keys) with its listeners,
 * double-click listeners, in-place cell editors and tooltips.
 */
package de.kupzog.ktable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * A table drawn cell by cell. Cells are addressed (col, row) from the top-left cell, the fixed
 * rows and columns included; the fixed ones stay in place while the others scroll. Style bits
 * read: SWT.MULTI (several cells may be selected), SWT.H_SCROLL, SWT.V_SCROLL, SWT.BORDER, and
 * 1 << 17 (the last column fills the width left over).
 */
public class KTable extends Canvas {

	private static final int FILL_WITH_LAST_COLUMN = 1 << 17;

	private KTableModel m_Model;
	private LinkedHashSet<Point> m_Selection = new LinkedHashSet<Point>();
	private Point m_Focus;
	private Point m_Anchor;
	private int m_RowOffset;
	private int m_ColOffset;
	private boolean m_MultiSelect;
	private boolean m_FillLastColumn;
	private KTableCellEditor m_Editor;
	private int m_ResizeCol = -1;
	private Point m_DragCell;
	private boolean m_Dragged;
	private Point m_TipCell;
	private List<KTableCellSelectionListener> selectionListeners = new ArrayList<KTableCellSelectionListener>();
	private List<KTableCellDoubleClickListener> doubleClickListeners = new ArrayList<KTableCellDoubleClickListener>();

	public KTable(Composite parent, int style) {
		super(parent, (style & (SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER)) | SWT.NO_BACKGROUND);
		m_MultiSelect = (style & SWT.MULTI) != 0;
		m_FillLastColumn = (style & FILL_WITH_LAST_COLUMN) != 0;
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Paint:
					onPaint(e.gc);
					break;
				case SWT.Resize:
					updateScrollBars();
					placeEditor();
					redraw();
					break;
				case SWT.MouseDown:
					if (e.button != 3)
						onMouseDown(e);
					break;
				case SWT.MenuDetect:
					// GTK asks for the menu on a right press before the press comes as MouseDown: the
					// press is taken here, so that the cell listeners can set the menu of its cell; a press
					// on no cell shows no cell's menu
					Point p = toControl(e.x, e.y);
					Point cell = getCellForCoordinates(p.x, p.y);
					e.doit = cell.x >= 0 && cell.y >= 0;
					Event press = new Event();
					press.x = p.x;
					press.y = p.y;
					press.button = 3;
					onMouseDown(press);
					break;
				case SWT.MouseMove:
					onMouseMove(e);
					break;
				case SWT.MouseUp:
					onMouseUp(e);
					break;
				case SWT.MouseDoubleClick:
					onMouseDoubleClick(e);
					break;
				case SWT.KeyDown:
					onKeyDown(e);
					break;
				case SWT.Traverse:
					// arrows and Return move the focus cell or open an editor here
					if (e.detail == SWT.TRAVERSE_ARROW_NEXT || e.detail == SWT.TRAVERSE_ARROW_PREVIOUS
							|| e.detail == SWT.TRAVERSE_RETURN)
						e.doit = false;
					break;
				}
			}
		};
		int[] types = { SWT.Paint, SWT.Resize, SWT.MouseDown, SWT.MenuDetect, SWT.MouseMove, SWT.MouseUp,
				SWT.MouseDoubleClick, SWT.KeyDown, SWT.Traverse };
		for (int type : types)
			addListener(type, listener);
		Listener scrollListener = new Listener() {
			public void handleEvent(Event e) {
				if (m_Editor != null)
					m_Editor.close(true);
				if (e.widget == getVerticalBar())
					m_RowOffset = getVerticalBar().getSelection();
				else
					m_ColOffset = getHorizontalBar().getSelection();
				redraw();
			}
		};
		if (getVerticalBar() != null)
			getVerticalBar().addListener(SWT.Selection, scrollListener);
		if (getHorizontalBar() != null)
			getHorizontalBar().addListener(SWT.Selection, scrollListener);
	}

	public KTableModel getModel() {
		return m_Model;
	}

	/** Installs the model; any open editor is dropped, the selection cleared and the view reset. */
	public void setModel(KTableModel model) {
		if (m_Editor != null)
			m_Editor.close(false);
		m_Model = model;
		m_Selection.clear();
		m_Focus = null;
		m_Anchor = null;
		m_RowOffset = 0;
		m_ColOffset = 0;
		updateScrollBars();
		redraw();
	}

	public void addCellSelectionListener(KTableCellSelectionListener listener) {
		selectionListeners.add(listener);
	}

	public void addCellDoubleClickListener(KTableCellDoubleClickListener listener) {
		doubleClickListeners.add(listener);
	}

	// ----- geometry -----

	private int count(boolean cols) {
		if (m_Model == null)
			return 0;
		return cols ? m_Model.getColumnCount() : m_Model.getRowCount();
	}

	/** Number of fixed columns (or rows): the header ones and the fixed selectable ones. */
	private int fixed(boolean cols) {
		if (m_Model == null)
			return 0;
		int n = cols ? m_Model.getFixedHeaderColumnCount() + m_Model.getFixedSelectableColumnCount()
				: m_Model.getFixedHeaderRowCount() + m_Model.getFixedSelectableRowCount();
		return Math.min(n, count(cols));
	}

	private int size(boolean cols, int index) {
		return cols ? m_Model.getColumnWidth(index) : m_Model.getRowHeight(index);
	}

	/** Index of the first scrolled column (or row) on screen. */
	private int first(boolean cols) {
		return fixed(cols) + (cols ? m_ColOffset : m_RowOffset);
	}

	/** Pixel position where the column (or row) begins, negative or past the end when off screen. */
	private int start(boolean cols, int index) {
		int pos = 0;
		int fixed = fixed(cols);
		for (int i = 0; i < Math.min(index, fixed); i++)
			pos += size(cols, i);
		if (index < fixed)
			return pos;
		int first = first(cols);
		for (int i = first; i < index; i++)
			pos += size(cols, i);
		for (int i = index; i < first; i++)
			pos -= size(cols, i);
		return pos;
	}

	private int extent(boolean cols) {
		Rectangle area = getClientArea();
		return cols ? area.width : area.height;
	}

	/** The columns (or rows) on screen in drawing order: the fixed ones, then the scrolled ones. */
	private List<Integer> visible(boolean cols) {
		List<Integer> list = new ArrayList<Integer>();
		int extent = extent(cols);
		int pos = 0;
		int count = count(cols);
		for (int i = 0; i < count && pos < extent; i++) {
			if (i == fixed(cols))
				i = first(cols);
			if (i >= count)
				break;
			list.add(i);
			pos += size(cols, i);
		}
		return list;
	}

	private int indexAt(boolean cols, int pos) {
		for (int i : visible(cols)) {
			int s = start(cols, i);
			if (pos >= s && pos < s + size(cols, i))
				return i;
		}
		return -1;
	}

	/** The x of the grid line left of the column. */
	protected int getColumnLeft(int col) {
		return start(true, col) - 1;
	}

	public Rectangle getCellRect(int col, int row) {
		return getCellRectIgnoreSpan(col, row);
	}

	protected Rectangle getCellRectIgnoreSpan(int col, int row) {
		return getCellRectIgnoreSpan(col, row, getColumnLeft(col) + 1);
	}

	/** The inside of the cell starting at xStart; its grid lines lie at its right and bottom. */
	protected Rectangle getCellRectIgnoreSpan(int col, int row, int xStart) {
		int width = m_Model.getColumnWidth(col) - 1;
		if (m_FillLastColumn && col == count(true) - 1)
			width = Math.max(width, extent(true) - xStart - 1);
		return new Rectangle(xStart, start(false, row), width, m_Model.getRowHeight(row) - 1);
	}

	/** The (col, row) of the cell at the point; -1 for a coordinate beyond the cells. */
	public Point getCellForCoordinates(int x, int y) {
		int col = indexAt(true, x);
		if (col < 0 && m_FillLastColumn && x >= 0 && x < extent(true) && count(true) > 0)
			col = count(true) - 1;
		return new Point(col, indexAt(false, y));
	}

	/** True when the whole row is on screen. */
	public boolean isRowVisible(int row) {
		if (row < 0 || row >= count(false))
			return false;
		if (row < fixed(false))
			return true;
		return row >= first(false) && start(false, row) + size(false, row) <= extent(false);
	}

	private boolean isColumnVisible(int col) {
		if (col < fixed(true))
			return true;
		return col >= first(true) && start(true, col) + size(true, col) <= extent(true);
	}

	/** Scrolls so that the cell is on screen. */
	public void scroll(int col, int row) {
		if (row >= fixed(false) && row < count(false)) {
			if (row < first(false))
				m_RowOffset = row - fixed(false);
			while (row > first(false) && !isRowVisible(row))
				m_RowOffset++;
		}
		if (col >= fixed(true) && col < count(true)) {
			if (col < first(true))
				m_ColOffset = col - fixed(true);
			while (col > first(true) && !isColumnVisible(col))
				m_ColOffset++;
		}
		updateScrollBars();
		placeEditor();
		redraw();
	}

	private void updateScrollBars() {
		m_RowOffset = updateScrollBar(getVerticalBar(), false, m_RowOffset);
		m_ColOffset = updateScrollBar(getHorizontalBar(), true, m_ColOffset);
	}

	/** Sets the bar for the scrolled columns (or rows) and returns the offset kept in range. */
	private int updateScrollBar(ScrollBar bar, boolean cols, int offset) {
		int fixed = fixed(cols);
		int scrolled = count(cols) - fixed;
		int room = extent(cols);
		for (int i = 0; i < fixed; i++)
			room -= size(cols, i);
		// how many of the last columns (rows) fit: the thumb, and the furthest the offset goes
		int fit = 0;
		for (int i = count(cols) - 1; i >= fixed && (room -= size(cols, i)) >= 0; i--)
			fit++;
		int thumb = Math.max(fit, 1);
		offset = Math.max(0, Math.min(offset, scrolled - fit));
		if (bar != null) {
			bar.setValues(offset, 0, Math.max(scrolled, 1), Math.min(thumb, Math.max(scrolled, 1)), 1, thumb);
			bar.setVisible(scrolled > fit);
		}
		return offset;
	}

	/** The column whose right border is under the point in a header row, or -1. */
	private int resizableColumnAt(int x, int y) {
		int row = indexAt(false, y);
		if (m_Model == null || row < 0 || row >= m_Model.getFixedHeaderRowCount())
			return -1;
		for (int col : visible(true)) {
			int border = start(true, col) + size(true, col) - 1;
			if (Math.abs(x - border) <= 2 && m_Model.isColumnResizable(col))
				return col;
		}
		return -1;
	}

	private boolean isFixed(int col, int row) {
		return col < fixed(true) || row < fixed(false);
	}

	// ----- painting -----

	private void onPaint(GC gc) {
		updateScrollBars();
		gc.setBackground(getBackground());
		gc.fillRectangle(getClientArea());
		if (m_Model == null)
			return;
		List<Integer> cols = visible(true);
		for (int row : visible(false)) {
			for (int col : cols) {
				Rectangle rect = getCellRect(col, row);
				boolean header = col < m_Model.getFixedHeaderColumnCount() || row < m_Model.getFixedHeaderRowCount();
				gc.setClipping(rect.x, rect.y, rect.width + 1, rect.height + 1);
				gc.setFont(getFont());
				gc.setForeground(getForeground());
				gc.setBackground(getBackground());
				m_Model.getCellRenderer(col, row).drawCell(gc, rect, col, row, m_Model.getContentAt(col, row),
						!isFixed(col, row) && isCellSelected(col, row), header, false, m_Model);
			}
		}
		gc.setClipping((Rectangle) null);
	}

	// ----- selection -----

	public Point[] getCellSelection() {
		Point[] cells = new Point[m_Selection.size()];
		int i = 0;
		for (Point p : m_Selection)
			cells[i++] = new Point(p.x, p.y);
		return cells;
	}

	public boolean isCellSelected(int col, int row) {
		return m_Selection.contains(new Point(col, row));
	}

	public void clearSelection() {
		clearSelectionWithoutRedraw();
		redraw();
	}

	protected void clearSelectionWithoutRedraw() {
		m_Selection.clear();
	}

	protected void addToSelectionWithoutRedraw(int col, int row) {
		m_Selection.add(new Point(col, row));
	}

	/** Flips the cell's selection; returns whether it is selected now. */
	protected boolean toggleSelection(int col, int row) {
		Point p = new Point(col, row);
		if (m_Selection.remove(p))
			return false;
		m_Selection.add(p);
		return true;
	}

	/** Selects only the given cell and makes it the focus cell; listeners are not told. */
	public void setSelection(int col, int row, boolean scroll) {
		m_Selection.clear();
		m_Selection.add(new Point(col, row));
		m_Focus = new Point(col, row);
		m_Anchor = m_Focus;
		if (scroll)
			scroll(col, row);
		redraw();
	}

	/** Selects the block of cells between the anchor and the given cell, which gets the focus. */
	private void selectRange(int col, int row) {
		m_Selection.clear();
		Point a = m_Anchor != null ? m_Anchor : new Point(col, row);
		for (int c = Math.min(a.x, col); c <= Math.max(a.x, col); c++)
			for (int r = Math.min(a.y, row); r <= Math.max(a.y, row); r++)
				m_Selection.add(new Point(c, r));
		m_Focus = new Point(col, row);
	}

	/** Tells the listeners: fixedCellSelected for a fixed cell, cellSelected for the others. */
	protected void fireCellSelection(int col, int row, int stateMask) {
		if (col < 0 || row < 0 || col >= count(true) || row >= count(false))
			return;
		boolean fixed = isFixed(col, row);
		for (KTableCellSelectionListener l : new ArrayList<KTableCellSelectionListener>(selectionListeners)) {
			if (fixed)
				l.fixedCellSelected(col, row, stateMask);
			else
				l.cellSelected(col, row, stateMask);
		}
	}

	/** Moves the focus cell by the step (Shift extends the selection), scrolls to it, tells the listeners. */
	void moveFocus(int dCol, int dRow, int stateMask) {
		if (count(true) <= fixed(true) || count(false) <= fixed(false))
			return;
		Point from = m_Focus != null ? m_Focus : new Point(fixed(true), fixed(false));
		int col = Math.max(fixed(true), Math.min(count(true) - 1, from.x + dCol));
		int row = Math.max(fixed(false), Math.min(count(false) - 1, from.y + dRow));
		if ((stateMask & SWT.SHIFT) != 0 && m_MultiSelect)
			selectRange(col, row);
		else
			setSelection(col, row, false);
		scroll(col, row);
		fireCellSelection(col, row, stateMask);
	}

	// ----- editors -----

	/** Opens the editor of the focus cell. */
	public void openEditorInFocus() {
		if (m_Focus != null)
			openEditor(m_Focus.x, m_Focus.y, 0, null, null, 0);
	}

	/** Opens the cell's editor; for signal != 0 only when the editor accepts that signal. */
	private void openEditor(int col, int row, int signal, Point click, String key, int stateMask) {
		if (m_Model == null || isFixed(col, row) || col >= count(true) || row >= count(false))
			return;
		KTableCellEditor editor = m_Model.getCellEditor(col, row);
		if (editor == null)
			return;
		if (signal != 0 && ((editor.getActivationSignals() & signal) == 0
				|| !editor.isApplicable(signal, this, col, row, click, key, stateMask)))
			return;
		if (m_Editor != null)
			m_Editor.close(true);
		if (m_Editor != null)
			return;
		m_Editor = editor;
		editor.open(this, col, row, getCellRect(col, row));
	}

	/** Called by an editor that closes. */
	void editorClosed(KTableCellEditor editor) {
		if (m_Editor == editor)
			m_Editor = null;
	}

	private void placeEditor() {
		if (m_Editor != null)
			m_Editor.setBounds(getCellRect(m_Editor.m_Col, m_Editor.m_Row));
	}

	// ----- input -----

	private void onMouseDown(Event e) {
		if (m_Editor != null)
			m_Editor.close(true);
		// an editor that refuses its value stays open, and the click goes no further
		if (m_Model == null || m_Editor != null)
			return;
		setFocus();
		if (e.button == 1) {
			m_ResizeCol = resizableColumnAt(e.x, e.y);
			if (m_ResizeCol >= 0)
				return;
		}
		Point cell = getCellForCoordinates(e.x, e.y);
		if (cell.x < 0 || cell.y < 0)
			return;
		if (isFixed(cell.x, cell.y)) {
			fireCellSelection(cell.x, cell.y, e.stateMask);
			return;
		}
		boolean ctrl = (e.stateMask & SWT.CTRL) != 0 && m_MultiSelect;
		boolean shift = (e.stateMask & SWT.SHIFT) != 0 && m_MultiSelect;
		if (shift) {
			selectRange(cell.x, cell.y);
		} else if (ctrl) {
			toggleSelection(cell.x, cell.y);
			m_Focus = m_Anchor = cell;
		} else if (e.button != 1 && isCellSelected(cell.x, cell.y)) {
			// a right click keeps the selection it falls in, for the context menu
			m_Focus = cell;
		} else {
			setSelection(cell.x, cell.y, false);
		}
		if (e.button == 1)
			m_DragCell = cell;
		redraw();
		fireCellSelection(cell.x, cell.y, e.stateMask);
		if (e.button == 1 && !ctrl && !shift)
			openEditor(cell.x, cell.y, KTableCellEditor.SINGLECLICK, new Point(e.x, e.y), null, e.stateMask);
	}

	private void onMouseMove(Event e) {
		if (m_Model == null)
			return;
		if (m_ResizeCol >= 0) {
			m_Model.setColumnWidth(m_ResizeCol, Math.max(5, e.x - start(true, m_ResizeCol) + 1));
			placeEditor();
			redraw();
			return;
		}
		setCursor(resizableColumnAt(e.x, e.y) >= 0 ? getDisplay().getSystemCursor(SWT.CURSOR_SIZEWE) : null);
		Point cell = getCellForCoordinates(e.x, e.y);
		if (m_DragCell != null && m_MultiSelect && (e.stateMask & SWT.BUTTON1) != 0 && cell.x >= fixed(true)
				&& cell.y >= fixed(false) && !cell.equals(m_DragCell)) {
			if (m_Editor != null)
				m_Editor.close(true);
			m_DragCell = cell;
			m_Dragged = true;
			selectRange(cell.x, cell.y);
			redraw();
		}
		if (!cell.equals(m_TipCell)) {
			m_TipCell = cell;
			String tip = null;
			if (cell.x >= 0 && cell.y >= 0)
				tip = m_Model.getTooltipAt(cell.x, cell.y);
			setToolTipText(tip == null || tip.length() == 0 ? null : tip);
		}
	}

	private void onMouseUp(Event e) {
		m_ResizeCol = -1;
		m_DragCell = null;
		if (m_Dragged) {
			m_Dragged = false;
			fireCellSelection(m_Focus.x, m_Focus.y, e.stateMask);
		}
	}

	private void onMouseDoubleClick(Event e) {
		if (m_Model == null || resizableColumnAt(e.x, e.y) >= 0)
			return;
		Point cell = getCellForCoordinates(e.x, e.y);
		if (cell.x < 0 || cell.y < 0)
			return;
		for (KTableCellDoubleClickListener l : new ArrayList<KTableCellDoubleClickListener>(doubleClickListeners)) {
			if (isFixed(cell.x, cell.y))
				l.fixedCellDoubleClicked(cell.x, cell.y, e.stateMask);
			else
				l.cellDoubleClicked(cell.x, cell.y, e.stateMask);
		}
	}

	private void onKeyDown(Event e) {
		switch (e.keyCode) {
		case SWT.ARROW_UP:
			moveFocus(0, -1, e.stateMask);
			break;
		case SWT.ARROW_DOWN:
			moveFocus(0, 1, e.stateMask);
			break;
		case SWT.ARROW_LEFT:
			moveFocus(-1, 0, e.stateMask);
			break;
		case SWT.ARROW_RIGHT:
			moveFocus(1, 0, e.stateMask);
			break;
		default:
			if ((e.character == SWT.CR || e.character == ' ') && m_Focus != null)
				openEditor(m_Focus.x, m_Focus.y, KTableCellEditor.KEY_RETURN_AND_SPACE, null,
						String.valueOf(e.character), e.stateMask);
		}
	}
}
