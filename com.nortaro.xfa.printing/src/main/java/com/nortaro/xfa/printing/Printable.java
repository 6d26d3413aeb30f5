package com.nortaro.xfa.printing;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A single printable page.
 *
 */
public interface Printable {

    /**
     * Response from {@link Printable#print(IPrintMedium, int, IProgressMonitor)}
     * that indicates this page was printed.
     */
    static final int PAGE_EXISTS = 0;
    /**
     * Response from {@link Printable#print(IPrintMedium, int, IProgressMonitor)}
     * that indicates that the requested page does not exist.
     */
    static final int NO_SUCH_PAGE = 1;

    /**
     * Prints the page and returns the status of the printing operation.
     *
     * Responses:
     *
     *    PAGE_EXISTS - indicates that the page was printed
     *    NO_SUCH_PAGE - indicates that the requested logical page does not exist.
     *
     * @param paper The medium to print on.
     * @param pageIndex Page index of the job that needs to be printed.
     * @param monitor The progress monitor this job might be running in.
     * @return the code that indicates whether the page was printed or not.
     *
     * @throws Exception if the page has a problem being printed
     */
    int print(IPrintMedium paper,
              int pageIndex,
              IProgressMonitor monitor)
                      throws Exception;
}
