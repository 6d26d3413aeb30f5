/*
 * Tests build one registry outside OSGi from two contributions, set it as the default registry
 * provider, and share one unopened shell, all before any test runs. Tests then build task panes,
 * items and images against that registry and shell, and check the model's colour and font parsing.
 * The shell is disposed after the last test.
 */
package com.nortaro.ga.shared.ui.taskpane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.IRegistryProvider;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The task pane built from the GATaskPane extension data, on a registry without OSGi that holds
 * this bundle's plugin.xml and a test contribution.
 */
public class TaskPaneContainerTest {
	/**
	 * The same object is the master token in createRegistry and the key in every addContribution
	 * call.
	 */
	private static final Object TOKEN = new Object();
	private static IExtensionRegistry registry;
	private static Shell shell;

	@BeforeClass
	public static void setUp() throws Exception {
		registry = RegistryFactory.createRegistry(null, TOKEN, null);
		// This path is relative, so the tests must run with the bundle root as the working
		// directory.
		add("com.nortaro.ga.shared.ui.taskpane", new FileInputStream("plugin.xml"));
		add("test.contributor", TaskPaneContainerTest.class.getResourceAsStream("taskpane.xml"));
		// Code that asks RegistryFactory for the default registry now gets this one. Panes built
		// later read their extension data from here.
		RegistryFactory.setDefaultRegistryProvider(new IRegistryProvider() {
			public IExtensionRegistry getRegistry() {
				return registry;
			}
		});
		shell = new Shell(Display.getDefault());
	}

	private static void add(String contributor, InputStream in) {
		// The contribution is not persisted. A rejected contribution fails setUp, so every test is
		// skipped.
		assertTrue(registry.addContribution(in, ContributorFactorySimple.createContributor(contributor),
				false, contributor, null, TOKEN));
	}

	@AfterClass
	public static void tearDown() {
		shell.dispose();
	}

	@Test
	public void buildsPaneFromExtension() {
		TaskPaneContainer pane = new TaskPaneContainer(shell, SWT.NONE);
		assertEquals("Workflow", pane.getTitleLabel());
		// items sorted by their order: the group (1) before the action (2)
		assertEquals(2, pane.getTaskItems().size());
		// Index 0 is the group, because the items are sorted by order.
		ITaskElement group = pane.getElement(0);
		assertSame(group, pane.getElement("setup"));
		assertTrue(group instanceof TaskPaneGroup);
		assertEquals("Analyze", pane.getElement(1).getId());
		// Lookup by id also finds elements nested inside groups, not only top-level items.
		ITaskElement child = pane.getElement("AddSamples");
		assertSame(group, child.getParentElement());
		assertNull(pane.getElement("missing"));
	}

	@Test
	public void itemWithoutParentTakesFocusRequest() {
		// an element that is its own root and does not handle focus itself
		new TaskItem("Run").doHighlight();
	}

	@Test
	public void paintsItemOfActionWithoutText() {
		// The action has no text, so painting must cope with a label that has no text.
		TaskItem item = new TaskItem(new Action() {
		});
		Control label = item.createControl(shell);
		label.setSize(80, 20);
		// The event is built by hand, with a GC and a size, because the shell is never opened and
		// no real paint happens.
		Event event = new Event();
		event.gc = new GC(label);
		event.width = 80;
		event.height = 20;
		try {
			label.notifyListeners(SWT.Paint, event);
		} finally {
			event.gc.dispose();
			label.dispose();
		}
	}

	@Test
	public void collapsesWhileItsWindowIsNotActive() {
		// the test shell is never opened, so there is no active shell
		TaskPaneContainer pane = new TaskPaneContainer(shell, SWT.NONE);
		pane.setExpanded(false);
		// Collapsing replaces the layout's width hint with the fixed collapsed width.
		assertEquals(TaskPaneContainer.COLLAPSED_WIDTH, ((GridData) pane.getLayoutData()).widthHint);
	}

	@Test
	public void parsesColorAndFontValues() {
		// The hex pairs 3C, B3 and 71 give 60, 179 and 113.
		assertEquals(new RGB(60, 179, 113), GATaskPaneXModel.getColor("#3CB371").getRGB());
		assertNull(GATaskPaneXModel.getColor("3CB371"));
		// Five hex digits, like a missing '#', give null.
		assertNull(GATaskPaneXModel.getColor("#3CB37"));
		FontData font = GATaskPaneXModel.getFont("Tahoma,10,bold|italic").getFontData()[0];
		assertEquals(10, font.getHeight());
		assertEquals(SWT.BOLD | SWT.ITALIC, font.getStyle());
		// "normal" clears the style and ends the scan
		assertEquals(SWT.NORMAL, GATaskPaneXModel.getFont("Tahoma,10,bold|normal|italic").getFontData()[0].getStyle());
		// fewer than three parts fall back to Arial 9
		assertEquals(9, GATaskPaneXModel.getFont("Tahoma,12").getFontData()[0].getHeight());
	}

	@Test
	public void rotatesTextToReadBottomToTop() {
		Display display = shell.getDisplay();
		// Only the first character has ink. The trailing blanks make the text wide enough to tell
		// the two ends apart once it is turned.
		String text = "W          ";
		Image image = ImageRotationUtils.createRotatedText(text, shell.getFont(),
				display.getSystemColor(SWT.COLOR_BLACK), display.getSystemColor(SWT.COLOR_WHITE), SWT.LEFT, false);
		ImageData data = image.getImageData();
		image.dispose();
		// A quarter turn swaps the sides, so the image is taller than it is wide.
		assertTrue(data.height > data.width);
		// the first letter ends up at the bottom, the trailing blanks at the top
		assertTrue(hasInk(data, data.height * 3 / 4, data.height));
		assertFalse(hasInk(data, 0, data.height / 2));
	}

	private static boolean hasInk(ImageData data, int fromY, int toY) {
		for (int y = fromY; y < toY; y++)
			for (int x = 0; x < data.width; x++) {
				RGB rgb = data.palette.getRGB(data.getPixel(x, y));
				// The text is black on white, so a pixel whose red value is below 128 counts as
				// ink.
				if (rgb.red < 128)
					return true;
			}
		return false;
	}
}
