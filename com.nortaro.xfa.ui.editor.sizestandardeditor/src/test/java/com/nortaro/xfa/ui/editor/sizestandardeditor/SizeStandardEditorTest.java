/*
 * Drives SizeStandardEditor directly through its fields and buttons. show blocks in the dialog's
 * loop, so each test queues its input with asyncExec before calling show. The class setup installs
 * the test registry and makes a workbench active by reflection, which the editor needs in order to
 * open. The last test checks the definition table model on its own, without a dialog.
 */
package com.nortaro.xfa.ui.editor.sizestandardeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.ga.shared.ui.workbench.GAWorkbench;
import com.nortaro.xfa.core.domain.parameters.SizeStandard;
import com.nortaro.xfa.library.TestRegistry;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The size standard editor as the sample and library edit actions run it: sizes typed into the
 * entry field are added, and Save hands back the standard with its sizes in ascending order.
 */
public class SizeStandardEditorTest {

	@BeforeClass
	public static void platform() throws Exception {
		TestRegistry.install();
		// the editor opens at the work area of the current workbench
		Method m = GAPlatform.class.getDeclaredMethod("setActiveWorkbench", GAWorkbench.class);
		m.setAccessible(true);
		m.invoke(GAPlatform.getInstance(), new GAWorkbench(null, null));
	}

	// after the events the table queued while adding
	private static void later(Runnable r) {
		Display.getDefault().asyncExec(r);
	}

	/**
	 * Every test starts from the standard GS with sizes 100 and 200, marked as not new. Only the
	 * immutable flag differs between tests.
	 */
	private static SizeStandard standard(boolean immutable) {
		SizeStandard std = new SizeStandard("GS");
		std.setSizeStdDefinition(new ArrayList<Double>(Arrays.asList(100.0, 200.0)));
		std.setNewObject(false);
		std.setImmutable(immutable);
		return std;
	}

	@Test
	public void savesAddedSizesSortedWithTheChosenDye() {
		final SizeStandardEditor editor = new SizeStandardEditor(new Shell(Display.getDefault()), standard(false), false);
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// Commas, a newline and spaces all separate values here, giving 150, 35, 250 and
				// 100. Since 100 is already present, the saved list is 35, 100, 150, 200 and 250.
				editor.txtSizeStdValue.setText("150, 35\n250 100");
				editor.doAddSize();
				// The test expects combo item 4 to be saved as dye index 5.
				editor.dyeColorCombo.select(4);
				later(new Runnable() {
					public void run() {
						editor.okCommand();
					}
				});
			}
		});
		editor.show();
		assertTrue(editor.isOkButtonPressed());
		assertEquals(Arrays.asList(35.0, 100.0, 150.0, 200.0, 250.0), editor.getSizeStandard().getSizeStdDefinition());
		assertEquals(5, editor.getSizeStandard().getDyeIndex());
	}

	@Test
	public void immutableStandardIsOnlySavedUnderANewNameAndCancelDiscards() {
		// For an immutable standard, adding a size leaves OK disabled but enables Save As.
		final SizeStandardEditor editor = new SizeStandardEditor(new Shell(Display.getDefault()), standard(true), true);
		final boolean[] enabled = new boolean[2];
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				editor.txtSizeStdValue.setText("300");
				editor.doAddSize();
				enabled[0] = editor.okButton.isEnabled();
				enabled[1] = editor.saveAsButton.isEnabled();
				later(new Runnable() {
					public void run() {
						editor.cancelCommand();
					}
				});
			}
		});
		editor.show();
		assertFalse(enabled[0]);
		assertTrue(enabled[1]);
		assertFalse(editor.isOkButtonPressed());
		// Cancelling leaves no standard to hand back.
		assertNull(editor.getSizeStandard());
	}

	@Test
	public void aDescriptionOverTheLimitIsSavedWithItsFirst512Characters() {
		final SizeStandardEditor editor = new SizeStandardEditor(new Shell(Display.getDefault()), standard(false), false);
		final StringBuilder text = new StringBuilder();
		// The 14-character phrase is repeated 43 times, giving 602 characters, which is over the
		// 512 limit.
		while (text.length() < 600) {
			text.append("size standard ");
		}
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				editor.txtSSDesc.setText(text.toString());
				editor.okCommand();
			}
		});
		editor.show();
		assertTrue(editor.isOkButtonPressed());
		// Only the first 512 characters are kept.
		assertEquals(text.substring(0, 512), editor.getSizeStandard().getComments());
	}

	@Test
	public void sizesAlreadyInTheStandardAreRefusedByValue() {
		SizeStdDefTableModel model = new SizeStdDefTableModel(standard(false));
		// The value 100 equals a size already in the standard and is refused, while 100.5 is new
		// and is accepted.
		assertFalse(model.isValidSizeStdDefinition("100"));
		assertTrue(model.isValidSizeStdDefinition("100.5"));
	}
}
