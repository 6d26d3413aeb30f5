/*
 * Handles zooming on the horizontal axis by drag, by Ctrl+plus and by Ctrl+minus. Every zoom-in
 * path ends in zoomInData, which sets the axis range, rebuilds the horizontal scroll from the full
 * and displayed ranges, fires ZOOM_IN and redraws. zoomOut restores the full range and fires
 * ZOOM_OUT.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.core.ChartEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TypedEvent;

public class XAxisEventHandler extends AxisEventHandler {
	public XAxisEventHandler(final AxisChartPart part) {
		super(part);
	}

	/**
	 * Set axis' min, max to the data and called when zoom finish
	 */
	@Override
	public void zoom(final int start, final int end) {
		if (zoomer.pinToMin) {// keep the axis minimum, only the end point moves
			this.zoomInData(axisDataProvider.getMin(), axisDataProvider.toData(end));
		} else {
			double startData=axisDataProvider.toData(start), endData=axisDataProvider.toData(end);
			// Only the start is clamped to the axis minimum; the end value is passed on exactly as
			// converted.
			if(startData<axisDataProvider.getMin()){
				startData=axisDataProvider.getMin();
			}
			this.zoomInData(startData, endData);
		}
	}

	@Override
	public void zoomOut() {
		chart.initHorizontalScroll(false, true, new Double2DPoint(axisDataProvider.getMin(), axisDataProvider.getMax()),
				new Double2DPoint(axisDataProvider.getMin(), axisDataProvider.getMax()));
		axisMinMaxChanged(axisDataProvider.getMin(), axisDataProvider.getMax());
		this.fireEvent(new ChartEvent(new TypedEvent(this), ZOOM_OUT, false));
		chart.getChartCanvas().redraw();
	}

	/**
	 * The scroll is rebuilt after axisMinMaxChanged so it reads the displayed range just applied.
	 */
	private void zoomInData(final double fromData, final double toData) {
		axisMinMaxChanged(fromData, toData);
		chart.initHorizontalScroll(true, true, new Double2DPoint(axisDataProvider.getMin(), axisDataProvider.getMax()),
				new Double2DPoint(axisDataProvider.getDisplayedMin(), axisDataProvider.getDisplayedMax()));
		this.fireEvent(new ChartEvent(new TypedEvent(this), ZOOM_IN, false));
		chart.getChartCanvas().redraw();
	}

	@Override
	protected void handleKeyReleased(final KeyEvent event) {
		if ((event.stateMask & SWT.CTRL) != 0) {// Ctrl + + or Ctrl + -
			if (event.character == '=' || event.character == '+') { // Ctrl + + , zoom in
				final double displayMinCurrent = axisDataProvider.getDisplayedMin();
				final double displayMaxCurrent = axisDataProvider.getDisplayedMax();
				// Each Ctrl+plus trims 15% of the span from each end, so a display of 0 to 100
				// becomes 15 to 85. A span of 0.001 or less is left unchanged.
				if ((displayMaxCurrent - displayMinCurrent) > 0.001) {
					final double distance = (displayMaxCurrent - displayMinCurrent) * 0.3;
					final double newDisplayMin = displayMinCurrent + distance / 2;
					final double newDisplayMax = displayMaxCurrent - distance / 2;
					if (newDisplayMin < newDisplayMax - 0.001) {
						this.zoomInData(newDisplayMin, newDisplayMax);
					}
				}
			} else if (event.character == '-') { // Ctrl + - , zoom out
				final double displayMinCurrent = axisDataProvider.getDisplayedMin();
				final double displayMaxCurrent = axisDataProvider.getDisplayedMax();
				final double fullDataLenth = axisDataProvider.getMax() - axisDataProvider.getMin();
				// While the span is under 70% of the full data length, Ctrl+minus widens it by 15%
				// on each side, so 15 to 85 becomes 4.5 to 95.5. Once the span reaches that 70%,
				// it resets to the full range instead.
				if ((displayMaxCurrent - displayMinCurrent) < 0.7 * fullDataLenth) {
					final double newDisplayMin = displayMinCurrent - ((displayMaxCurrent - displayMinCurrent) * 0.3) / 2;
					final double newDisplayMax = displayMaxCurrent + ((displayMaxCurrent - displayMinCurrent) * 0.3) / 2;
					this.zoomInData(newDisplayMin, newDisplayMax);
				} else {
					this.zoomOut();
				}
			}
		}
	}

}
