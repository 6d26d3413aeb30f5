/*
 * Base painter that sends a data model to the matching drawing step. A list of series is painted
 * one series at a time, over the index span covering the converter's valid x range. A peak
 * boundary container or a single point goes to a hook that does nothing here. When clipping is on,
 * initialize must run before paint, because the clip rectangle is built from partArea.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.IDataConverter;
import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.geom.Int2DPoint;
import com.nortaro.xfa.chart.common.geom.Interval2D;
import com.nortaro.xfa.chart.core.ChartPart;
import com.nortaro.xfa.chart.core.DataPainter;
import com.nortaro.xfa.chart.style.PaintStyle;

import java.util.List;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public abstract class SeriesDataPainter extends DataPainter {

	IDataConverter dataConverter;

	// The area the SeriesDataPainter can paint on.
	Rectangle partArea;
	ChartPart chartPart;
	boolean shouldClip = false;

	double[] xVals = null, yVals = null;
	PaintStyle style = new PaintStyle(true);
	Double2DPoint dataP = new Double2DPoint();
	Int2DPoint pixelP = new Int2DPoint(), prevPixelP = new Int2DPoint();

	public SeriesDataPainter(final ChartPart chartPart, final IDataConverter dataConverter) {
		this.chartPart = chartPart;
		this.dataConverter = dataConverter;
	}

	// Stores the partArea used for clipping.
	@Override
	public void initialize(final PaintEvent event, final Rectangle partArea) {
		this.partArea = partArea;
	}

	public void setDataConverter(final IDataConverter converter) {
		this.dataConverter = converter;
	}

	@Override
	public void paint(final GC gc, final Object aDataModel, final Rectangle damages) {
		// The clip is cleared again at the end only when shouldClip is set.
		if (shouldClip) {
			gc.setClipping(new Rectangle(partArea.x, partArea.y, partArea.width, partArea.height)); // same as partArea
		}

		if (aDataModel instanceof List) {
			@SuppressWarnings("unchecked")
			final List<IPlotDataSeries> series = (List<IPlotDataSeries>)aDataModel;
			// The cast expects the converter to return an Interval2D; any other type throws
			// ClassCastException here.
			final Interval2D validRange = (Interval2D)dataConverter.getValidDataRanges();
			
			int startIndex, endIndex;
			for (final IPlotDataSeries s : series) {
				// Null series and hidden series are skipped without painting.
				if (s!=null && s.isVisible()) {
					startIndex = s.getXIndex(validRange.xMin);
					endIndex = s.getXIndex(validRange.xMax);
					// Widening by one index on each side keeps the segments that cross the visible
					// edges. For example, if xMin maps to index 5, painting starts at 4. The
					// guards keep startIndex at 0 or above and endIndex at getMaxIndex or below.
					if (startIndex > 0) {
						startIndex -= 1;
					}
					if (endIndex < s.getMaxIndex()) {
						endIndex += 1;
					}
					paintSeries(gc, s, startIndex, endIndex);
				}
			}

		} else if (aDataModel instanceof PeakBoundaryContainer) {
			drawPeakBoundary(gc, (PeakBoundaryContainer)aDataModel);
		} else if (aDataModel instanceof Double2DPoint) {
			drawRectangle(gc, (Double2DPoint)aDataModel);
		}

		// The clip is reset only when this painter set it, so without shouldClip the caller's clip
		// is left untouched.
		if (shouldClip) {
			gc.setClipping((Rectangle) null);
		}
	}

	protected void drawRectangle(final GC gc, final Double2DPoint dbPoint) {
		// subclass to implement.
	}

	protected void drawPeakBoundary(final GC gc, final PeakBoundaryContainer peakBoundaryContainer) {
		// subclass to implement.
	}

	protected abstract void paintSeries(GC gc, IPlotDataSeries ds, int startIndex,
										int endIndex);

	public boolean isShouldClip() {
		return shouldClip;
	}

	public void setShouldClip(final boolean shouldClip) {
		this.shouldClip = shouldClip;
	}

}
