/*
 * Lets printing code ask whether the user has cancelled the job.
 */
package com.nortaro.xfa.printing;

public interface PrintingStatusAware
{
   boolean isPrintingCancelled();
}
