/*
 * Turns chart events on an area plot into three interactions: peak selection, zooming, and
 * dragging peak-boundary handles. On mouse down, the handler either grabs a boundary handle (only
 * while peak editing is on) or records a start point and starts the zoomer. A drag then moves the
 * grabbed handle, clamped to the container's limits and neighbouring handles, or animates the
 * zoom. Mouse up either fires a PeakEditEvent with the released x in data units, or ends the zoom,
 * selects the peak at the release point and fires a PeakSelectEvent. The gesture fields are shared
 * between press, drag and release, so each release reads what the preceding press stored, and
 * left/right arrow releases step through peaks.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.geom.Int2DPoint;
import com.nortaro.xfa.chart.common.model.PeakBoundary;
import com.nortaro.xfa.chart.common.model.PlotDataSeries;
import com.nortaro.xfa.chart.core.ChartEvent;
import com.nortaro.xfa.chart.core.PartEventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Concrete implementation of a <code>PartEventHandler</code> for
 * <code>AreaChartPart</code>.
 */
public class AreaPlotEventHandler extends PartEventHandler {
	protected AreaChartPart part;
	/**
	 * Cast once at construction, so the part must supply an AreaPlotDataProvider or the
	 * constructor throws ClassCastException.
	 */
	protected AreaPlotDataProvider dataProvider;

	/**
	 * Set by a mouse down outside any handle and nulled by clear(); a release selects peaks only
	 * while this is non-null.
	 */
	private Int2DPoint startPoint = null;
	private Int2DPoint endPoint = null;
	/**
	 * Captured at mouse down: with either flag set (and editing off), hilightPeaks keeps the
	 * existing selection, and Ctrl is also passed on to buildAreas.
	 */
	private boolean isControlDown = false;
	private boolean isShiftDown = false;
	private Zoomer zoomer;

	/**
	 * True from a press on a handle until resetDragging, and while true, drag and release edit the
	 * boundary instead of zooming or selecting.
	 */
	private boolean draggingHandle = false;
	/**
	 * The grabbed handle rectangle itself, whose x is moved directly during the drag.
	 */
	private Rectangle handle = null;
	/**
	 * Written as a side effect of getInBoundaryHandle, including on mouse move, and read by the
	 * drag switch and the edit event.
	 */
	private int handleType = 0;

	public AreaPlotEventHandler(AreaChartPart part) {
		this.part = part;
		this.dataProvider = (AreaPlotDataProvider) part.getDataProvider();
	}

	public void setZoomer(Zoomer zoomer) {
		this.zoomer = zoomer;
	}

	@Override
	public void handleEvent(ChartEvent event) {
		if (event instanceof RangeSelectEvent)
			return;

		if (event instanceof ClearSelectionEvent) {
			dataProvider.clearAllAreas();
			return;
		}

		TypedEvent te = event.getTypedEvent();
		if (te instanceof MouseEvent) {
			MouseEvent me = (MouseEvent) te;
			if (me.button == 3) // no right button operation
				return;

			switch (event.getType()) {
			case ChartEvent.MouseDown: // mouse down
				// This call also records in handleType which handle was hit, which the drag case
				// depends on.
				Rectangle hd = getInBoundaryHandle(me);
				if (hd != null) {
					draggingHandle = true;
					dataProvider.peakBoundaryCont.setInDragging(true);
					handle = hd;
					((Composite) te.widget).setCursor(ChartUtils.getInstance()
							.getBeamCursor());
				} else {
					draggingHandle = false;
					startPoint = new Int2DPoint(me.x, me.y);
					if ((me.stateMask & SWT.CTRL) != 0)
						isControlDown = true;
					else
						isControlDown = false;
					if ((me.stateMask & SWT.SHIFT) != 0)
						isShiftDown = true;
					else
						isShiftDown = false;
					zoomer.setMask(me.stateMask);
					zoomer.start(me.x, me.y);
				}
				break;
			case ChartEvent.MouseUp: // mouse up
				if (draggingHandle) {
					// Releasing outside the container's pixel limits abandons the edit without
					// firing any event.
					if (me.x < dataProvider.peakBoundaryCont.getLeftLimit()
							|| me.x > dataProvider.peakBoundaryCont
									.getRightLimit()) {
						resetDragging();
						return;
					}
					// The release pixel is converted back to a data coordinate, and the event
					// carries the peak, the handle type and that position.
					double position = ((AreaPlotDataPainter) part
							.getDataPainter()).dataConverter.revertData(me.x, 1);
					PeakBoundary pb = dataProvider.peakBoundaryCont
							.getPeakBound();
					fireEvent(new PeakEditEvent(pb.peak, handleType, position));
				} else {
					// A negative coordinate, e.g. a release at x = -5 outside the canvas, cancels
					// the zoom and also skips selection below.
					if (me.x >= 0 && me.y >= 0)
						zoomer.end(me.x, me.y);
					else
						zoomer.cancelZoom();

					if (startPoint != null && me.x >= 0 && me.y >= 0) {
						endPoint = new Int2DPoint(me.x, me.y);
						hilightPeaks();
						// Runs after hilightPeaks, which still needs endPoint and the modifier
						// flags, so the next gesture starts fresh.
						clear();

						List<ISelectable> list = dataProvider
								.getSelectedObjects();
						fireEvent(new PeakSelectEvent(list));

						getChart().setNeedRepaint(part, true);
						getChart().getChartCanvas().redraw();
					} else {
						clear();
					}
				}
				// Reached on every non-right release that doesn't return early, so the container's
				// dragging flag is always cleared.
				resetDragging();
				break;
			case ChartEvent.MouseMove: // mouse move
				if (getInBoundaryHandle(me) != null)
					((Composite) te.widget).setCursor(ChartUtils.getInstance()
							.getSizeWECursor());
				break;
			case ChartEvent.MouseDrag: // mouse drag
				if (draggingHandle) {
					switch (handleType) {
					case ISelectable.HANDLE_LEFT: // left handle
						// Left handle: the pointer x is clamped to at least the left limit and at
						// most mid handle x + 4, then the handle's x is set 4 px left of it; e.g.
						// limit 100, pointer 90 gives me.x 100 and handle.x 96.
						if (me.x < dataProvider.peakBoundaryCont.getLeftLimit())
							me.x = dataProvider.peakBoundaryCont.getLeftLimit();
						Rectangle hMid = dataProvider.peakBoundaryCont
								.getMidHandle();
						if (ChartUtils.isValidRec(hMid) && me.x > hMid.x + 4)
							me.x = hMid.x + 4;
						handle.x = me.x - 4;
						chart.refresh();
						break;
					// The upper bound is applied first, so if the left handle sits right of the
					// right handle, the lower bound wins.
					case ISelectable.HANDLE_MID: // middle handle
						Rectangle rh = dataProvider.peakBoundaryCont
								.getRightHandle();
						if (ChartUtils.isValidRec(rh) && me.x > rh.x + 4)
							me.x = rh.x + 4;
						Rectangle lh = dataProvider.peakBoundaryCont
								.getLeftHandle();
						if (ChartUtils.isValidRec(lh) && me.x < lh.x + 4)
							me.x = lh.x + 4;
						handle.x = me.x - 4;
						chart.refresh();
						break;
					case ISelectable.HANDLE_RIGHT: // right handle
						if (me.x > dataProvider.peakBoundaryCont
								.getRightLimit())
							me.x = dataProvider.peakBoundaryCont
									.getRightLimit();
						Rectangle hMid2 = dataProvider.peakBoundaryCont
								.getMidHandle();
						if (ChartUtils.isValidRec(hMid2) && me.x < hMid2.x + 4)
							me.x = hMid2.x + 4;
						handle.x = me.x - 4;
						chart.refresh();
						break;
					}
				} else {
					// Without a grabbed handle, a drag only updates the zoom rubber band.
					zoomer.animate(me.x, me.y);
				}
				break;
			}
		} else if (te instanceof KeyEvent) {
			// Only key releases move between peaks.
			if (event.getType() != ChartEvent.KeyReleased)
				return;
			KeyEvent ke = (KeyEvent) te;
			if (ke.keyCode == SWT.ARROW_LEFT) {
				moveToPeak(-1);
			} else if (ke.keyCode == SWT.ARROW_RIGHT) {
				moveToPeak(1);
			}
		}
	}

	/**
	 * Fires a selection of just the neighbouring peak; when the provider returns null, nothing
	 * fires and nothing repaints.
	 */
	private void moveToPeak(int direction) {
		ISelectable peak = dataProvider.moveToRelativePeak(direction);
		if (peak != null) {
			List<ISelectable> list = new ArrayList<ISelectable>();
			list.add(peak);
			fireEvent(new PeakSelectEvent(list));

			getChart().setNeedRepaint(part, true);
			getChart().getChartCanvas().redraw();
		}
	}

	private void resetDragging() {
		draggingHandle = false;
		handle = null;
		dataProvider.peakBoundaryCont.setInDragging(false);
	}

	/**
	 * Checks left, right, then mid, so the first hit wins where rectangles overlap, and returns
	 * null when editing is off or no peak is bound.
	 */
	private Rectangle getInBoundaryHandle(MouseEvent me) {
		if (isPeakEditing() && dataProvider.peakBoundaryCont.getPeakBound() != null) {
			Rectangle hl = dataProvider.peakBoundaryCont.getLeftHandle();
			Rectangle hr = dataProvider.peakBoundaryCont.getRightHandle();
			Rectangle hm = dataProvider.peakBoundaryCont.getMidHandle();
			if (hl != null && hl.contains(me.x, me.y)) {
				handleType = ISelectable.HANDLE_LEFT;
				return hl;
			} else if (hr != null && hr.contains(me.x, me.y)) {
				handleType = ISelectable.HANDLE_RIGHT;
				return hr;
			} else if (hm != null && hm.contains(me.x, me.y)) {
				handleType = ISelectable.HANDLE_MID;
				return hm;
			}
		}

		return null;
	}

	private void clear() {
		isControlDown = false;
		isShiftDown = false;
		startPoint = null;
		endPoint = null;
	}

	/**
	 * In editing mode, or with no modifier held, the old areas and boundary are cleared and a
	 * ClearSelectionEvent fires first; the release pixel is then converted to data coordinates and
	 * areas are built from that single point.
	 */
	private void hilightPeaks() {
		if (isPeakEditing() || (!isControlDown && !isShiftDown)) {
			dataProvider.clearAllAreas();
			dataProvider.peakBoundaryCont.setPeakBound(null);
			fireEvent(new ClearSelectionEvent());
		}

		Double2DPoint startPoint1 = new Double2DPoint();
		((AreaPlotDataPainter) part.getDataPainter()).dataConverter.revertData(
				endPoint, startPoint1);
		ISelectable peak = dataProvider.buildAreas(startPoint1, null,
				isControlDown);

		setPeakBoundary(peak);
	}

	/**
	 * Sorts the series' stored peak list in place by x and finds pk by identity; its neighbours
	 * become the bounds, e.g. peaks at x 1, 3, 7 with pk at 3 give left 1 and right 7, and if pk
	 * is absent the last peak becomes the left bound.
	 */
	public void setPeakBoundary(ISelectable pk) {
		if (isPeakEditing() && pk != null) {
			PeakBoundary pb = new PeakBoundary();
			pb.peak = pk;

			List<ISelectable> list = (List<ISelectable>) pk.getSeries()
					.getAdditionalData(PlotDataSeries.KEY_PEAK);
			Collections.sort(list, new Comparator<ISelectable>() {
				@Override
				public int compare(ISelectable o1, ISelectable o2) {
					return new Double(o1.getObjectXPosition())
							.compareTo(new Double(o2.getObjectXPosition()));
				}
			});

			int i = 0;
			while (i < list.size() && list.get(i) != pk) {
				++i;
			}

			if (i > 0)
				pb.leftBound = list.get(i - 1);
			if (i < list.size() - 1)
				pb.rightBound = list.get(i + 1);

			dataProvider.setData(pb);
		}
	}

	/**
	 * Builds areas across data x from min to max with y left at the default, and fires no
	 * selection event.
	 */
	public void selectRegion(double min, double max) {
		dataProvider.setRangeRectangle(new Double2DPoint(min, max));
		Double2DPoint startPoint = new Double2DPoint();
		Double2DPoint endPoint = new Double2DPoint();
		startPoint.x = min;
		endPoint.x = max;

		// isControlDown here is whatever the last gesture left, which is false once clear() has
		// run.
		dataProvider.buildAreas(startPoint, endPoint, isControlDown);
		
		clear();
		getChart().setNeedRepaint(part, true);
		getChart().getChartCanvas().redraw();
	}

	public void setPeakEditing(boolean edit) {
		dataProvider.setPeakEditing(edit);
		// Any current boundary is dropped so its handles aren't carried across the mode switch.
		dataProvider.peakBoundaryCont.setPeakBound(null);
	}

	public boolean isPeakEditing() {
		return dataProvider.inPeakEditing;
	}
}
