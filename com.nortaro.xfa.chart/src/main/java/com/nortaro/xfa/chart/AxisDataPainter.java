/*
 * Paints an axis part in two stages. initialize hands the part's area to the provider on each
 * paint, then paint dispatches on the type of each object: a point pair draws the axis line, a
 * list of points draws ticks, and a label array draws text. Labels are placed by orientation,
 * offset from the axis line by the tick length plus LABEL_GAP.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.model.PositionLabel;
import com.nortaro.xfa.chart.core.DataPainter;

import java.util.List;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Axis painter.
 */
public class AxisDataPainter extends DataPainter {
	/**
	 * Pixel gap between the end of a tick and the near edge of its label.
	 */
	public static final int LABEL_GAP = 3;

	AxisChartPart chartPart;
	AxisDataProvider provider;
	Rectangle partArea;

	public AxisDataPainter(AxisChartPart chartPart) {
		this.chartPart = chartPart;
	}

	@Override
	public void initialize(PaintEvent event, Rectangle r) {
		provider = (AxisDataProvider) chartPart.getDataProvider();
		// A copy of the bounds goes to the provider, which lays out the axis from it.
		partArea = new Rectangle(r.x, r.y, r.width, r.height);
		provider.setData(partArea);
	}

	@Override
	public void paint(GC gc, Object obj, Rectangle rectangle) {
		gc.setForeground(ChartUtils.COLOR_BLACK);
		int orientation = provider.getOrientation();
		// Only the first two points are drawn, as the axis line.
		if (obj instanceof Point[]) { // paint the axis
			Point[] pa = (Point[]) obj;
			gc.drawLine(pa[0].x, pa[0].y, pa[1].x, pa[1].y);
		} else if (obj instanceof List<?>) { // paint the ticks
			List<Point> pointList = (List<Point>) obj;
			for (Point p : pointList) {
				drawTick(gc, orientation, p.x, p.y);
			}
		} else if (obj instanceof PositionLabel[]) { // paint labels
			PositionLabel[] pl = (PositionLabel[]) obj;
			int aSize = chartPart.getTickLength();
			int aPos = provider.getAxisLineLocation();

			for (PositionLabel label : pl) {
				drawLabel(gc, aPos, aSize, label.getValue(), label.getLabel(),
						orientation);
			}
		}
	}

	/**
	 * The label is centred on the tick, e.g. NORTH with axis at 200, tick 4 and font height 14
	 * gives y = 200 - (3 + 4 + 14) = 179, and position pixel 120 with width 30 gives x = 105.
	 */
	private void drawLabel(GC gc, int aPos, int aSize, double position,
			String label, int orientation) {
		// Null or blank labels draw nothing.
		if (label == null || label.trim().length() == 0)
			return;

		int strwidth = gc.textExtent(label).x;
		int strHeight = gc.getFontMetrics().getHeight();
		int x = 0;
		int y = 0;

		int p = provider.toPixel(position);

		switch (orientation) {
		case AxisDataProvider.NORTH: // labels above the axis
			x = p - strwidth / 2;
			y = aPos - (LABEL_GAP + aSize + strHeight);
			break;
		case AxisDataProvider.SOUTH: // labels below the axis
			x = p - strwidth / 2;
			y = aPos + LABEL_GAP + aSize;
			break;
		case AxisDataProvider.WEST: // labels left of the axis
			x = aPos - (LABEL_GAP + aSize + strwidth);
			y = p - strHeight / 2;
			break;
		case AxisDataProvider.EAST: // labels right of the axis
			x = aPos + LABEL_GAP + aSize;
			y = p - strHeight / 2;
			break;
		}
		gc.drawString(label, x, y);
	}

	private void drawTick(GC gc, int orientation, int x, int y) {
		// Vertical axes get horizontal ticks, spanning both sides for WEST and extending right
		// only otherwise; horizontal axes get ticks spanning both sides vertically.
		if (chartPart.isVertical()) {
			if (orientation == AxisDataProvider.WEST) {
				gc.drawLine(x - chartPart.getTickLength(), y, x
						+ chartPart.getTickLength(), y);
			} else {
				gc.drawLine(x, y, x + chartPart.getTickLength(), y);
			}
		} else {
			gc.drawLine(x, y - chartPart.getTickLength(), x,
					y + chartPart.getTickLength());
		}
	}
}
