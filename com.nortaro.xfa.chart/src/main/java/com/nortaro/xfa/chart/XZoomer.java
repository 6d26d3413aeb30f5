/*
 * Draws a horizontal zoom rubber band in XOR mode over a chart part and reports the drag's x
 * coordinates. The band covers the part's full height, is shifted right by the part's bounds and
 * left by xDiff, and can be pinned so it starts at xDiff.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.core.ChartPart;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class XZoomer extends Zoomer {

	ChartPart zoomPart;
	int xDiff = 0;

	public XZoomer(ChartPart zoomPart, boolean pinToMin, int xDiff) {
		this.zoomPart = zoomPart;
		this.pinToMin = pinToMin;
		this.xDiff = xDiff;
	}

	@Override
	protected void drawRubberBand() {
		// draw rubber band (XOR)
		if (startPoint == null) {
			endPoint = null;
			return;
		}
		// No band is drawn until the drag has moved horizontally.
		if ((endPoint != null) && (endPoint.x != startPoint.x)) {
			Rectangle oB = zoomPart.getLastBounds();
			// force the left edge of the zoom band to be at the line
			if (pinToMin) {
				startPoint.x = xDiff;
			}
			// Example: with oB.x 40, xDiff 5, start 5 and end 105, the band runs from 45 to 145,
			// is adjusted to 40..140, and is 100 wide.
			int xBandStart = startPoint.x + oB.x;
			int xBandEnd = endPoint.x + oB.x;
			// The swap keeps the width non-negative when the drag goes leftward.
			if (xBandEnd < xBandStart) {
				int tempval = xBandEnd;
				xBandEnd = xBandStart;
				xBandStart = tempval;
			}
			int y = oB.y;
			int height = (oB.height) - 1;

			int xBandStartAdj = xBandStart - xDiff;
			int xBandEndAdj = xBandEnd - xDiff;
			int widthAdj = xBandEndAdj - xBandStartAdj;

			// A new GC is created on each draw and disposed at the end of the method.
			GC gc = new GC(zoomPart.getEventHandler().getChart()
					.getChartCanvas());
			gc.setXORMode(true);

			// Because both passes use XOR, repeating the same draw with unchanged points restores
			// the pixels.
			gc.setForeground(ChartUtils.COLOR_WHITE);
			gc.drawRectangle(xBandStartAdj, y, widthAdj, height);
			gc.setForeground(ChartUtils.COLOR_BLACK);
			gc.drawRectangle(xBandStartAdj, y, widthAdj, height);
			gc.dispose();
		}
	}

	@Override
	int getEndLoc() {
		return endPoint.x;
	}

	@Override
	int getStartLoc() {
		return startPoint.x;
	}

	@Override
	void adjustPoints() {
		// The points are swapped so that the start is always the left point.
		if (endPoint.x < startPoint.x) {

			Point p = startPoint;
			startPoint = endPoint;
			endPoint = p;
		}
	}

}
