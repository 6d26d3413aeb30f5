/*
 * Lays out an ExtendedTable as printed pages for the page-set print framework. computePagination
 * builds the printed table from the printer device once, measures the template's content area and
 * records the page count. printLocalPage then prints one page at a time inside the template's
 * header and footer, and dispose releases the printed table. computePagination must run before
 * printLocalPage, which reads mPrintedTable without a null check.
 */
package com.nortaro.xfa.printing.views.sampletableview;

import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.printing.XFAPageTemplate;
import com.nortaro.xfa.printing.XFAPrintablePageSet;
import com.nortaro.xfa.printing.XFARootPageSet;
import com.nortaro.xfa.printing.table.XFAPrintedTable;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.swt.printing.Printer;

public class SampleTablePageSet extends XFAPrintablePageSet {

	private ExtendedTable mTable;
	private XFAPrintedTable mPrintedTable;
	
	public SampleTablePageSet(XFARootPageSet rootPageSet, ExtendedTable table, XFAPageTemplate pageTemplate) {
		super(rootPageSet, pageTemplate);
		mTable = table;
	}

	@Override
	public void computePagination(Graphics g) {
		// The paginationValid flag makes later calls reuse the first printed table and page count.
		if(!paginationValid){
			mPrintedTable = XFAPrintedTable.makePrintedTable((Printer)this.getRootPageSet().getPrintMedium().getDevice(), mTable, this, true);
			// The body font is set on g before the template is asked for the content area.
			g.setFont(mPrintedTable.getBodyFont());
			PrecisionRectangle bounds = mPageTemplate.getContentArea(g);			
			mPrintedTable.prepareToPrint(this.getRootPageSet().getPrintMedium(), bounds, bounds);
			this.internalPageCount = this.mPrintedTable.getPageCount();
			this.paginationValid = true;
		}
	}

	@Override
	protected int printLocalPage(Graphics g, int pageNumber, int printablePageNumber, IProgressMonitor monitor) throws Exception {
		// Returns 0 after printing a page and 1 once pageNumber reaches the page count or the
		// printer refuses to start a page.
		if (pageNumber < mPrintedTable.getPageCount()) {			
			Printer printer = (Printer)this.getRootPageSet().getPrintMedium().getDevice();
			if (printer.startPage()) {
				monitor.subTask("Printing SampleTable , Page # " + (pageNumber + 1));
				//compute the clipping rectangle.
				PrecisionRectangle bounds = mPageTemplate.printHeaderFooter(g, pageNumber, printablePageNumber);	
				// Draws into the bounds left after the header and footer, with pageNumber choosing
				// which table page to print.
				mPrintedTable.printTable(this.getRootPageSet().getPrintMedium(), bounds, pageNumber);

				// endPage closes the sheet before monitor.worked adds one unit of progress for the
				// page.
				printer.endPage();
				monitor.worked(1);
			} else {
				// failed to start
				return 1;
			}
		} else {
			return 1; // completed
		}
		return 0;
	}

	@Override
	protected void dispose() {
		if(mPrintedTable != null){
			mPrintedTable.dispose();
		}
	}

}
