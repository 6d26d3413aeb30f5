/*
 * Makes a page set its own Printable and maps global page numbers to local ones by summing page
 * offsets up the parent chain. It also records which local pages have started printing, so
 * startingToPrintAnotherPage() runs once per page.
 */
package com.nortaro.xfa.printing;

import org.eclipse.draw2d.Graphics;

public abstract class PrintablePageSet extends AbstractPageSet implements Printable {
    protected int globalPageOffset = -1;
    protected boolean[] pagePrintingFlags;

    public PrintablePageSet(CompoundPageSet parent) {
        super(parent);
    }

	
	
	public PrintablePageSet (Graphics g) {
		super(g);
	}

    public Printable getPrintable(int localPageIndex) {
        return this;
    }

    public int getLocalPageIndex(int curPageGlobal) {
        // A value of -1 means the offset is not yet computed. The sum is cached after the first
        // call, so later offset changes up the chain are not seen.
        if (globalPageOffset < 0) {
            globalPageOffset = 0;
            AbstractPageSet tmpPageSet = this;
            while (tmpPageSet != null) {
                globalPageOffset += tmpPageSet.getPageOffset();
                tmpPageSet = tmpPageSet.getParentPageSet();
            }
        }

        // For example, an offset of 3 here and 10 in the parent gives 13, so global page 15
        // becomes local page 2.
        return curPageGlobal - globalPageOffset;
    }


    /**
     * Marks the given local page as printing; the first time for each page, startingToPrintAnotherPage() is called.
     *
     * @param localPageIndex
     */
    public void updatePrintingPages(int localPageIndex) {
        if (this.pagePrintingFlags == null) {
            this.pagePrintingFlags = new boolean[super.internalPageCount];
        }

        if (!this.pagePrintingFlags[localPageIndex]) {
            this.pagePrintingFlags[localPageIndex] = true;
            startingToPrintAnotherPage();
        }
    }

}
