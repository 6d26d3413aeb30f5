/*
 * Base for style objects that apply their settings to an SWT GC.
 */
package com.nortaro.xfa.chart.style;

import org.eclipse.swt.graphics.GC;

public abstract class Style
{
	public abstract void configGraphics(GC _Gc);
}
