/*
 * Tests ParameterEditor in new-method mode on top of a temporary installation. The class setup
 * copies a workflow and the default method from test resources into a temp root, points the home
 * and system folders there, and makes a workbench active by reflection. createPartControl blocks
 * until the editor's shell is disposed. Because of that, saveNew queues its typing, OK and message
 * handling with asyncExec, and those runnables execute inside the editor's loop. The tests check a
 * valid save, the refusal of a name already used by the shipped method, and that clearing the
 * section selection keeps the shown fields.
 */
package com.nortaro.xfa.ui.editor.parametereditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.ga.shared.ui.workbench.GAWorkbench;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.da.file.WellKnownFolder;
import com.nortaro.xfa.library.TestRegistry;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The analysis method editor as New Analysis Method opens it: one tab of the active workflow's
 * analyses, a name and a description, and Save, which takes only a valid unused name.
 */
public class ParameterEditorTest {

	@BeforeClass
	public static void platform() throws Exception {
		TestRegistry.install();
		// A fresh temporary root on each run means only the two copied files can make a name
		// already in use.
		File root = Files.createTempDirectory("xfa").toFile();
		// the system reference data the program ships: the workflow and the default method
		for (String name : new String[] { "Workflows/Normal Sizing.xml", "Analysis Methods/Untitled.met" }) {
			File f = new File(root, "Application Data/" + name);
			f.getParentFile().mkdirs();
			InputStream in = ParameterEditorTest.class.getClassLoader().getResourceAsStream("refdata/" + name);
			// Files.copy fails if the target exists, and the new directory ensures it does not.
			Files.copy(in, f.toPath());
			in.close();
		}
		// the folders as the installed program has them, here under the temporary root
		System.setProperty("user.home", new File(root, "home/user").getPath());
		System.setProperty("xfa.system.root", new File(root, "Application Data").getPath());
		WellKnownFolder.setForTesting(root, new File(root, "user"));
		// the editor opens at the work area of the current workbench
		Method m = GAPlatform.class.getDeclaredMethod("setActiveWorkbench", GAWorkbench.class);
		m.setAccessible(true);
		m.invoke(GAPlatform.getInstance(), new GAWorkbench(null, null));
	}

	@AfterClass
	public static void folders() {
		// reset undoes setForTesting so that later test classes see the normal folders.
		WellKnownFolder.reset();
	}

	/**
	 * Searches depth-first in child order, so the first match is the earliest control in the tree.
	 * The parent itself is not tested.
	 */
	private static List<Control> find(Composite parent, Class<?> type, List<Control> found) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c)) {
				found.add(c);
			}
			if (c instanceof Composite) {
				find((Composite) c, type, found);
			}
		}
		return found;
	}

	/**
	 * Opens the editor for a new method, types the name and description, then presses Save; the
	 * messages that Save shows are closed and kept.
	 */
	private ParameterEditor saveNew(final String name, final List<String> messages) {
		final Shell shell = new Shell(Display.getDefault());
		final ParameterEditor editor = new ParameterEditor(shell, null, false);
		// This runnable executes from inside the editor's event loop, after createPartControl has
		// built the controls.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// The first Text found is taken as the name field and the second as the
				// description.
				List<Control> texts = find(shell, Text.class, new ArrayList<Control>());
				((Text) texts.get(0)).setText(name);
				((Text) texts.get(1)).setText("for tests");
				// This is queued before okCommand. If OK opens a modal box, that box's loop runs
				// this, which keeps the label texts and closes the box. Otherwise it runs later
				// and finds nothing.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						for (Shell box : Display.getDefault().getShells()) {
							if ("Analysis Method Editor".equals(box.getText())) {
								for (Control c : find(box, Label.class, new ArrayList<Control>())) {
									messages.add(((Label) c).getText());
								}
								box.close();
							}
						}
					}
				});
				editor.okCommand();
				// If OK left the shell open, for example after a refused name, cancel disposes it
				// so createPartControl can return.
				if (!shell.isDisposed()) {
					editor.cancelCommand();
				}
			}
		});
		editor.createPartControl(shell);
		return editor;
	}

	@Test
	public void savesANewMethodOfTheWorkflowsAnalysis() {
		List<String> messages = new ArrayList<String>();
		ParameterEditor editor = saveNew("Sizing A", messages);
		// An empty message list means Save raised no complaint.
		assertEquals("[]", messages.toString());
		assertTrue(editor.isOkButtonPressed());
		IAnalysisMethod method = editor.getAnalysisMethod();
		assertEquals("Sizing A", method.getName());
		assertEquals("for tests", method.getComments());
		assertNotNull(method.getCreatedDate());
		// For a new method the created and modified dates are the same value.
		assertEquals(method.getCreatedDate(), method.getModifiedDate());
		// The method holds the parameters of the copied workflow's analysis.
		assertNotNull(method.getParameter("com.nortaro.xfa.core.analysis.normalsizinganalyzer"));
	}

	@Test
	public void refusesANameInUseAndCancelLeavesNoMethod() {
		final List<String> messages = new ArrayList<String>();
		// Untitled is the name of the default method copied in during setup, so it is already in
		// use.
		ParameterEditor editor = saveNew("Untitled", messages);
		assertTrue(messages.contains("That name is already in use. Please enter another name."));
		assertFalse(editor.isOkButtonPressed());
		// After the refusal and the cancel, OK is not recorded and no method remains.
		assertNull(editor.getAnalysisMethod());
	}

	@Test
	public void aSectionListWithNoSelectionKeepsTheShownSection() {
		final Shell shell = new Shell(Display.getDefault());
		final ParameterEditor editor = new ParameterEditor(shell, null, false);
		final List<Object> seen = new ArrayList<Object>();
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				org.eclipse.swt.widgets.List sections = (org.eclipse.swt.widgets.List) find(shell,
						org.eclipse.swt.widgets.List.class, new ArrayList<Control>()).get(0);
				// Showing the second section gives a baseline count of its text fields.
				sections.select(1);
				sections.notifyListeners(SWT.Selection, new Event());
				int fields = find(shell, Text.class, new ArrayList<Control>()).size();
				// as GTK does when a typed letter matches no section
				sections.deselectAll();
				// A thrown exception would be added to seen, which would make the expected result
				// fail.
				try {
					sections.notifyListeners(SWT.Selection, new Event());
				} catch (RuntimeException e) {
					seen.add(e);
				}
				seen.add(find(shell, Text.class, new ArrayList<Control>()).size() == fields);
				editor.cancelCommand();
			}
		});
		editor.createPartControl(shell);
		// A result of true alone means no exception was thrown and the same number of text fields
		// is still shown.
		assertEquals("[true]", seen.toString());
	}
}
