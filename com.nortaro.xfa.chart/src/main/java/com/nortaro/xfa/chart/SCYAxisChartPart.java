/*
 * Right-hand y axis part: it marks its axis data as non-negative, installs its own event handler
 * and a painter that defers to AxisDataPainter. createDataProvider supplies an
 * SCYAxisDataProvider.
 */
package com.nortaro.xfa.chart;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class SCYAxisChartPart extends YAxisChartPart {

	public SCYAxisChartPart(Composite parent) {
		super(parent);
		dataProvider.setNonNeg(true);
		//Set Event handler
		setEventHandler(new SCYAxisEventHandler(this));
		//Set Data Painter
		setDataPainter(new AxisDataPainter(this){
			public void paint(GC gc, Object obj, Rectangle bounds) {				
				super.paint(gc, obj, bounds);
			}
		});
	}
	AxisDataProvider createDataProvider(){
		return new SCYAxisDataProvider();
	}
	public int getWidth(){
		return getPadHorizontal();
	}
	
	/**
	 * SCYAxisChartPart always stick to the right
	 */
	public Rectangle getBounds(Rectangle baseAreaBound){
	    // For example, base x 0, width 500 and a horizontal pad of 40 give a strip at x 460, 40
	    // wide, at the base's full height.
	    return new Rectangle(baseAreaBound.x + baseAreaBound.width - getPadHorizontal(),baseAreaBound.y,getPadHorizontal(),baseAreaBound.height);
	}
}
