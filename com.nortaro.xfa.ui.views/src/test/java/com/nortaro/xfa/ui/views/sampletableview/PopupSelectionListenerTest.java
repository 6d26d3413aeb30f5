/*
 * Builds a real ExtendedTable on the sample table data model of a test project, attaches a
 * PopupSelectionListener and a menu, then fires a menu-detect event at the centre of a header
 * cell.
 */
package com.nortaro.xfa.ui.views.sampletableview;

import static org.junit.Assert.assertNull;

import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;
import com.nortaro.xfa.ui.views.TestModels;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class PopupSelectionListenerTest {

	/** The menu a cell set before is gone when the right press falls on a column header. */
	@Test
	public void rightPressOnAHeaderLeavesNoCellMenu() throws Exception {
		TestModels.openProject();
		Shell shell = new Shell(Display.getDefault());
		shell.setSize(600, 300);
		ExtendedTable table = new ExtendedTable(shell);
		table.setDataModel(((SampleTableModel) UIModelMgr.getInstance().getModel(SampleTableModel.class.getName())).getTableDataModel());
		table.initDefaults(ExtendedTable.GRID);
		table.setSize(600, 300);
		table.addCellSelectionListener(new PopupSelectionListener(null, table));
		table.setMenu(new Menu(shell));
		// Column 1, row 0 is a header cell; the centre point is converted to display coordinates,
		// as MenuDetect events carry them.
		Rectangle r = table.getCellRect(1, 0);
		Point p = table.toDisplay(r.x + r.width / 2, r.y + r.height / 2);
		Event e = new Event();
		e.x = p.x;
		e.y = p.y;
		table.notifyListeners(SWT.MenuDetect, e);
		// The listener must have cleared the menu set just before.
		assertNull(table.getMenu());
		shell.dispose();
	}
}
