/*
 * Drives the extended table with synthetic SWT events sent straight to its listeners on one shared
 * shell, then checks the table's answers and the row arrays it edits. setUpClass builds an
 * extension registry outside OSGi and makes it the default registry before any table is built. The
 * registry holds the model's column point, this bundle's plugin.xml and a test contribution for
 * table "T". Each test gets fresh rows and a new table, which is disposed after it. Table column c
 * shows model column c - 1 and table row r shows rows[r - 1]; column 4 is the contributed Initial
 * column.
 */
package com.nortaro.xfa.extendedtable.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.model.StringRows;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;

import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellSelectionListener;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.IRegistryProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The extended table in grid style (row numbers in column 0, names in row 0) over four rows with
 * the columns name, size, type and a contributed column "Initial", driven by mouse and key events.
 */
public class ExtendedTableTest {
	/**
	 * The same token object goes to createRegistry and to every addContribution call, so all the
	 * contributions below are made with one key.
	 */
	private static final Object TOKEN = new Object();
	/**
	 * Opened once for all tests and disposed in tearDownClass; each test's table is created inside
	 * it.
	 */
	private static Shell shell;

	/**
	 * The table edits these arrays directly: tests set up a case by changing them and check edits
	 * by reading them back.
	 */
	private String[][] rows;
	private ExtendedTable table;

	@BeforeClass
	public static void setUpClass() throws Exception {
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, TOKEN, null);
		// Declares the model's tableDataColumn point so the test contribution below has a point to
		// extend.
		add(registry, "com.nortaro.xfa.extendedtable.model", "<plugin><extension-point id=\"tableDataColumn\" name=\"x\"/></plugin>");
		// The plugin.xml in the working directory is contributed under the view bundle's id.
		registry.addContribution(new FileInputStream("plugin.xml"),
				ContributorFactorySimple.createContributor(Activator.PLUGIN_ID), false, "v", null, TOKEN);
		// TableId "T" matches the id of the data model built in setUp. The column id "initial"
		// ties the data class Initial to the view class InitialView.
		add(registry, "test", "<plugin><extension point=\"com.nortaro.xfa.extendedtable.model.tableDataColumn\">"
				+ "<c TableId=\"T\" ColumnID=\"initial\" ColumnName=\"Initial\" ColumnWidth=\"50\" DataClass=\""
				+ Initial.class.getName() + "\"/></extension>"
				+ "<extension point=\"com.nortaro.xfa.extendedtable.view.tableViewColumn\">"
				+ "<c TableId=\"T\" ColumnID=\"initial\" ViewClass=\"" + InitialView.class.getName() + "\"/></extension></plugin>");
		RegistryFactory.setDefaultRegistryProvider(new IRegistryProvider() {
			public IExtensionRegistry getRegistry() {
				return registry;
			}
		});
		shell = new Shell(Display.getDefault());
		shell.setLayout(new GridLayout());
		shell.setSize(600, 300);
		shell.open();
	}

	/**
	 * The XML string is turned into bytes in the platform's default charset, and the contributor
	 * name is also used as the contribution's name.
	 */
	private static void add(IExtensionRegistry registry, String contributor, String xml) {
		InputStream in = new ByteArrayInputStream(xml.getBytes());
		registry.addContribution(in, ContributorFactorySimple.createContributor(contributor), false, contributor, null, TOKEN);
	}

	@AfterClass
	public static void tearDownClass() {
		shell.dispose();
	}

	/** First letter of the row's name; setting it replaces that letter. */
	public static class Initial extends TableDataColumn {
		/**
		 * For "aa" this returns "a". An empty name makes substring throw.
		 */
		public Object getValue(Object row) {
			return ((String[]) row)[0].substring(0, 1);
		}

		/**
		 * The value is put in front of the name minus its first character: "c" on "aa" gives "ca".
		 * A longer value is inserted whole.
		 */
		public void setValue(Object row, Object value) {
			((String[]) row)[0] = value + ((String[]) row)[0].substring(1);
		}
	}

	/**
	 * Gives the contributed column a text editor, so a click on its cells opens an editor inside
	 * the table.
	 */
	public static class InitialView extends TableViewColumn {
		public KTableCellEditor getEditor() {
			return new EKTableCellEditorText();
		}
	}

	@Before
	public void setUp() {
		// Unsorted, the names read "bb aa bc ab".
		rows = new String[][] { { "bb", "10", "x" }, { "aa", "2", "y" }, { "bc", "1", "x" }, { "ab", "30", "y" } };
		table = new ExtendedTable(shell);
		table.setDataModel(new DefaultTableDataModel("T", new StringRows(new String[] { "name", "size", "type" }, rows)));
		table.initDefaults(ExtendedTable.GRID);
		// Lays out the shell so the table has its size before tests compute cell rectangles.
		shell.layout();
	}

	@After
	public void tearDown() {
		table.dispose();
	}

	/**
	 * With atArrow the x is 5 pixels inside the cell's right edge, where the combo editor's arrow
	 * is tested; otherwise it is the cell centre. The button is always 1.
	 */
	private void mouse(int type, int col, int row, int stateMask, boolean atArrow) {
		Rectangle r = table.getCellRect(col, row);
		Event e = new Event();
		e.x = atArrow ? r.x + r.width - 5 : r.x + r.width / 2;
		e.y = r.y + r.height / 2;
		e.button = 1;
		e.stateMask = stateMask;
		table.notifyListeners(type, e);
	}

	private void click(int col, int row, int stateMask) {
		mouse(SWT.MouseDown, col, row, stateMask, false);
		mouse(SWT.MouseUp, col, row, stateMask, false);
	}

	/**
	 * The target control is passed in, so keys can go to the table or to an editor's child
	 * control.
	 */
	private void key(Control control, int type, int keyCode, char character, int stateMask) {
		Event e = new Event();
		e.keyCode = keyCode;
		e.character = character;
		e.stateMask = stateMask;
		control.notifyListeners(type, e);
	}

	/** The names as the table shows them, top to bottom. */
	private String names() {
		StringBuilder s = new StringBuilder();
		// Starts at row 1 to skip the header row and reads column 1, the name column.
		for (int r = 1; r < table.getModel().getRowCount(); r++)
			s.append(table.getModel().getContentAt(1, r)).append(' ');
		return s.toString().trim();
	}

	@Test
	public void altClickOnHeaderSortsAndAltShiftAddsColumn() {
		// Alt-click on the type header sorts by type: the x rows bb, bc come before the y rows aa,
		// ab, each pair keeping its order.
		click(3, 0, SWT.ALT);
		assertEquals("bb bc aa ab", names());
		// Alt+Shift adds size as a second key. Within x, bc (1) now comes before bb (10); within
		// y, aa (2) stays before ab (30).
		click(2, 0, SWT.ALT | SWT.SHIFT);
		assertEquals("bc bb aa ab", names());
		// A second Alt-click on type reverses it to descending and keeps the size key: the y rows
		// come first.
		click(3, 0, SWT.ALT);
		assertEquals("aa ab bc bb", names());
		assertEquals('D', ((ColumnHeaderRenderer) table.getHeaderRenderer()).getSortType(3));
	}

	@Test
	public void hoveringAnEmptyCellShowsNoTooltip() {
		// rows[1][2] is the cell hovered below, at table column 3, row 2.
		rows[1][2] = null;
		table.setAutoTooltip(true);
		mouse(SWT.MouseMove, 3, 2, 0, false);
		assertNull(table.getToolTipText());
	}

	@Test
	public void rowHeaderClicksSelectRowsAndTellTheSelectionProvider() {
		// A one-element array, so the anonymous listener can count into it.
		final int[] events = new int[1];
		table.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				events[0]++;
			}
		});
		click(0, 2, 0);
		// Table row 2 is reported as row index 1.
		assertArrayEquals(new int[] { 1 }, table.getSelectedRows());
		click(0, 4, SWT.SHIFT);
		assertArrayEquals(new int[] { 1, 2, 3 }, table.getSelectedRows());
		IStructuredSelection selection = (IStructuredSelection) table.getSelection();
		assertEquals(Arrays.asList(rows[1], rows[2], rows[3]), selection.toList());
		// At least two events are required, since the exact count per click is not fixed.
		assertTrue(events[0] >= 2);
		// A Ctrl-click on a body cell adds that cell's row, index 0, to the rows already selected.
		click(2, 1, SWT.CTRL);
		assertArrayEquals(new int[] { 0, 1, 2, 3 }, table.getSelectedRows());
	}

	@Test
	public void columnHeaderDragIntoTheCornerSelectsNoRowNumbers() {
		mouse(SWT.MouseDown, 2, 0, 0, false);
		// BUTTON1 in the state mask marks these moves as a drag with the button held.
		mouse(SWT.MouseMove, 1, 0, SWT.BUTTON1, false);
		mouse(SWT.MouseMove, 0, 0, SWT.BUTTON1, false);
		mouse(SWT.MouseUp, 0, 0, 0, false);
		// {0, 1} are the name and size columns, that is, table columns 1 and 2 less one; the
		// row-number column dragged into is not included.
		assertArrayEquals(new int[] { 0, 1 }, table.getSelectedColumns());
		// Copy runs on that selection with no assertion: the test only needs it not to throw.
		table.copy();
	}

	/** GTK asks for the menu (MenuDetect) on the right press, before MouseDown: the cell's listener sets it by then; a press on no cell shows none. */
	@Test
	public void rightPressSelectsTheCellAndLetsItsListenerSetTheMenuInTime() {
		final Menu menu = new Menu(shell);
		table.addCellSelectionListener(new KTableCellSelectionListener() {
			public void cellSelected(int col, int row, int statemask) {
				table.setMenu(col == 2 ? menu : null);
			}

			public void fixedCellSelected(int col, int row, int statemask) {
			}
		});
		Rectangle r = table.getCellRect(2, 3);
		// MenuDetect carries display coordinates, so the cell centre is converted with toDisplay.
		Point p = table.toDisplay(r.x + r.width / 2, r.y + r.height / 2);
		Event e = new Event();
		e.x = p.x;
		e.y = p.y;
		table.notifyListeners(SWT.MenuDetect, e);
		assertEquals(menu, table.getMenu());
		assertTrue(e.doit);
		// Table row 3 is reported as row index 2.
		assertArrayEquals(new int[] { 2 }, table.getSelectedRows());
		// Resets doit so the next assertion shows that the table itself cleared it.
		e.doit = true;
		// Two pixels above the bottom of the client area, below the last of the four rows, so no
		// cell is hit.
		p = table.toDisplay(r.x + r.width / 2, table.getClientArea().height - 2);
		e.x = p.x;
		e.y = p.y;
		table.notifyListeners(SWT.MenuDetect, e);
		assertFalse("no cell, no menu", e.doit);
		menu.dispose();
	}

	@Test
	public void contributedColumnIsEditedInPlace() {
		// Table cell (4, 2) is Initial of rows[1], "aa", so the editor opens with "a".
		click(4, 2, 0);
		Text text = (Text) table.getEditControl();
		assertEquals("a", text.getText());
		text.setText("c");
		Event e = new Event();
		e.detail = SWT.TRAVERSE_RETURN;
		e.doit = true;
		// A Return traversal with doit set commits the editor: setValue puts "c" in front of "a",
		// leaving "ca", and the editor closes.
		text.notifyListeners(SWT.Traverse, e);
		assertEquals("ca", rows[1][0]);
		assertNull(table.getEditControl());
	}

	@Test
	public void comboEditorOpensAtItsArrowAndSavesTheChosenItem() {
		EKTableCellEditorCombo combo = new EKTableCellEditorCombo();
		combo.setItems(new String[] { "x", "y", "z" });
		// Column index 2 is the type column, table column 3, where the click below lands.
		table.addCellEditor(2, combo);
		mouse(SWT.MouseDown, 3, 3, 0, true);
		mouse(SWT.MouseUp, 3, 3, 0, true);
		// The combo editor is expected to be the table's first child and its text field the
		// combo's first child.
		Composite customCombo = (Composite) table.getChildren()[0];
		Control text = customCombo.getChildren()[0];
		// Arrow down moves from the cell's "x" to "y", and Return commits it to rows[2][2] and
		// disposes the combo.
		key(text, SWT.KeyDown, SWT.ARROW_DOWN, '\0', 0);
		key(text, SWT.KeyDown, SWT.CR, SWT.CR, 0);
		assertEquals("y", rows[2][2]);
		assertTrue(customCombo.isDisposed());
	}

	@Test
	public void copyPasteAndFillDownGoThroughTheClipboard() {
		table.pasteAllowed(true);
		table.addCellEditor(2, new EKTableCellEditorText());
		table.setSelection(new Point[] { new Point(1, 1), new Point(1, 2) }, false, false);
		// The shortcuts are sent as KeyUp with CTRL in the state mask.
		key(table, SWT.KeyUp, 'c', 'c', SWT.CTRL);
		table.clearSelection();
		table.setSelection(new Point[] { new Point(3, 3), new Point(3, 4) }, false, false);
		// The copied names bb and aa land in the type cells of rows[2] and rows[3], in order.
		key(table, SWT.KeyUp, 'v', 'v', SWT.CTRL);
		assertEquals("bb", rows[2][2]);
		assertEquals("aa", rows[3][2]);
		table.clearSelection();
		table.setSelection(new Point[] { new Point(2, 1), new Point(2, 2), new Point(2, 3) }, false, false);
		// Ctrl+D copies the first selected size, 10, down into the two cells below; rows[3] is
		// outside the selection and keeps 30.
		key(table, SWT.KeyUp, 'd', 'd', SWT.CTRL);
		assertEquals("10 10 10 30", rows[0][1] + " " + rows[1][1] + " " + rows[2][1] + " " + rows[3][1]);
	}

	@Test
	public void clipboardActionsWhileEditingATextCellActOnTheEditorOnly() {
		table.pasteAllowed(true);
		table.cutAllowed(true);
		click(4, 2, 0);
		Text text = (Text) table.getEditControl();
		Clipboard clipboard = new Clipboard(table.getDisplay());
		clipboard.setContents(new Object[] { "z" }, new Transfer[] { TextTransfer.getInstance() });
		// The paste goes into the open editor, whose text becomes "z", and not into the selected
		// cell.
		table.getPasteAction().run();
		assertEquals("z", text.getText());
		text.setText("qz");
		text.setSelection(0, 1);
		table.getCopyAction().run();
		table.getCutAction().run();
		// Copy and cut take only the selected "q" from the editor. The row still reads "aa"
		// because the editor was never committed.
		assertEquals("q z aa", clipboard.getContents(TextTransfer.getInstance()) + " " + text.getText() + " " + rows[1][0]);
		clipboard.dispose();
	}

	@Test
	public void fillDownShortcutLeavesATableThatDisallowsPasting() {
		table.setSelection(new Point[] { new Point(2, 1), new Point(2, 2), new Point(2, 3) }, false, false);
		key(table, SWT.KeyUp, 'd', 'd', SWT.CTRL);
		// pasteAllowed is not set here, so Ctrl+D changes none of the sizes.
		assertEquals("10 2 1", rows[0][1] + " " + rows[1][1] + " " + rows[2][1]);
	}
}
