/*
 * Tracks a vertical drag for a chart part and reports its start and end y positions as the zoom
 * locations. The band is painted twice in XOR mode inside the part's last bounds, shifted up by
 * yDiff.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.core.ChartPart;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class SCYZoomer extends Zoomer {
	ChartPart zoomPart;
	int yDiff;

	public SCYZoomer(final ChartPart chartPart, final boolean uneditable, final int yDiff) {
		this.zoomPart = chartPart;
		this.pinToMin = uneditable;
		this.yDiff = yDiff;
	}

	/**
	 * Draws the vertical rubber band, shifted by yDiff.
	 */
	@Override
	void drawRubberBand() {
		if (startPoint == null) {
			endPoint = null;
			return;
		}
		if ((endPoint == null) || endPoint.y == startPoint.y) {
			return;
		}
		int endY=Math.max(startPoint.y, endPoint.y);
		final Rectangle lastBounds = zoomPart.getLastBounds();
		int startY=Math.min(startPoint.y, endPoint.y);
		// When pinned, the band runs from the smaller y down to two pixels above the part's
		// bottom. startPoint.y is overwritten with that edge, so getStartLoc reports the bottom
		// rather than where the drag began.
		if (pinToMin) {
			endY=lastBounds.height-2+yDiff;
			startPoint.y=endY;
		}
		
		  startY=startY-yDiff;
		  endY=endY-yDiff;
		
		final GC gc = new GC(zoomPart.getEventHandler().getChart().getChartCanvas());
		gc.setXORMode(true);
		gc.setForeground(ChartUtils.COLOR_WHITE);
		gc.drawRectangle(lastBounds.x, lastBounds.y + startY, lastBounds.width - 1, endY - startY - 1);
		gc.setForeground(ChartUtils.COLOR_BLACK);
		gc.drawRectangle(lastBounds.x, lastBounds.y + startY, lastBounds.width - 1, endY - startY - 1);
		gc.dispose();
	}

	@Override
	void adjustPoints() {

	}

	@Override
	int getStartLoc() {
		return startPoint.y;
	}

	@Override
	int getEndLoc() {
		return endPoint.y;
	}
	
}
