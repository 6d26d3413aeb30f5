/*
 * Base for a printed page that keeps a page template and its own global page index, and draws the
 * running header and footer through that template.
 */
package com.nortaro.xfa.printing;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

/**
 * An Abstract class to handle the pagination for different type of print requests
 * 
 *
 */
public abstract class XFAPrintedPage implements Printable {
	
	public XFAPrintedPage(XFAPageTemplate header) {
		mHeaderFooter = header;
	}
	
	public abstract int print(IPrintMedium printMedium, int pageNumber, IProgressMonitor monitor) throws Exception;
	
	protected XFAPageTemplate mHeaderFooter;
	
	public static String mApplicationNameString = "ABI PRISM\u00ae GeneMapper 3.0(TM)";
	int mGlobalPageIndex;

	
	public void setGlobalPageIndex(int globalPageNumber) {
		mGlobalPageIndex = globalPageNumber;
	}

	/**
	 * Call setGlobalPageIndex first, because the index stays 0 until then and the footer reads
	 * "Page 1 of n"; an index of 4 prints "Page 5". The result is the area left between header and
	 * footer.
	 */
	public PrecisionRectangle printHeaderFooter(Graphics g, int pageNumber) {
		return mHeaderFooter.printHeaderFooter(g, pageNumber,mGlobalPageIndex);
	}

}
