/*
 * Paints the boxes laid out by LabelDataProvider. initialize reads the visible x range and
 * rebuilds the layout before each paint. paint first draws a connector from the top edge to every
 * visible box, then draws the boxes in two passes so that selected ones land on top. A box is
 * filled white and outlined in its series color, holding its text lines at getLabelHeight spacing,
 * or a small colored square when collapsed.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.geom.Interval2D;
import com.nortaro.xfa.chart.core.Chart;
import com.nortaro.xfa.chart.core.DataPainter;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class LabelPainter extends DataPainter {

	Display display;
	boolean isVertical = false;
	LabelDataProvider provider;
	private boolean noRoomForLabels = false;
	/**
	 * Visible data x range taken from the converter in initialize.
	 */
	double start=0,end=0;
	Chart chart;
	LabelChartPart part;
	
	public LabelPainter(Chart c, LabelChartPart part, LabelDataProvider provider) {
		this.provider =provider;
		this.chart = c;
		this.part = part;
	}

	public void initialize(PaintEvent event, Rectangle bounds) {
		display = event.display;
		Interval2D ranges = (Interval2D) provider.getConverter().getValidDataRanges();
		start = ranges.xMin;
		end = ranges.xMax;
		provider.buildLabels();
	}

	public void paint(GC gc, Object element, Rectangle bounds) {

		gc.setFont(provider.getFont());
		
		// When set, the message replaces all label drawing.
		if (noRoomForLabels) {
    		gc.drawString("No room for labels.", 100, 2);
    		return;
		}
		
		Rectangle r0 = new Rectangle(0, 0, 0, 0);
		for (LabelDataProvider.PeakLabel label : (List<LabelDataProvider.PeakLabel>) element) {
			// Out-of-range labels get an empty rectangle, so mouse hit tests in the event handler
			// never match them.
			if (label.getPeakCenter() < start || label.getPeakCenter() > end) {
				// don't draw this label b/c it's too far left or right
				label.setDrawRectangle(r0);
				continue;
			}
			if (provider.getLabelSelectedPeaks() && !label.showLabel()) {
				continue;
			}
			gc.setForeground(label.getColor());
			Rectangle drawMe = label.getDrawRectangle();
			// Connector runs from y 0 down to the top of the box, at its horizontal center.
			gc.drawLine(drawMe.x + drawMe.width / 2,
					0, 
					drawMe.x + drawMe.width / 2, 
					drawMe.y);
		}
		
		// ensures selected labels are drawn last and atop others.
		paintPeaks(gc, element, bounds, false);
		// Second pass paints only the selected labels, over the unselected ones.
		paintPeaks(gc, element, bounds, true);
	}

	private void paintPeaks(GC gc, Object element, Rectangle bounds,
			boolean selected) {
		
		for (LabelDataProvider.PeakLabel label : (List<LabelDataProvider.PeakLabel>) element) {

			// omit things that we won't be plotting
			if (label.getPeakCenter() < start || label.getPeakCenter() > end ||
				label.isSelected() != selected)
				continue;

			if (provider.getLabelSelectedPeaks() && !label.showLabel())
				continue;
						
			Rectangle drawMe = label.getDrawRectangle();
			gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
			gc.fillRectangle(drawMe);
			gc.setForeground(label.getColor());
			// A selected label gets a 2-pixel outline, and its connector is redrawn at that width.
			if (  label.isSelected()) {
				gc.setLineWidth(2);
			}
			gc.drawRectangle(drawMe);
			if (  label.isSelected()) {
				gc.drawLine(drawMe.x + drawMe.width / 2,
						0,
						drawMe.x + drawMe.width / 2, 
						drawMe.y);
			}
			
			// Text starts 2 pixels below the box top, the same amount as LABEL_INSET_TOP.
			int nextHeight = drawMe.y + 2;  // small top inset for label
			gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
			
			if (!label.isCollapsed()) {
				gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
				for (String lString : label.getLabelList()) {
					gc.drawString(lString, drawMe.x + 2, nextHeight);
					nextHeight += provider.getLabelHeight();
				}
			}
			else {
				// Collapsed labels show a 4x4 marker in the series color near the box center
				// instead of text.
				gc.setBackground(label.getColor());
				gc.fillRectangle(drawMe.x + drawMe.width / 2 -1, 
						drawMe.y + drawMe.height /2 - 1, 
						4, 4);
			}

		}
	}
	
    public void setNoRoomForLabels(boolean b) {
    	noRoomForLabels = b;
    }
}
