package com.nortaro.xfa.printing;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.Graphics;

/**
 * Concatenates nested page sets into one page sequence. Each nested offset counts from the start
 * of this set.
 */
public class CompoundPageSet extends AbstractPageSet {

    protected ArrayList<AbstractPageSet> nestedPageSets = new ArrayList<AbstractPageSet>();
    /**
     * Shared by every compound set, so all of them hand out the same empty page.
     */
    static CancelledPrintable cancelledPrintable;

    public CompoundPageSet(Graphics fallbackGraphics) {
        super(fallbackGraphics);
    }

    public CompoundPageSet(CompoundPageSet parentSet) {
        super(parentSet);
    }

    public synchronized void setFallbackGraphicsEnvironment(Graphics graphics) {
        super.setFallbackGraphicsEnvironment(graphics);
        // make sure that nested AbstractPageSets also get a chance to change their graphics environment
        for (int i = 0; i < nestedPageSets.size(); i++) {
            nestedPageSets.get(i).setFallbackGraphicsEnvironment(graphics);
        }
    }

    public void cancelPrinting() {
        super.cancelPrinting();
        // cancel all the nested page sets
        for (int i = 0; i < nestedPageSets.size(); i++) {
            nestedPageSets.get(i).cancelPrinting();
        }
    }

    public synchronized void invalidatePagination() {
        super.invalidatePagination();
        // invalidate nested pagination
        for (int i = 0; i < nestedPageSets.size(); i++) {
            nestedPageSets.get(i).invalidatePagination();
        }
    }

    public synchronized Printable getPrintable(int i) throws IndexOutOfBoundsException {
        // A cancelled job answers with the empty page before any pagination work is done.
        if (printingCancelled) {
            return getCancelledPrintable();
        }
        ensurePaginationValid(mFallbackGraphics);
        try {
            // hand the request to the direct child holding the page, relative to that child's offset
            for (int j = 0; j < nestedPageSets.size(); j++) {
                AbstractPageSet pageSet = nestedPageSets.get(j);
                int offset = pageSet.getPageOffset();
                if (i >= offset && i < offset + pageSet.getInternalPageCount(mFallbackGraphics)) {
                    int relativeIndex = i - offset;
                    return pageSet.getPrintable(relativeIndex);
                }
            }
            return getCancelledPrintable();
        } catch (IndexOutOfBoundsException e) {
            // return a special page that prints nothing
            return getCancelledPrintable();
        }
    }

    public synchronized void computePagination(Graphics graphics) {
        // sum the number of pages of all the nested page sets and update their offsets
        int pageOffset = 0;
        for (int i = 0; i < nestedPageSets.size(); i++) {
            AbstractPageSet nestedPageSet = nestedPageSets.get(i);
            nestedPageSet.setPageOffset(pageOffset);
            nestedPageSet.computePagination(graphics);
            pageOffset += nestedPageSet.getInternalPageCount(graphics);
        }
        internalPageCount = pageOffset;
        paginationValid = true;
    }

    public void printingCompleted() {
        // loop through the nested page sets and inform them of the printing status change
        for (int i = 0; i < nestedPageSets.size(); i++) {
            AbstractPageSet nestedPageSet = nestedPageSets.get(i);
            nestedPageSet.printingCompleted();
        }
    }

    public synchronized void addNestedPageSet(AbstractPageSet pageSet) {
        nestedPageSets.add(pageSet);
        // Only this set's flag is cleared. Ancestors keep their cached counts.
        paginationValid = false;
    }

    protected synchronized AbstractPageSet getPageSet(int i) throws IndexOutOfBoundsException {
        // search through the nested page sets for the specified page number
        for (int j = 0; j < nestedPageSets.size(); j++) {
            AbstractPageSet pageSet = nestedPageSets.get(j);
            int offset = pageSet.getPageOffset();
            int size = pageSet.getInternalPageCount(mFallbackGraphics);
            if (i >= offset &&
                i < offset + size) {
                // The index is passed on relative to the nested set, so deeper compound sets keep
                // searching until a leaf returns itself.
                return pageSet.getPageSet(i - offset);
            }
        }
        // The upper bound in the message is the root's page count.
        throw new IndexOutOfBoundsException(i +
                                            " out of allowed range: {0 .. " +
                                            (getNumberOfPages() - 1) + "}");
    }

    public synchronized CancelledPrintable getCancelledPrintable() {
        if (cancelledPrintable == null) {
            cancelledPrintable = new CancelledPrintable();
        }
        return cancelledPrintable;
    }

    /**
     * Special page class to indicate that the user cancelled the printing process.
     *
     */
    class CancelledPrintable implements Printable {

        public int print(IPrintMedium paper,
                         int i,
                         IProgressMonitor monitor) throws Exception {
            return Printable.NO_SUCH_PAGE;
        }
    }
}
