package com.nortaro.xfa.printing;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.printing.Printer;

/**
 * Presents a page range of another Printable as a Printable of its own, with page indexes that
 * start at 0.
 */
public class PrintableFragment implements Printable {

    protected Printable mOriginalPrintable;
    protected int mFromPageIndex;
    protected int mNumberOfPages;
    protected IPrintMedium mPrintMedium;
    private boolean mIsLastFragment;
    
    public PrintableFragment(Printable original, int fromPageIndex, int numPages) {
        this(original, fromPageIndex, numPages, null);
    }


    private PrintableFragment(Printable original, int fromPageIndex, int numPages, IPrintMedium target) {
        super();
        mOriginalPrintable = original;
        mFromPageIndex = fromPageIndex;
        mNumberOfPages = numPages;
        mPrintMedium = target;
    }


    /**
     * Fulfills the {@link Printable} interface by delegating to the originating Printable's print() method if page
     * falls within this fragment's range of pages, or, for the last fragment, also beyond that range.
     */
    @Override
    public final int print(IPrintMedium target, int pageIndex, IProgressMonitor monitor) throws Exception
    {
        int returnVal;

        // Local pages inside the fragment go to the original Printable after translation. A page
        // that is skipped or cancelled returns 0.
        if (pageIndex < mNumberOfPages)
        {
            // Skip the page if it should not be rendered or printing was cancelled.
            if (shouldRenderPage(pageIndex) && !monitor.isCanceled())
            {
                returnVal = mOriginalPrintable.print(target, getPageSetPageIndex(pageIndex), monitor); 
            }
            else
            {
                returnVal = 0;
            }
        }
        else if (mIsLastFragment && !monitor.isCanceled())
        {
            returnVal = mOriginalPrintable.print(target, getPageSetPageIndex(pageIndex), monitor);
        }
        else
        {
            returnVal = 1;
        }

        return returnVal;
    }

    /**
     * Translates a page index in the range 0 to this fragment's number of pages to the correct page number in the
     * parent PageSet of the original Printable
     * 
     * @param index the index to translate
     * @return correctly translated index
     */
    protected final int getPageSetPageIndex(int index)
    {
        // Example: a fragment starting at page 10 maps local index 3 to page 13.
        return mFromPageIndex + index;
    }


    protected final boolean shouldRenderPage(int index)
    {
        boolean shouldRender = true;

        return shouldRender;
    }


    /**
     * Returns an array of Printable objects, each of which pertains to fragmentSize pages (or less for the last in
     * the range). If no more than one fragment is needed, the array only holds the original Printable.
     * 
     * @param original Printable object to divide/fragment
     * @param numPages number of pages
     * @param fragmentSize desired size of each fragment
     * @return array of Printable objects where any of these that are < fragmentSize contain the last pages
     */
    public static final Printable[] fragmentPrintJob(Printable original, int numPages, int fragmentSize)
    {
        Printable[] printables = new Printable[0];

        // This is ceiling division. With 25 pages and a fragment size of 10 there are 3 fragments
        // of 10, 10 and 5 pages. A fragmentSize of 0 throws ArithmeticException.
        int numFrags = numPages / fragmentSize;
        if (numPages % fragmentSize > 0)
        {
            numFrags ++ ;
        }

        // With zero pages or a single fragment, the original Printable is returned unwrapped. The
        // instanceof check below then marks nothing as last.
        if (numFrags > 1)
        {
            printables = new Printable[numFrags];

            int curIndex = 0;
            int numInFrag = 0;
            for (int index = 0; index < printables.length; index++)
            {
                numInFrag = Math.min(numPages - curIndex, fragmentSize);

                printables[index] = new PrintableFragment(original, curIndex, numInFrag);

                curIndex += numInFrag;
            }
        }
        else
        {
            printables = new Printable[1];
            printables[0] = original;
        }


        // Only the final fragment is marked, so it is the only one that prints past its own page
        // count.
        Printable lastFrag = printables[printables.length - 1];
        if (lastFrag instanceof PrintableFragment)
        {
            ((PrintableFragment) lastFrag).setLastFragment(true);
        }


        return printables;
    }
    
    
    /**
     * Builds fragments only over the pages the printer was asked to print. None of these fragments
     * is marked as last, so each one stops at its own page count.
     */
    public static final Printable[] fragmentPrintJob(Printable original, int numPages, int fragmentSize, IPrintMedium medium)
    {
        UsefulPageRange[] ranges = makeUsefulPageRanges(numPages, medium);

        int numFrags = 0;
        List list = new ArrayList();
        for (int r = 0; r < ranges.length; r++)
        {
            // How big is this range?
            numPages = ranges[r].pageCount;
            
            numFrags = numPages / fragmentSize;
            if (numPages % fragmentSize > 0)
            {
                numFrags ++ ;
            }
            
            int curIndex = ranges[r].fromIndex;
            int numInFrag = 0;
            for (int index = 0; index < numFrags; index++)
            {
                // Example: a range starting at index 4 with 7 pages and a size of 3 gives
                // fragments at 4 (3 pages), 7 (3 pages) and 10 (1 page).
                numInFrag = Math.min((ranges[r].pageCount - (curIndex - ranges[r].fromIndex)), fragmentSize);
                
                list.add(new PrintableFragment(original, curIndex, numInFrag));

                curIndex += numInFrag;
            }
        }
        
        return (Printable[])list.toArray(new Printable[0]);
    }


    public int getFromPageIndex()
    {
        return mFromPageIndex;
    }


    public int getNumberOfPages()
    {
        return mNumberOfPages;
    }


    private static class UsefulPageRange {
        public UsefulPageRange(int startIndex) {
            fromIndex = startIndex;
            pageCount = 1;
        }
        public void addGoodPage(int index) {
            // Extends the range up to and including index. This assumes the pages are added in
            // increasing, consecutive order.
            pageCount = index - fromIndex + 1;
        }
        public static int getTotalPageCount(UsefulPageRange[] ranges) {
            int total = 0;
            for (int r = 0; r < ranges.length; r++)
                total += ranges[r].pageCount;
            
            return total;
        }
        public int fromIndex;
        public int pageCount;
    }
    
    
    /**
     * The printer's startPage and endPage are compared as 1-based, inclusive numbers against
     * 0-based indexes. Example: with 10 pages, start 3 and end 5 give one range with fromIndex 2
     * and pageCount 3. The medium's device must be a Printer.
     */
    private static UsefulPageRange[] makeUsefulPageRanges(int numPages, IPrintMedium medium)
    {
        List list = new ArrayList();
        UsefulPageRange range = null;
        
        int startPageIndex = ((Printer)medium.getDevice()).getPrinterData().startPage;
        int endPageIndex = ((Printer)medium.getDevice()).getPrinterData().endPage;
        
        for (int i = 0; i < numPages; i++)
        {
            if (i + 1 >= startPageIndex && i + 1 <= endPageIndex)
            {
                if (range == null)
                {
                    range = new UsefulPageRange(i);
                    list.add(range);
                }
                else
                {
                    range.addGoodPage(i);
                }
            }
            else
            {
                // A page outside the selection ends the current run, so the next selected page
                // opens a new range.
                range = null;
            }
        }
        
        return (UsefulPageRange[])list.toArray(new UsefulPageRange[0]);
    }


    public boolean isLastFragment()
    {
        return mIsLastFragment;
    }


    
    public void setLastFragment(boolean lastFragment)
    {
        mIsLastFragment = lastFragment;
    }
}
