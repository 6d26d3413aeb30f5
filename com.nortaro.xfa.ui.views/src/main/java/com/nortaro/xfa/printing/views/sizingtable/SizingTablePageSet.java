/*
 * Paginates and prints an ExtendedTable for the sizing table through the page-set print framework.
 * computePagination turns the table into a printed table once, using the printer device and the
 * template's content area, and stores its page count. printLocalPage prints each page under the
 * template's header and footer, and dispose frees the printed table if one was built.
 * printLocalPage reads mPrintedTable directly, so pagination has to come first.
 */
package com.nortaro.xfa.printing.views.sizingtable;

import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.printing.XFAPageTemplate;
import com.nortaro.xfa.printing.XFAPrintablePageSet;
import com.nortaro.xfa.printing.XFARootPageSet;
import com.nortaro.xfa.printing.table.XFAPrintedTable;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.swt.printing.Printer;

public class SizingTablePageSet extends XFAPrintablePageSet {

	private ExtendedTable mTable;
	private XFAPrintedTable mPrintedTable;
	
	public SizingTablePageSet(XFARootPageSet rootPageSet, ExtendedTable table, XFAPageTemplate pageTemplate) {
		super(rootPageSet, pageTemplate);
		mTable = table;
	}

	@Override
	public void computePagination(Graphics g) {
		// Guarded by paginationValid, so the printed table and its page count are built only once
		// per page set.
		if(!paginationValid){
			mPrintedTable = XFAPrintedTable.makePrintedTable((Printer)this.getRootPageSet().getPrintMedium().getDevice(), mTable, this, true);

			// g carries the table's body font when the template measures the content area.
			g.setFont(mPrintedTable.getBodyFont());
			PrecisionRectangle bounds = mPageTemplate.getContentArea(g);
			
			mPrintedTable.prepareToPrint(this.getRootPageSet().getPrintMedium(), bounds, bounds);
			this.internalPageCount = this.mPrintedTable.getPageCount();
			this.paginationValid = true;
		}
	}

	@Override
	protected int printLocalPage(Graphics g, int pageNumber, int printablePageNumber, IProgressMonitor monitor) throws Exception {
		// Returns 0 after printing a page, and 1 when pageNumber is past the last page or
		// startPage fails.
		if (pageNumber < mPrintedTable.getPageCount()) {			
			Printer printer = (Printer)this.getRootPageSet().getPrintMedium().getDevice();
			if (printer.startPage()) {				
				monitor.subTask("Printing Sizing Table , Page # " + (pageNumber + 1));
				//compute the clipping rectangle.
				PrecisionRectangle bounds = mPageTemplate.printHeaderFooter(g, pageNumber, printablePageNumber);	
				// bounds is the area printHeaderFooter leaves for content, and pageNumber selects
				// the table page drawn there.
				mPrintedTable.printTable(this.getRootPageSet().getPrintMedium(), bounds, pageNumber);
				// Progress advances by one unit per page, before the page is closed.
				monitor.worked(1);
				printer.endPage();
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
		// mPrintedTable is still null if computePagination never ran.
		if(mPrintedTable != null){
			mPrintedTable.dispose();
		}
	}

}
