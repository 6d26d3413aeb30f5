package com.nortaro.xfa.printing;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.Graphics;

/**
 * Adds a page template into a printed PrintablePageSet, leaves the middle of it
 * to subclasses to implement
 * 
 */
public abstract class XFAPrintablePageSet extends PrintablePageSet {

    /**
     * Header and Footer page template for this article on a page
     */
    protected XFAPageTemplate mPageTemplate;

    public XFAPrintablePageSet(XFACompoundPageSet parentPageSet, XFAPageTemplate template) {
        super(parentPageSet);
        mPageTemplate = template;
    }

    public XFAPageTemplate getPageTemplate() {
        return mPageTemplate;
    }

    public void setPageTemplate(XFAPageTemplate pageTemplate) {
        mPageTemplate = pageTemplate;
    }

    protected XFARootPageSet getRootPageSet() {
        // parentPageSet must be an XFACompoundPageSet.
        return ((XFACompoundPageSet) parentPageSet).getRootPageSet();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nortaro.xfa.printing.PrintablePageSet#invalidatePagination()
     */
    @Override
    public synchronized void invalidatePagination() {
        super.invalidatePagination();
        if (mPageTemplate != null) {
            mPageTemplate.invalidate();
        }
    }

    /**
     * If pagination is invalid, the whole root set is repaginated with this set's fallback
     * graphics before the global index is mapped to a local one.
     */
    public int print(IPrintMedium printMedium, int resourceGlobalIndex, IProgressMonitor monitor) throws Exception {
        int result = 0;

        Graphics fallbackGraphics = super.getFallbackGraphics();
        if (!paginationValid) {
            XFARootPageSet rootPageSet = getRootPageSet();
            rootPageSet.invalidatePagination();
            rootPageSet.setFallbackGraphicsEnvironment(fallbackGraphics);
            getRootPageSet().ensurePaginationValid(fallbackGraphics);
        }

        int localIndex = getLocalPageIndex(resourceGlobalIndex);

        // Print the content of this page
        if (!monitor.isCanceled()) {
            result = printLocalPage(fallbackGraphics, localIndex, resourceGlobalIndex, monitor);
            // Only a zero result marks the page as printed.
            if (result == 0) {
                updatePrintingPages(localIndex);
            }
        }

        return result;
    }

    protected abstract int printLocalPage(Graphics g, int localIndex, int globalIndex, IProgressMonitor monitor) throws Exception;

    protected abstract void dispose();

    /**
     * Performs no pagination.
     * 
     */
    @Override
    public void computePagination(Graphics g) {

    }

    @Override
    public void printingCompleted() {
        // The template may be null here. Its resources are released before the subclass
        // dispose and the base completion.
        if (mPageTemplate != null) {
            mPageTemplate.dispose();
        }
        dispose();
        super.printingCompleted();
    }
}
