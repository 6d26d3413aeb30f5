/*
 * Turns a mouse drag that starts on a header cell into a selection of whole columns or whole rows.
 * mouseDown pins the pressed column (press in the fixed header rows) or row (press in the fixed
 * columns). mouseMove rebuilds the selection from the pinned index to the one under the pointer,
 * and mouseUp clears the pin. The pin fields are shared between these three callbacks, so a move
 * only acts between a press and its release. Each rebuilt selection is reported to the table's
 * selection listeners.
 */
package com.nortaro.xfa.extendedtable.view;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;

public class GridSelectionListener implements MouseMoveListener,
		MouseListener {

	/**
	 * Set on every press and cleared on release; in the index fields below, -1 means no column or
	 * row is pinned.
	 */
	private boolean pinSelection = false;
	private int pinnedColumn = -1;
	/**
	 * Column or row handled by the latest move; a move that stays on it returns without rebuilding
	 * the selection.
	 */
	private int lastPinnedColumn = -1;
	private int pinnedRow = -1;
	private int lastPinnedRow = -1;
	private ExtendedTable table;

	public GridSelectionListener(ExtendedTable table) {
		this.table = table;
	}

	private ExtendedTable getTable() {
		return this.table;
	}

	/**
	 * Extends the selection over whole columns or rows while dragging over
	 * the fixed header cells.
	 * 
	 * @param event
	 */
	public void mouseMove(MouseEvent event) {
		if (pinSelection) {
			Point coord = getTable().getCellForCoordinates(event.x, event.y);
			if (lastPinnedColumn == coord.x)
				return;
			if (lastPinnedRow == coord.y)
				return;
			if (coord.y < getTable().getViewModel().getFixedRowCount()
					&& pinnedColumn >= 0) {
				int minColumn = pinnedColumn;
				int maxColumn = coord.x;
				if (pinnedColumn > coord.x) {
					minColumn = coord.x;
					maxColumn = pinnedColumn;
				}
				// Keeps the range off the fixed columns: with one fixed column, pinning column 3
				// and dragging to column 0 selects columns 1 to 3 across every data row, shifted
				// below the fixed rows.
				minColumn = Math.max(minColumn, getTable().getViewModel().getFixedColumnCount());
				lastPinnedColumn = coord.x;
				int rowcount = getTable().getDataModel().getRowCount();
				List<Point> points = new ArrayList<Point>();
				for (int col = minColumn; col <= maxColumn; col++) {
					for (int row = 0; row < rowcount; row++) {
						Point p = new Point(col, row
								+ getTable().getViewModel().getFixedRowCount());
						points.add(p);
					}
				}
				// Cleared first so that cells left behind when the drag shrinks do not stay
				// selected.
				getTable().clearSelectionWithoutRedraw();
				getTable().setSelection(points.toArray(new Point[] {}), true,
						false);
				fireSelectionChanged();
				return;
			} else if (coord.x < getTable().getViewModel()
					.getFixedColumnCount() && pinnedRow >= 0) {
				int minRow = pinnedRow;
				int maxRow = coord.y;
				if (pinnedRow > coord.y) {
					minRow = coord.y;
					maxRow = pinnedRow;
				}
				lastPinnedRow = coord.y;
				int colCount = getTable().getDataModel().getColumnCount();
				List<Point> points = new ArrayList<Point>();
				for (int row = minRow; row <= maxRow; row++) {
					for (int col = 0; col < colCount; col++) {
						// Header rows inside the dragged range are skipped, and column indices are
						// shifted right past the fixed columns.
						if (row >= getTable().getViewModel()
								.getFixedRowCount()) {
							Point p = new Point(col
									+ getTable().getViewModel()
											.getFixedColumnCount(), row);
							points.add(p);
						}
					}
				}
				getTable().clearSelectionWithoutRedraw();
				getTable().setSelection(points.toArray(new Point[] {}), true,
						true);
				fireSelectionChanged();
				return;
			}
		}
	}

	/**
	 * Each listener gets its own event, built from the table's current selection.
	 */
	private void fireSelectionChanged() {
		if (getTable().getSelectionListeners().size() > 0) {
			for (ISelectionChangedListener listener : getTable()
					.getSelectionListeners())
				listener.selectionChanged(new SelectionChangedEvent(getTable(),
						new EKStructuredSelection(getTable())));
		}
	}

	public void mouseDoubleClick(MouseEvent e) {
	}

	public void mouseDown(MouseEvent e) {
		// 1. Check for a fixed cell
		Point coord = getTable().getCellForCoordinates(e.x, e.y);
		// A press on a header row pins its column and a press in the fixed columns pins its row;
		// on a corner cell that is in both, the row wins because it is checked second.
		pinSelection = true;
		pinnedRow = -1;
		lastPinnedRow = -1;
		pinnedColumn = -1;
		lastPinnedColumn = -1;
		if (coord.y < getTable().getViewModel().getFixedRowCount()) {
			pinnedColumn = coord.x;
			lastPinnedColumn = coord.x;
			pinnedRow = -1;
			lastPinnedRow = -1;
		}
		if (coord.x < getTable().getViewModel().getFixedColumnCount()) {
			pinSelection = true;
			pinnedColumn = -1;
			lastPinnedColumn = -1;
			pinnedRow = coord.y;
			lastPinnedRow = coord.y;
		}
	}

	public void mouseUp(MouseEvent e) {
		pinSelection = false;
		pinnedColumn = -1;
		lastPinnedColumn = -1;
		pinnedRow = -1;
		lastPinnedRow = -1;
	}

}
