/*
 * Runs the print controller and its parts against GTK print-to-file printers, so each test needs a
 * live Display. The main job test starts a print of two page sets through setupAndPrint and pumps
 * the event loop until the PDF is complete. It then checks the order in which pages were printed
 * and the number of page objects in the file. Other tests cover the status listeners, the row
 * heights of a height-justified table, the header text painter, and a job whose pages all throw,
 * which must end with a status that is not OK.
 */
package com.nortaro.xfa.printing;

import static org.junit.Assert.*;

import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.model.StringRows;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.extendedtable.view.TableViewModel;
import com.nortaro.xfa.printing.table.PrintedTableBlock;
import com.nortaro.xfa.printing.table.XFAPrintedTable;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * A print job of two nested page sets (15 and 10 pages) sent to GTK's print-to-file printer, as
 * the print actions start it, with each page's text drawn through the shared Graphics. Needs a
 * Display (xvfb-run).
 */
public class XFAPrintControllerTest {

	/**
	 * JUnit 4 makes a new instance for each test, so this list starts empty every time. Pages
	 * appends one entry per finished page, in the order the pages were printed.
	 */
	private final List<String> printed = new ArrayList<String>();

	/** A page set of fixed size that writes its name and page on each page. */
	private class Pages extends PrintablePageSet {
		private final String name;
		private final int count;

		Pages(CompoundPageSet parent, String name, int count) {
			super(parent);
			this.name = name;
			this.count = count;
		}

		/**
		 * The Graphics is ignored, so the set reports exactly count pages whatever the page size.
		 */
		public void computePagination(Graphics g) {
			internalPageCount = count;
		}

		/**
		 * pageIndex runs across the whole root. Subtracting the set's offset gives the page within
		 * the set, and the test expects B's first page, global index 15, to be recorded as B0.
		 */
		public int print(IPrintMedium medium, int pageIndex, IProgressMonitor monitor) {
			Printer printer = (Printer) medium.getDevice();
			// startPage and endPage bracket the drawing, so each call adds one page to the output
			// file.
			printer.startPage();
			getFallbackGraphics().drawText(name + " " + pageIndex, 72, 72);
			printer.endPage();
			// The entry is added only after endPage returns, so a page that throws while drawing
			// is never recorded.
			printed.add(name + (pageIndex - getPageOffset()));
			return 0;
		}
	}

	/** A printer that prints to the given file through GTK's "Print to File", the file removed first. */
	private static Printer printerToFile(File out) {
		// Deleting the file first makes the polling loop wait for this job's output instead of a
		// file left by an earlier run.
		out.delete();
		PrinterData data = new PrinterData("GtkPrintBackendFile", "Print to File");
		data.printToFile = true;
		// The file name is passed as a URI string, not as a plain path.
		data.fileName = out.toURI().toString();
		return new Printer(data);
	}

	@Test
	public void printsAllPagesOfTheNestedSetsInOneJob() throws Exception {
		Display display = Display.getDefault();
		File out = new File("target/printjob.pdf").getAbsoluteFile();
		Printer printer = printerToFile(out);
		XFARootPageSet root = new XFARootPageSet(new PrinterPrintMedium(printer));
		new Pages(root, "A", 15);
		new Pages(root, "B", 10);
		XFAPrintController controller = new XFAPrintController(root);
		assertTrue(controller.setupAndPrint("Test"));
		// Waits for up to 20 seconds. Each pass dispatches a pending UI event or sleeps 10 ms,
		// then rereads the file until the %%EOF trailer shows the PDF was fully written.
		long end = System.currentTimeMillis() + 20000;
		String pdf = "";
		while (!pdf.contains("%%EOF") && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch())
				Thread.sleep(10);
			// ISO-8859-1 maps every byte to exactly one char, so the binary PDF can be searched as
			// text without decoding errors.
			if (out.exists())
				pdf = new String(Files.readAllBytes(out.toPath()), "ISO-8859-1");
		}
		// A's 15 pages come first, taking indexes 0 to 14, and B's 10 pages follow at indexes 15
		// to 24.
		assertEquals(25, printed.size());
		assertEquals("A0", printed.get(0));
		assertEquals("A14", printed.get(14));
		assertEquals("B0", printed.get(15));
		assertEquals("B9", printed.get(24));
		// The lookahead skips the /Pages tree node, and \b rejects longer names. Splitting yields
		// one more piece than there are matches, hence the minus one.
		assertEquals(25, pdf.split("/Type /Page\\b(?!s)").length - 1);
		// the pages carry the drawn text, not only blank pages
		assertTrue(pdf.contains("/Font"));
		printer.dispose();
	}

	@Test
	public void listenersHearThatPrintingStartsOnceBeforeTheFirstPage() {
		final List<String> heard = new ArrayList<String>();
		// A null medium is enough here because nothing is drawn. The root is paginated through
		// getNumberOfPages before any update is sent.
		XFARootPageSet root = new XFARootPageSet(null);
		Pages pages = new Pages(root, "A", 3);
		root.getNumberOfPages();
		pages.addPrintingStatusListener(new PrintingStatusListener() {
			public void printingStarting(int pageCount) {
				heard.add("start");
			}

			public void statusUpdate(int page, int total) {
				heard.add(page + "/" + total);
			}

			public void printingFailed(String message) {
			}
		});
		// Pages 0 to 2 are reported. The expected list has a single start followed by 1-based page
		// numbers over the total of 3.
		for (int i = 0; i < 3; i++)
			pages.updatePrintingPages(i);
		assertEquals(Arrays.asList("start", "1/3", "2/3", "3/3"), heard);
	}

	@Test
	public void aHeightJustifiedTableFillsTheAreaWithItsHeaderAndRows() {
		Shell shell = new Shell(Display.getDefault());
		ExtendedTable table = new ExtendedTable(shell);
		table.setModel(new TableViewModel(table, new DefaultTableDataModel(new StringRows(new String[] { "name" }, new String[][] { { "a" }, { "b" } }))));
		Printer printer = printerToFile(new File("target/table.pdf").getAbsoluteFile());
		// The job stays open while the font is made and the table is prepared on the printer, and
		// it is ended only after the heights have been read.
		printer.startJob("Test");
		Font font = new Font(printer, "Sans", 10, SWT.NORMAL);
		XFAPrintedTable printed = new XFAPrintedTable(table, null, font, font, true);
		printed.setHeightJustified(true);
		Rectangle area = new Rectangle(0, 0, 400, 300);
		// The same 400 by 300 rectangle is passed as both areas. With height justification, the
		// header row plus all row heights of page 0's block must add up to 300.
		printed.prepareToPrint(new PrinterPrintMedium(printer), area, area);
		PrintedTableBlock block = printed.getBlockForPage(0);
		float height = block.getHeaderRowHeight();
		for (float row : block.getRowHeights())
			height += row;
		printer.endJob();
		font.dispose();
		printer.dispose();
		shell.dispose();
		// Heights are floats summed over several rows, so the comparison allows 0.01 of rounding.
		assertEquals(300, height, 0.01);
	}

	@Test
	public void theCenteringHeaderPainterPaintsTextOnItsMedium() {
		Display.getDefault();
		Printer printer = printerToFile(new File("target/header.pdf").getAbsoluteFile());
		printer.startJob("Test");
		PrinterPrintMedium medium = new PrinterPrintMedium(printer);
		MultiLineTextBoxPainter painter = new MultiLineTextBoxPainter(new PrecisionRectangle(new Rectangle(0, 0, 400, 60)), 12f, 10f, 1, new Point(200, 0), medium);
		// The test passes if paintText returns without throwing. The finally block ends the job
		// and disposes the medium and the printer even when it does throw.
		try {
			painter.paintText(0, "Project", MultiLineTextBoxPainter.CENTER, medium.createGraphics());
		} finally {
			printer.endJob();
			medium.dispose();
			printer.dispose();
		}
	}

	@Test
	public void aPageThatFailsIsNotReportedAsPrinted() throws Exception {
		Display display = Display.getDefault();
		Printer printer = printerToFile(new File("target/printjob-failed.pdf").getAbsoluteFile());
		XFARootPageSet root = new XFARootPageSet(new PrinterPrintMedium(printer));
		// This override throws before startPage, so no page ever completes and nothing is added to
		// printed.
		new Pages(root, "A", 3) {
			public int print(IPrintMedium medium, int pageIndex, IProgressMonitor monitor) {
				throw new IllegalStateException("page " + pageIndex + " cannot be drawn");
			}
		};
		final IStatus[] result = new IStatus[1];
		// The listener keeps the result of any job that finishes, and the loop below stops at the
		// first result it receives.
		JobChangeAdapter listener = new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				result[0] = event.getResult();
			}
		};
		Job.getJobManager().addJobChangeListener(listener);
		try {
			new XFAPrintController(root).setupAndPrint("Test");
			long end = System.currentTimeMillis() + 20000;
			while (result[0] == null && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch())
					Thread.sleep(10);
			}
		} finally {
			// The job manager is global, so the listener is removed in finally to keep it from
			// hearing later tests.
			Job.getJobManager().removeJobChangeListener(listener);
			printer.dispose();
		}
		// A non-null result shows a job finished within 20 seconds, and a result that is not OK
		// shows the page failure reached the job's status.
		assertNotNull(result[0]);
		assertFalse(result[0].isOK());
	}
}
