/*
 * Runs the printing layouts with a 200 by 330 page and checks where each area lands. It covers a
 * grid of cells, bands cut from the page body, a flow that refuses or crops what does not fit, the
 * release of a plot box's transforms, the wrapping of cell text, and the split of a print job into
 * page fragments. Only the plot box and text tests need an SWT display; the others compute
 * geometry alone.
 */
package com.nortaro.xfa.printing;

import static org.junit.Assert.*;

import com.nortaro.xfa.printing.rendering.PlotBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * The page layouts the plot pages are cut with, the plot box's transforms, the wrapping of table
 * cell text, and the split of a job into fragments.
 */
public class PrintingLayoutTest {

	private static final PrecisionRectangle PAGE = new PrecisionRectangle(new Rectangle(0, 0, 200, 330));

	@Test
	public void gridCellsLeaveRoomForTheHeaderAndTheGapsBetweenCells() {
		// header 30, footer 10, gaps 10: the body is 30..320, cells 140 high and 95 wide
		XYGridLayout grid = new XYGridLayout(PAGE, 2, 2, 30, 10, 10, 10);
		// getBodyArea takes the row first and the column second, counting from 1.
		assertEquals(30, grid.getBodyArea(1, 1).y);
		// Row 2 starts 30 + 140 + 10 = 180, one cell height and one gap below the body's top.
		assertEquals(180, grid.getBodyArea(2, 1).y);
		// Column 2 starts at 95 + 10 = 105.
		assertEquals(105, grid.getBodyArea(2, 2).x);
	}

	@Test
	public void bandsShareTheBodyWithSeparatorsOnlyBetweenThem() {
		HorizontalBandLayout bands = new HorizontalBandLayout(3, PAGE, 30, 10);
		assertEquals(30, bands.addToLayout().y);
		assertEquals(135, bands.addToLayout().y);
		// useRemainingArea takes the last band. After it no space is left, and any further
		// addToLayout throws IllegalArgumentException.
		assertEquals(235, bands.useRemainingArea().y);
		assertFalse(bands.hasMoreSpace());
		try {
			bands.addToLayout();
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void flowRefusesOrCropsWhatDoesNotFit() {
		MultiPageFlowLayout flow = new MultiPageFlowLayout(new PrecisionRectangle(new Rectangle(0, 0, 200, 100)), 0, 5);
		assertEquals(0, flow.addToLayout(40, true).y);
		// The 5 gap follows each block: 0 + 40 + 5 = 45.
		assertEquals(45, flow.addToLayout(40, true).y);
		// A third block would start at 90, but only 10 of the 100 remain, so with true it is
		// refused and takes no space.
		assertNull(flow.addToLayout(40, true));
		PrecisionRectangle cropped = flow.addToLayout(40, false);
		// Because the refused block took no space, the cropped block still starts at 90 and is cut
		// to the 10 that remain.
		assertEquals(90, cropped.y);
		assertTrue(cropped.height < 40);
	}

	@Test
	public void aPlotBoxReleasesItsTransformsOnDispose() {
		// Makes sure a display exists before the box creates its SWT transforms.
		Display.getDefault();
		final List<Transform> transforms = new ArrayList<Transform>();
		PlotBox box = new PlotBox(PAGE, new PrecisionRectangle(new Rectangle(0, 0, 50, 10))) {
			{
				// The instance initializer runs after the PlotBox constructor, so it sees all six
				// transforms the box created.
				transforms.addAll(Arrays.asList(mDataToBoxXF, mBoxToDataXF, mDataToImageXF, mImageToDataXF, mBoxToImageXF, mImageToBoxXF));
			}
		};
		box.dispose();
		for (Transform transform : transforms)
			assertTrue(transform.isDisposed());
	}

	@Test
	public void wrapsAnIndentedParagraphWithoutLosingItsText() {
		// a table cell's text starting with spaces, its first word wider than the column
		Font font = new Font(Display.getDefault(), "Sans", 10, SWT.NORMAL);
		WrappedText text = new WrappedText("  Supercalifragilistic word");
		// The font is disposed right after wrap, so only the wrapped lines, which are plain
		// strings, are used afterwards.
		text.wrap(40, null, font);
		font.dispose();
		StringBuilder all = new StringBuilder();
		for (String line : text.getWrappedLines())
			all.append(line.trim());
		// Spaces are dropped before comparing, so only the letters must survive, however the long
		// word is split across lines.
		assertEquals("Supercalifragilisticword", all.toString().replace(" ", ""));
	}

	@Test
	public void splitsAJobIntoFragmentsAndMarksOnlyTheLast() {
		Printable job = new Printable() {
			public int print(IPrintMedium medium, int page, org.eclipse.core.runtime.IProgressMonitor monitor) {
				return 0;
			}
		};
		// 25 pages at 10 per fragment give pages 0-9, 10-19 and 20-24.
		Printable[] parts = PrintableFragment.fragmentPrintJob(job, 25, 10);
		assertEquals(3, parts.length);
		PrintableFragment last = (PrintableFragment) parts[2];
		assertEquals(20, last.getFromPageIndex());
		assertEquals(5, last.getNumberOfPages());
		assertTrue(last.isLastFragment());
		assertFalse(((PrintableFragment) parts[1]).isLastFragment());
		// When the job fits in one fragment, the job itself is returned, not wrapped in a
		// fragment.
		assertSame(job, PrintableFragment.fragmentPrintJob(job, 10, 10)[0]);
	}
}
