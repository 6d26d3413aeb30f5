/*
 * Chart part that shades data ranges. It wires up a RangePlotDataProvider, a RangePlotDataPainter
 * and an event handler that marks the part for repaint on its chart on either zoom event.
 * getBounds shrinks the area it is given by the padding insets.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.geom.Inset;
import com.nortaro.xfa.chart.core.Chart;
import com.nortaro.xfa.chart.core.ChartEvent;
import com.nortaro.xfa.chart.core.ChartPart;
import com.nortaro.xfa.chart.core.PartEventHandler;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class RangeChartPart extends ChartPart {
	
	public Inset padding = new Inset();

	public RangeChartPart(Composite parent) {
		super();
		setDataProvider(new RangePlotDataProvider());
		setDataPainter(new RangePlotDataPainter(this,null));
		setEventHandler(new PartEventHandler() {
			public void handleEvent(ChartEvent event) {
				int evType = event.getType();
				switch(evType) {
				// Zoom events both only mark this part for repaint; other event types are
				// ignored.
				case AxisEventHandler.ZOOM_OUT:
				case AxisEventHandler.ZOOM_IN:handleZoom(this.chart);
				}
			}
		});
	}
	
	private void handleZoom(Chart chart){
		chart.setNeedRepaint(this, true);
	}

	/**
	 * For example, base (0,0,400,300) with padding left 10, right 5, top 2 and bottom 3 gives
	 * (10,2,385,295).
	 */
	public Rectangle getBounds(Rectangle baseAreaBound){
	    return new Rectangle(baseAreaBound.x + padding.left,
	            baseAreaBound.y + padding.top,
	            baseAreaBound.width - padding.left - padding.right,
	            baseAreaBound.height - padding.top - padding.bottom);
	}
}
