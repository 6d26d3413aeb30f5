/*
 * Callbacks that report print start, page progress against a total, and failure.
 */
package com.nortaro.xfa.printing;

public interface PrintingStatusListener {
    void printingStarting(int currentPageNum);

    void statusUpdate(int page, int total);

    void printingFailed(String message);
}
