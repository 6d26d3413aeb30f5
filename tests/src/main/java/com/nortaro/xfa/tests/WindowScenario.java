/*
 * Runs from the workbench's early-startup call, which Eclipse makes off the UI thread, so every
 * widget read or event goes through ui (blocking, with a timeout) or later (posted without
 * waiting). await polls ui every 100 ms until a step's condition yields something other than null
 * or false, which is how each step waits for the window to react. Widgets are found by walking the
 * visible shells and matching type plus trimmed text. KTables are found by a header cell in row 0
 * and read through their model from below the fixed header rows. Each step prints as "window
 * <step>: <value>".
 */
package com.nortaro.xfa.tests;

import com.nortaro.xfa.application.XfaGlobals;
import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;
import com.nortaro.xfa.ui.model.plot.SinglePlotModel;

import de.kupzog.ktable.KTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * Test driver of the window: an early startup of the workbench that does nothing unless the system
 * property xfa.tests.window names a folder of .fsa samples. It then takes a new user's path through
 * the window as clicks do (events sent to the widgets, Swing calls on the event thread for the file
 * chooser, xdotool typing into the native save dialog), prints what the window shows after each
 * step and closes the workbench.
 */
public class WindowScenario implements IStartup {

	/**
	 * Limit in milliseconds for each ui call, each await loop and each xdotool process; 60000 is
	 * one minute.
	 */
	static final long TIMEOUT = 60000;
	/**
	 * Name the project is saved under, then looked up in the launch page's Project Name column and
	 * reopened.
	 */
	static final String PROJECT = "WindowTest";

	/**
	 * Workbench display, set in earlyStartup before run; every ui and later call posts to it.
	 */
	Display display;

	public void earlyStartup() {
		String folder = System.getProperty("xfa.tests.window");
		// Without the property the startup returns at once and the window behaves as usual.
		if (folder == null)
			return;
		display = PlatformUI.getWorkbench().getDisplay();
		// Any failure, including an await timeout, is printed to stdout, and the workbench is
		// still closed below.
		try {
			run(new File(folder));
		} catch (Throwable e) {
			System.out.println("window failed: " + e);
			e.printStackTrace(System.out);
		}
		// Posted to the UI thread because this is not the UI thread; it runs whether run finished
		// or threw.
		display.asyncExec(() -> PlatformUI.getWorkbench().close());
	}

	void run(File folder) throws Exception {
		Button start = await("the launch page", () -> widget(null, Button.class, "Start New Project"));
		// The first visible CoolBar's parent is searched for tool items, so the whole toolbar's
		// labels are printed.
		print("toolbar", ui(() -> texts(widgets(null, CoolBar.class).get(0).getParent(), ToolItem.class)));
		print("launch page", ui(() -> texts(start.getParent().getParent(), Button.class)));

		// select sends Selection synchronously; the task pane is then awaited rather than assumed.
		ui(() -> select(start));
		CLabel analyze = await("the task pane", () -> widget(null, CLabel.class, "Analyze"));
		print("task pane", ui(() -> texts(analyze.getParent(), CLabel.class)));

		// If the folder is not a directory, listFiles gives null and Arrays.sort throws, which
		// earlyStartup reports; sorting fixes the order samples are added and printed.
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".fsa"));
		Arrays.sort(files);
		// Posted with later because the button opens a modal chooser: a ui call would not return
		// until that dialog closed.
		later(() -> select(widget(null, Button.class, "Add Files")));
		Shell chooser = await("the file chooser", () -> widget(null, Shell.class, "Add Sample Files"));
		// The file selection is made in Swing on the AWT event thread: each frame with a showing
		// JFileChooser gets the files, then its Add Selected Files >> button is clicked.
		SwingUtilities.invokeAndWait(() -> {
			for (Frame frame : Frame.getFrames()) {
				JFileChooser fileChooser = component(frame, JFileChooser.class, null);
				if (fileChooser != null && fileChooser.isShowing()) {
					fileChooser.setSelectedFiles(files);
					component(frame, AbstractButton.class, "Add Selected Files >>").doClick();
				}
			}
		});
		// Polls until the chooser shell's OK button exists and is enabled after the Swing click.
		Button ok = await("OK enabled", () -> {
			Button b = widget(chooser, Button.class, "OK");
			return b != null && b.isEnabled() ? b : null;
		});
		ui(() -> select(ok));
		// Waits until the Sample File column has one row per chosen file; column gives null while
		// no visible table has that header.
		print("samples", await("the samples in the table", () -> {
			List<String> names = column("Sample File");
			return names != null && names.size() == files.length ? names : null;
		}));

		// Task pane CLabels are driven with a MouseUp of button 1, as analyze is below.
		ui(() -> mouseUp(widget(null, CLabel.class, "Set Analysis Parameters")));
		// Row indexes here count data rows only; choose adds the fixed header rows.
		for (int row = 0; row < files.length; row++) {
			choose("Size Standard", row, "GS500LIZ");
			choose("Analysis Method", row, "Untitled");
		}
		print("size standards", ui(() -> column("Size Standard")));
		print("analysis methods", ui(() -> column("Analysis Method")));

		// Posted with later since the analysis ends in a modal dialog, which message then reads
		// and closes.
		later(() -> mouseUp(analyze));
		print("analysis", message("Analysis"));
		// Waits for both a non-empty plot list in the PlotViewModel and the PlotView open on the
		// active page; each series prints its first used sample's file name and Y point count, and
		// an empty trace list keeps waiting.
		print("plot", await("the plot", () -> {
			Object plots = UIModelMgr.getInstance().getModel(PlotViewModel.MODEL_ID).getViewData();
			if (!(plots instanceof List) || ((List<?>) plots).isEmpty()
					|| PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
							.findView("com.nortaro.xfa.ui.sampleview.views.PlotView") == null)
				return null;
			List<String> traces = new ArrayList<String>();
			for (Object plot : (List<?>) plots)
				for (IPlotDataSeries series : ((SinglePlotModel) plot).getSeries())
					traces.add(((SinglePlotModel) plot).getUsedSamples().get(0).getFileName() + " trace of "
							+ series.getY().length + " points");
			return traces.isEmpty() ? null : traces;
		}));
		sizing();

		// the native dialog opens one folder above the projects folder: the path is typed whole
		later(() -> select(toolItem("Save")));
		// While the native dialog is open the UI thread does not answer ui calls, so xdotool waits
		// for a visible window titled exactly Save Project and focuses it.
		xdotool("search", "--sync", "--onlyvisible", "--name", "^Save Project$", "windowfocus", "--sync", "%1");
		// Types the absolute path, projects folder plus WindowTest.pjc, because the dialog starts
		// one folder too high.
		xdotool("type", XfaGlobals.getUserProjectsFolder() + "/" + PROJECT + ".pjc");
		xdotool("key", "Return");
		// The project counts as saved once it is neither new nor dirty; its full path is printed.
		print("saved", await("the saved project", () -> {
			IProject project = application().getProject();
			return project.isNewObject() || project.isDataDirty() ? null : project.getFullPathFileName();
		}));

		later(() -> select(toolItem("Close")));
		await("the launch page", () -> widget(null, Button.class, "Start New Project"));
		print("projects", ui(() -> column("Project Name")));
		// clickRow clicks every row showing WindowTest, in order, if the name appears more than
		// once.
		ui(() -> clickRow(table("Project Name"), "Project Name", PROJECT));
		Button open = await("Open enabled", () -> {
			Button b = widget(null, Button.class, "Open Selected Project");
			return b != null && b.isEnabled() ? b : null;
		});
		later(() -> select(open));
		// Done when the application's project is WindowTest and the Analyze task is visible again;
		// each sample prints with its analyzed flag.
		print("reopened", await("the reopened samples", () -> {
			IProject project = application().getProject();
			if (project == null || !PROJECT.equals(project.getName()) || widget(null, CLabel.class, "Analyze") == null)
				return null;
			List<String> samples = new ArrayList<String>();
			for (ISample sample : project.getSamples())
				samples.add(sample.getFileName() + " analyzed " + sample.isAnalyzed());
			return samples;
		}));
		sizing();
	}

	/** Prints the rows of the sizing table: dye and peak, sample file, size. */
	void sizing() throws Exception {
		// Waits until the table with a Size column has a row below its header, then joins three
		// columns row by row; each column comes from whichever visible table has that header,
		// indexed up to the Size column's length.
		for (String row : await("the sizing table", () -> {
			KTable table = table("Size");
			if (table == null || table.getModel().getRowCount() <= table.getModel().getFixedHeaderRowCount())
				return null;
			List<String> rows = new ArrayList<String>();
			List<String> dyes = column("Dye/Sample Peak"), samples = column("Sample File Name"), sizes = column("Size");
			for (int i = 0; i < sizes.size(); i++)
				rows.add(dyes.get(i) + " " + samples.get(i) + " " + sizes.get(i));
			return rows;
		}))
			print("sizing", row);
	}

	/** Picks the item in the cell's drop-down list as the user does: a click on the cell's arrow, then on the item. */
	void choose(String column, int row, String item) throws Exception {
		// The cell is scrolled into view, then clicked 8 pixels left of its right edge, where the
		// drop-down arrow sits; with one header row, data row 0 becomes model row 1.
		ui(() -> {
			KTable table = table(column);
			int col = Arrays.asList(row(table, 0)).indexOf(column);
			int at = row + table.getModel().getFixedHeaderRowCount();
			table.scroll(col, at);
			Rectangle cell = table.getCellRect(col, at);
			click(table, cell.x + cell.width - 8, cell.y + cell.height / 2);
			return null;
		});
		// Every visible SWT List gets the item selected, then the MouseUp a click would send;
		// indexOf gives -1 for a list without the item.
		ui(() -> {
			for (org.eclipse.swt.widgets.List list : widgets(null, org.eclipse.swt.widgets.List.class)) {
				list.setSelection(Arrays.asList(list.getItems()).indexOf(item));
				list.notifyListeners(SWT.MouseUp, new Event());
			}
			return null;
		});
		// Done once the column's cell at this data row shows the item; await treats false as not
		// yet.
		await(column + " " + item, () -> {
			List<String> cells = column(column);
			return cells != null && item.equals(cells.get(row));
		});
	}

	/** Clicks the row of the table whose cell in the column shows the text. */
	Object clickRow(KTable table, String column, String text) {
		int col = Arrays.asList(row(table, 0)).indexOf(column);
		for (int row = table.getModel().getFixedHeaderRowCount(); row < table.getModel().getRowCount(); row++)
			if (text.equals(String.valueOf(table.getModel().getContentAt(col, row)))) {
				Rectangle cell = table.getCellRect(col, row);
				click(table, cell.x + cell.width / 2, cell.y + cell.height / 2);
			}
		return null;
	}

	/** Waits for the message dialog with this title, returns its text and presses its OK. */
	String message(String title) throws Exception {
		// The shell is matched by exact title; its label texts are joined with spaces and OK is
		// pressed in the same UI call.
		Shell shell = await(title + " dialog", () -> widget(null, Shell.class, title));
		return ui(() -> {
			String text = String.join(" ", texts(shell, Label.class));
			select(widget(shell, Button.class, "OK"));
			return text;
		});
	}

	static ApplicationModel application() {
		return (ApplicationModel) UIModelMgr.getInstance().getModel(ApplicationModel.class.getName());
	}

	static void print(String step, Object what) {
		System.out.println("window " + step + ": " + what);
	}

	static void xdotool(String... args) throws Exception {
		// The command is xdotool followed by the arguments; its output goes to this process's
		// streams.
		List<String> command = new ArrayList<String>(Arrays.asList(args));
		command.add(0, "xdotool");
		Process process = new ProcessBuilder(command).inheritIO().start();
		// exitValue is read only after waitFor returned true; a timeout or a non-zero exit kills
		// the process and fails the step.
		if (!process.waitFor(TIMEOUT, TimeUnit.MILLISECONDS) || process.exitValue() != 0) {
			process.destroyForcibly();
			throw new IllegalStateException("failed: " + command);
		}
	}

	// ----- the UI thread -----

	/** Runs on the UI thread and returns its result; fails when the UI thread does not answer (a native dialog open). */
	<T> T ui(Callable<T> call) throws Exception {
		// Slot 0 holds the value and slot 1 any throwable; the latch makes both visible to this
		// thread.
		Object[] result = new Object[2];
		CountDownLatch done = new CountDownLatch(1);
		display.asyncExec(() -> {
			try {
				result[0] = call.call();
			} catch (Throwable e) {
				result[1] = e;
			}
			done.countDown();
		});
		// A timeout usually means the UI thread is inside a native modal loop; the runnable stays
		// queued and may still run later.
		if (!done.await(TIMEOUT, TimeUnit.MILLISECONDS))
			throw new IllegalStateException("the UI thread does not answer");
		if (result[1] != null)
			throw new IllegalStateException((Throwable) result[1]);
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** Runs on the UI thread later, for clicks that open modal dialogs or start jobs. */
	void later(Callable<?> call) {
		// Exceptions are only printed, since nobody waits here; a failed click shows up as a later
		// await timing out.
		display.asyncExec(() -> {
			try {
				call.call();
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		});
	}

	/** Polls the condition on the UI thread until it gives something else than null or false. */
	<T> T await(String what, Callable<T> condition) throws Exception {
		// The deadline is checked after each attempt, so the condition runs at least once; the
		// timeout message lists the visible shell titles.
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			T t = ui(condition);
			// Boolean conditions work too: false keeps polling, true is returned.
			if (t != null && !Boolean.FALSE.equals(t))
				return t;
			if (System.currentTimeMillis() > end)
				throw new IllegalStateException("timed out waiting for " + what + "; shells "
						+ ui(() -> texts(null, Shell.class)));
			Thread.sleep(100);
		}
	}

	// ----- widgets -----

	/** The visible widgets of the type under the composite (all shells for null), tool items included. */
	<T extends Widget> List<T> widgets(Composite root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control control : root == null ? display.getShells() : new Control[] { root })
			collect(control, type, found);
		return found;
	}

	static <T extends Widget> void collect(Control control, Class<T> type, List<T> found) {
		// An invisible control is skipped with all its children, so hidden pages and closed
		// dialogs are never matched.
		if (!control.isVisible())
			return;
		if (type.isInstance(control))
			found.add(type.cast(control));
		// ToolItems are not Controls, so they are taken from each ToolBar's items explicitly.
		if (control instanceof ToolBar)
			for (ToolItem item : ((ToolBar) control).getItems())
				if (type.isInstance(item))
					found.add(type.cast(item));
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				collect(child, type, found);
	}

	<T extends Widget> List<String> texts(Composite root, Class<T> type) {
		// Widgets whose trimmed text is empty are left out.
		List<String> texts = new ArrayList<String>();
		for (T widget : widgets(root, type))
			if (text(widget).length() > 0)
				texts.add(text(widget));
		return texts;
	}

	<T extends Widget> T widget(Composite root, Class<T> type, String text) {
		for (T widget : widgets(root, type))
			if (text.equals(text(widget)))
				return widget;
		return null;
	}

	static String text(Widget widget) {
		// Only these five widget kinds give text; any other gives the empty string.
		String text = widget instanceof Button ? ((Button) widget).getText()
				: widget instanceof CLabel ? ((CLabel) widget).getText()
				: widget instanceof Label ? ((Label) widget).getText()
				: widget instanceof ToolItem ? ((ToolItem) widget).getText()
				: widget instanceof Shell ? ((Shell) widget).getText() : null;
		return text == null ? "" : text.trim();
	}

	ToolItem toolItem(String text) {
		return widget(null, ToolItem.class, text);
	}

	static Object select(Widget widget) {
		// A bare Selection event, with no detail or item, is what the listeners receive.
		widget.notifyListeners(SWT.Selection, new Event());
		return null;
	}

	static Object mouseUp(Control control) {
		Event event = new Event();
		event.button = 1;
		control.notifyListeners(SWT.MouseUp, event);
		return null;
	}

	/**
	 * The same event, button 1 at x, y relative to the control, is sent as MouseDown then MouseUp.
	 */
	static void click(Control control, int x, int y) {
		Event event = new Event();
		event.button = 1;
		event.x = x;
		event.y = y;
		control.notifyListeners(SWT.MouseDown, event);
		control.notifyListeners(SWT.MouseUp, event);
	}

	/** The visible table with this column. */
	KTable table(String column) {
		// A table matches when a row 0 cell equals the column name after trimming; the first
		// visible match wins.
		for (KTable table : widgets(null, KTable.class))
			if (table.getModel() != null && Arrays.asList(row(table, 0)).contains(column))
				return table;
		return null;
	}

	static String[] row(KTable table, int row) {
		// String.valueOf turns a null cell into the text "null".
		String[] cells = new String[table.getModel().getColumnCount()];
		for (int col = 0; col < cells.length; col++)
			cells[col] = String.valueOf(table.getModel().getContentAt(col, row)).trim();
		return cells;
	}

	/** The cells of the column below the header in the visible table that has it, or null. */
	List<String> column(String column) {
		KTable table = table(column);
		if (table == null)
			return null;
		int col = Arrays.asList(row(table, 0)).indexOf(column);
		List<String> cells = new ArrayList<String>();
		// Rows start after the fixed header rows, so header row 0 is not in the list.
		for (int row = table.getModel().getFixedHeaderRowCount(); row < table.getModel().getRowCount(); row++)
			cells.add(row(table, row)[col]);
		return cells;
	}

	/** The component of the type (with this text for a button) in the AWT container. */
	static <T extends Component> T component(Container container, Class<T> type, String text) {
		for (Component child : container.getComponents()) {
			// When text is given, a matching child is cast to AbstractButton, so text suits only
			// button types; the search is depth-first.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = component((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
