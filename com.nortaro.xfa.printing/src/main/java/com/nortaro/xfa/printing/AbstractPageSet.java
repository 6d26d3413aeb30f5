/*
 * Base for a tree of page sets that counts its pages lazily, reports page progress to listeners
 * and forwards that progress to its parent. Subclasses supply computePagination, which must fill
 * internalPageCount. ensurePaginationValid runs it once and caches the result until
 * invalidatePagination clears the flag. A set built with a parent registers with that parent,
 * takes over the parent's fallback graphics and answers page-count queries with the parent's
 * total.
 */
package com.nortaro.xfa.printing;

import java.util.ArrayList;

import org.eclipse.draw2d.Graphics;

public abstract class AbstractPageSet implements Pageable, PrintingStatusAware {

    /**
     * Graphics used for pagination when the caller supplies none; printingCompleted sets it to
     * null.
     */
    protected Graphics mFallbackGraphics;
    protected boolean paginationValid = false;
    protected int internalPageCount;
    protected CompoundPageSet parentPageSet;
    protected boolean printingCancelled;
    /**
     * Index of this set's first page within its parent's numbering;
     * CompoundPageSet.computePagination assigns it as the running sum of the earlier siblings'
     * page counts.
     */
    protected int pageOffset;
    protected int pagesCurrentlyProcessed;
    protected ArrayList<PrintingStatusListener> statusListeners = new ArrayList<PrintingStatusListener>();

    public AbstractPageSet(Graphics fallbackGraphics) {
        this.mFallbackGraphics = fallbackGraphics;
    }

    /**
     * Registering marks the parent's pagination stale; a null parent throws NullPointerException
     * here.
     */
    public AbstractPageSet(CompoundPageSet parentPageSet) {
        this(parentPageSet.getFallbackGraphics());
        this.parentPageSet = parentPageSet;
        this.parentPageSet.addNestedPageSet(this);
    }

    public void setFallbackGraphicsEnvironment(Graphics graphics) {
        this.mFallbackGraphics = graphics;
    }

    /**
     * The flag is set only after computePagination returns, so a computation that throws leaves it
     * false and the next call tries again.
     */
    public synchronized void ensurePaginationValid(Graphics graphics) {
        if (!this.paginationValid) {
            computePagination(graphics);
            this.paginationValid = true;
        }
    }

    public synchronized void invalidatePagination() {
        this.paginationValid = false;
    }

    public abstract void computePagination(Graphics graphics);

    protected AbstractPageSet getPageSet(int pageIndex) throws IndexOutOfBoundsException {
        return this;
    }

    public synchronized void addPrintingStatusListener(PrintingStatusListener listener) {
        if (statusListeners == null) {
            statusListeners = new ArrayList<PrintingStatusListener>();
        }
        statusListeners.add(listener);
    }

    public synchronized void removePrintingStatusListener(PrintingStatusListener listener) {
        if (statusListeners != null)
            statusListeners.remove(listener);
    }

    /**
     * Counting starts at 1: the first call sends printingStarting and then statusUpdate(1, count),
     * and each later call sends only statusUpdate(n, count). The parent is told afterwards, but
     * not when the list is null, because the method returns before that point.
     */
    public synchronized void startingToPrintAnotherPage() {
        this.pagesCurrentlyProcessed++;
        if (statusListeners == null)
            return;
        for (int i = 0; i < statusListeners.size(); i++) {
            PrintingStatusListener listener = statusListeners.get(i);
            if (pagesCurrentlyProcessed == 1) {
                // first page: printingStarting followed by statusUpdate
                listener.printingStarting(internalPageCount);
                listener.statusUpdate(pagesCurrentlyProcessed, internalPageCount);
            } else {
                // later pages: only a status update
                listener.statusUpdate(pagesCurrentlyProcessed, internalPageCount);
            }
        }

        if (parentPageSet != null) {
            parentPageSet.startingToPrintAnotherPage();
        }
    }

    public void printingCompleted() {
        mFallbackGraphics = null;
    }

    public void finalize() throws Throwable {
        printingCompleted();
        super.finalize();
    }

    public int getInternalPageCount(Graphics graphics) {
        ensurePaginationValid(graphics);
        return internalPageCount;
    }

    /**
     * Example: a root holding children of 3 and 2 pages answers 5, and so does each child.
     */
    public int getNumberOfPages() {
        if (parentPageSet != null) {
            return parentPageSet.getNumberOfPages();
        }
        return getInternalPageCount(mFallbackGraphics);
    }

    public synchronized void cancelPrinting() {
        this.printingCancelled = true;
    }

    public synchronized boolean isPrintingCancelled() {
        return this.printingCancelled;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    public Graphics getFallbackGraphics() {
        return mFallbackGraphics;
    }

    public AbstractPageSet getParentPageSet() {
        return parentPageSet;
    }
}
