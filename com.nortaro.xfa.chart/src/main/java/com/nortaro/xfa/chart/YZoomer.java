/*
 * Draws a vertical zoom rubber band in XOR mode across the part's full width and reports the
 * drag's y coordinates. A pinned band always reaches down to near the part's bottom, shifted by
 * yDiff.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.core.ChartPart;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class YZoomer extends Zoomer {

	ChartPart zoomPart;
	int yDiff;

	public YZoomer(ChartPart zoomPart, boolean pinToMin, int yDiff) {
		this.zoomPart = zoomPart;
		this.pinToMin = pinToMin;
		this.yDiff = yDiff;
	}

	@Override
	void drawRubberBand() {
		// draw rubber band (XOR)
		if (startPoint == null) {
			endPoint = null;
			return;
		}
		// The check compares y, so a drag with no vertical movement draws no band.
		if ((endPoint != null) && (endPoint.y != startPoint.y)) {
			// yBandStart is the lower point on screen (larger y), and yBandEnd is the upper one.
			int yBandStart = Math.max(startPoint.y, endPoint.y);
			Rectangle oB = zoomPart.getLastBounds();
			int yBandEnd = Math.min(startPoint.y, endPoint.y);
			if (pinToMin) {
				// Pinned, the bottom is forced to two pixels above the part's height plus yDiff
				// and written back into startPoint, so getStartLoc reports it.
				yBandStart = ((oB.height - 2) + yDiff);
				startPoint.y = yBandStart;
			}
			int x = oB.x;

			// Example: with oB.y 10, yDiff 0 and a drag from 50 to 120, the band starts at 60 and
			// is drawn 69 high. If pinned with a height of 200, it spans 50 to 198.
			int yBandStartAdj = yBandEnd - yDiff;
			int yBandEndAdj = yBandStart - yDiff;

			int height = (yBandEndAdj) - (yBandStartAdj);
			int width = (oB.width) - 1;

			GC gc = new GC(zoomPart.getEventHandler().getChart()
					.getChartCanvas());
			gc.setXORMode(true);

			gc.setForeground(ChartUtils.COLOR_WHITE);
			gc.drawRectangle(x, oB.y + yBandStartAdj, width, height - 1);
			gc.setForeground(ChartUtils.COLOR_BLACK);
			gc.drawRectangle(x, oB.y + yBandStartAdj, width, height - 1);
			gc.dispose();

		}

	}

	@Override
	int getEndLoc() {
		return endPoint.y;
	}

	@Override
	int getStartLoc() {
		return startPoint.y;
	}

	@Override
	void adjustPoints() {
		/* Probably don't need to adjust */
	}

}
