/*
 * Prints a two-column colour legend table as a page set. The constructor builds an off-screen
 * ExtendedTable over the given data model with a swatch renderer. computePagination turns that
 * table into an XFAPrintedTable sized to the template content area minus a strip for the heading.
 * printLocalPage then prints one table page per call under the bold italic legend heading.
 * computePagination must run before printLocalPage, because only it sets mPrintedTable and
 * internalPageCount, and dispose releases the printed table and then the hidden shell and table on
 * the display thread.
 */
package com.nortaro.xfa.printing.views.plotview;

import com.nortaro.xfa.chart.common.model.ColorModel;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.extendedtable.view.PrintableCellRenderer;
import com.nortaro.xfa.printing.MultiLineTextBoxPainter;
import com.nortaro.xfa.printing.XFAPageTemplate;
import com.nortaro.xfa.printing.XFAPrintablePageSet;
import com.nortaro.xfa.printing.XFARootPageSet;
import com.nortaro.xfa.printing.table.XFAPrintedTable;

import de.kupzog.ktable.KTableModel;
import de.kupzog.ktable.renderers.DefaultCellRenderer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CustomColorTablePageSet extends XFAPrintablePageSet {
	private ExtendedTable mTable;
	private DefaultTableDataModel model; 
	private XFAPrintedTable mPrintedTable;
	String legendHeader;

	public CustomColorTablePageSet(XFARootPageSet parent,DefaultTableDataModel tableModel, XFAPageTemplate pageTemplate, String legendHeader) {
		super(parent, pageTemplate);
		this.model = tableModel;
		this.legendHeader = legendHeader;
		if (mTable == null) {
			// Create the KTable or ExTable
			Shell shell = new Shell(getRootPageSet().getDisplay());
			// The shell is never opened here; it only parents the table so the widget can be built
			// and measured for printing, and dispose later frees it through mTable.getShell().
			Composite comp = new Composite(shell, SWT.NONE);
			mTable = new ExtendedTable(comp, SWT.NONE);
			mTable.setDataModel(tableModel);
			mTable.initDefaults(ExtendedTable.FLAT);
			
			// One renderer instance serves both columns; it needs the table to reach a Display
			// when it creates swatch colours.
			CustomColorCellRenderer cellRender = new CustomColorCellRenderer();
			cellRender.setTable(mTable);
			mTable.setAutoTooltip(true);
			int column0ID =0;
			int column1ID = 1;
			mTable.addCellRenderer(column0ID, cellRender);
			mTable.addCellRenderer(column1ID, cellRender);

		}
	}

	/**
	 * @see com.nortaro.xfa.printing.XFAPrintablePageSet#computePagination(org.eclipse.draw2d.Graphics)
	 */
	public void computePagination(Graphics graphics) {
		if (!paginationValid) {
			XFAPrintedTable printedTable = XFAPrintedTable.makePrintedTable((Printer) getRootPageSet().getPrintMedium().getDevice(), mTable, this, true);
			// The body font is set before font metrics are read, so the strip reserved below is
			// one body-font line plus 20 units.
			graphics.setFont(printedTable.getBodyFont());
			PrecisionRectangle fullPageArea = mPageTemplate.getContentArea(graphics);
			// Shrinks the content area by the same amount printLegendHeader removes at print time,
			// so page breaks computed here match the space left for the table; e.g. a
			// 1000-unit-high area with a 50-unit line leaves 930 units starting 70 lower.
			fullPageArea = new PrecisionRectangle(new Rectangle(fullPageArea.x, fullPageArea.y+graphics.getFontMetrics().getHeight()+20, fullPageArea.width, fullPageArea.height-graphics.getFontMetrics().getHeight()-20));
			printedTable.prepareToPrint(getRootPageSet().getPrintMedium(), fullPageArea, fullPageArea);
			internalPageCount = printedTable.getPageCount();
			mPrintedTable = printedTable;
			paginationValid = true;
		}
	}

	/**
	 * @see com.nortaro.xfa.printing.XFAPrintablePageSet#printLocalPage(org.eclipse.draw2d.Graphics, int, int, org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected int printLocalPage(Graphics graphics, int pageIndex, int globalPageCount, IProgressMonitor monitor) throws Exception {
		// Returns 1 without printing when the index is past the table's pages or the printer
		// refuses a new page, and 0 after a page is printed.
		if (pageIndex < mPrintedTable.getPageCount()) {
			if ( ((Printer) getRootPageSet().getPrintMedium().getDevice()).startPage() ) {
				monitor.subTask("Printing Custom ColorTable for "+legendHeader+", Page # "+(pageIndex + 1));
				// Order matters: the template draws header and footer and returns the free area,
				// the legend heading takes its top strip, and the table fills what remains.
				PrecisionRectangle pageFramePrintingArea = mPageTemplate.printHeaderFooter(graphics, pageIndex, globalPageCount);
				pageFramePrintingArea = printLegendHeader(graphics,pageFramePrintingArea);
				mPrintedTable.printTable(getRootPageSet().getPrintMedium(), pageFramePrintingArea, pageIndex);
				((Printer) getRootPageSet().getPrintMedium().getDevice()).endPage();
				monitor.worked(1);
				return 0;
			} else {
				return 1;
			}
		} else {
			return 1;
		}
	}

	/**
	 * Draws legendHeader centred in bold italic with the current font's face and size, and returns
	 * the area below it, shortened by one line height plus 20.
	 */
	private PrecisionRectangle printLegendHeader(Graphics graphics, PrecisionRectangle pageFramePrintingArea) {
		
		MultiLineTextBoxPainter painter = new MultiLineTextBoxPainter(pageFramePrintingArea, 12f, getRootPageSet().getPrintMedium());
		
		Font oldFont = graphics.getFont();
		// The font is created on the print device, and the old font is restored before this one is
		// disposed, so graphics never holds a disposed font; disposal is needed because SWT fonts
		// hold native resources.
		Font experimentNameFont = new Font(getRootPageSet().getPrintMedium().getDevice(), oldFont.getFontData()[0].getName(),
				oldFont.getFontData()[0].getHeight(), SWT.BOLD | SWT.ITALIC);
		graphics.setFont(experimentNameFont);
		painter.paintText(0, legendHeader, (byte) PositionConstants.CENTER, graphics);
		graphics.setFont(oldFont);
		experimentNameFont.dispose();						
		return new PrecisionRectangle(new Rectangle(pageFramePrintingArea.x, pageFramePrintingArea.y+graphics.getFontMetrics().getHeight()+20, pageFramePrintingArea.width, pageFramePrintingArea.height-graphics.getFontMetrics().getHeight()-20));
	}
	/**
	 * Dispose the KTable
	 */
	protected void dispose() {
		if (mPrintedTable != null) {
			mPrintedTable.dispose();
		}
		if (mTable != null) {
			// Dispose the KTable
			Display display = mTable.getDisplay();
			// SWT widgets must be disposed on the display thread, so the work runs through
			// syncExec, which blocks until it is done.
			display.syncExec(new Runnable() {
				@Override
				public void run() {
					// The shell is fetched before the table is disposed, since a disposed widget
					// throws on getShell; disposing the shell then frees the hidden composite too.
					Shell shell = mTable.getShell();
					mTable.dispose();
					shell.dispose();
				}
			});
		}
	}
	
	@SuppressWarnings("restriction")
	public class CustomColorCellRenderer extends DefaultCellRenderer implements PrintableCellRenderer {
		ExtendedTable table;

		public CustomColorCellRenderer() {
			super(4);
		}

		public void setTable(ExtendedTable table) {
			this.table = table;
		}

		@Override
		public void drawCell(GC gc, org.eclipse.swt.graphics.Rectangle rect, int col, int row, Object content, boolean focus, boolean fixed, boolean clicked,
				KTableModel model) {
			gc.setBackground(COLOR_BGROWFOCUS);

			// The fill runs one unit past rect on the right and bottom edges.
			gc.fillRectangle(new org.eclipse.swt.graphics.Rectangle(rect.x, rect.y, rect.width + 1, rect.height + 1));
			super.drawCell(gc, rect, col, row, "", false, fixed, clicked, model);
			if (focus) {
				gc.setBackground(COLOR_BGROWFOCUS);

				gc.fillRectangle(new org.eclipse.swt.graphics.Rectangle(rect.x, rect.y, rect.width + 1, rect.height + 1));
			}
			
			if (content instanceof ColorModel) {
			ColorModel CMColor=(ColorModel) content ;
			// A new Color is made from the model's R, G and B for each cell and disposed right
			// after the fill, so no native colour outlives the call.
			Color ColorSwatch = new Color(this.table.getDisplay(), new RGB(CMColor.R, CMColor.G, CMColor.B));
			
			gc.setBackground(ColorSwatch);
			
			gc.fillRectangle(rect.x + 5,rect.y + 6,10,10);
			ColorSwatch.dispose();

			}
		}

		@Override
		public void printCell(GC gc, Device device, org.eclipse.swt.graphics.Rectangle rect, int col, int row, Object content, boolean focus, boolean fixed, boolean clicked,
				KTableModel model) {
			gc.setBackground(COLOR_BGROWFOCUS);

			gc.fillRectangle(new org.eclipse.swt.graphics.Rectangle(rect.x, rect.y, rect.width + 1, rect.height + 1));
			super.drawCell(gc, rect, col, row, "", false, fixed, clicked, model);
			if (focus) {
				gc.setBackground(COLOR_BGROWFOCUS);
				gc.fillRectangle(new org.eclipse.swt.graphics.Rectangle(rect.x, rect.y, rect.width + 1, rect.height + 1));
			}
			
			if (content instanceof ColorModel) {
			ColorModel CMColor=(ColorModel) content ;
			Color ColorSwatch = new Color(this.table.getDisplay(), new RGB(CMColor.R, CMColor.G, CMColor.B));
			
			gc.setBackground(ColorSwatch);
			
			// Scale the swatch to the printer resolution
			Point swatchSize = new Point(0,0);
			// The 10-unit screen swatch scaled by printer DPI / 96: 62 at 600 DPI, 7 at 72 DPI.
			swatchSize.x =(10*device.getDPI().x/96);
			// Vertical DPI is used separately from horizontal, so a printer with unequal
			// resolutions still gets a square on paper.
			swatchSize.y =(10*device.getDPI().y/96);
			gc.fillRectangle(rect.x + 5,rect.y + 6,swatchSize.x,swatchSize.y);
			ColorSwatch.dispose();

			}
		}
	}
}
