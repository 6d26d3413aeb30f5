package com.nortaro.xfa.printing;

/**
 * Interface for objects that print into multiple pages. The printing engine calls
 * {@link Pageable#getPrintable(int)} to get a specific {@link Printable} for a page.
 *
 */
public interface Pageable {

    /**
     * Gets the number of pages this Pageable object prints into.
     *
     * @return int The number of pages.  Could return {@link #UNKNOWN_NUMBER_OF_PAGES}
     */
    int getNumberOfPages();

    /**
     * Gets the actual Printable object for a specific page.
     *
     * @param i Page index.
     * @return Printable page.
     * @throws IndexOutOfBoundsException Thrown if index not supported by the Pageable object.
     */
    Printable getPrintable(int i) throws IndexOutOfBoundsException;

    /**
     * Value returned by {@link #getNumberOfPages()} when the number of pages is not known.
     */
    static final int UNKNOWN_NUMBER_OF_PAGES = -1;
}
