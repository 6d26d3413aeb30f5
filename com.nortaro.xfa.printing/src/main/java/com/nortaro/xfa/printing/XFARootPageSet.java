package com.nortaro.xfa.printing;

import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.widgets.Display;

/**
 * This class is typically the root node of a tree built of container page sets.
 * 
 * @see com.nortaro.xfa.printing.XFACompoundPageSet
 */
public class XFARootPageSet extends XFACompoundPageSet implements Printable
{
    protected Date mPrintedOnDate;
    protected boolean mRepaginatedForPrinter;
    protected IPrintMedium mPrintMedium;
    Display display;

    /**
     * The graphics are handed in by the print job once the printer job has started.
     */
    public XFARootPageSet(IPrintMedium printMedium)
    {
        super((Graphics) null);
        mPrintMedium = printMedium;
        mPrintedOnDate = new Date();
        display = Display.getDefault();
    }

    public void setDisplay(Display display)
    {
        this.display = display;
    }
    
    
    @Override
    public XFARootPageSet getRootPageSet()
    {
        return this;
    }

    /**
     * @return the date fixed when this page set was created.
     */
    public Date getPrintedOnDate()
    {
        return mPrintedOnDate;
    }

    public IPrintMedium getPrintMedium()
    {
        return mPrintMedium;
    }
    
    // Repaginates once for the printer, then prints the requested page.
    public int print(IPrintMedium printMedium, int pageIndex, IProgressMonitor monitor) throws Exception
    {
        // Repagination runs once per page set, under the same lock that
        // setFallbackGraphicsEnvironment takes. The flag is set only after computePagination
        // returns, so if it throws, the next page retries.
        synchronized (this)
        {
            if (!mRepaginatedForPrinter)
            {
                // Invalidated here because setFallbackGraphicsEnvironment skips invalidation when
                // handed the graphics it already holds.
                getRootPageSet().invalidatePagination();
                Graphics g = super.getFallbackGraphics();
                getRootPageSet().setFallbackGraphicsEnvironment(g);
                getRootPageSet().computePagination(g);
                mRepaginatedForPrinter = true;
            }
         }
        int rc = 0;
        // A cancelled monitor yields 0 without printing a page, but the repagination above has
        // still run.
        if (!monitor.isCanceled())
        {
            Printable p = getPrintable(pageIndex);
            rc = p.print(printMedium, pageIndex, monitor);
        }
        return rc;
    }

    public synchronized void setFallbackGraphicsEnvironment(Graphics environment)
    {
        if (environment != mFallbackGraphics)
        {
            invalidatePagination();
            super.setFallbackGraphicsEnvironment(environment);
        }
    }
    
    
    public Display getDisplay()
    {
    	return display;
    }
}
