/*
 * Paints every part of a chart onto its canvas when SWT sends a paint event. For each part in the
 * chart's list, it takes the client area, removes the strips used by parts pinned to the part's
 * sides, and asks the part for its bounds. It then initializes the part's painter with a
 * zero-origin area and paints each element the part's provider returns. In buffered mode the frame
 * is drawn into an off-screen image that is copied to the screen at the end, and each part keeps
 * its own image so that parts not flagged for repaint are simply redrawn from it. A change in
 * client area flags every part for repaint.
 */
package com.nortaro.xfa.chart.core;

import com.nortaro.xfa.chart.ChartUtils;
import com.nortaro.xfa.chart.SeriesDataPainter;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;

public class ChartPaintListener implements PaintListener {

	Chart chart;
	/**
	 * Client and damage rectangles from the previous paint, compared by processForRepaint to
	 * detect a resize or a new damage region.
	 */
	Rectangle lastClientArea;
	Rectangle lastPaintArea;
	boolean buffered = false;
	int antialias = SWT.ON;

	public ChartPaintListener(Chart chart) {
		this.chart = chart;
	}

	public ChartPaintListener(Chart chart, boolean buffered) {
		this.chart = chart;
		this.buffered = buffered;
	}

	public void paintControl(PaintEvent e) {

		GC originGC = null;
		Image image = null;
		GC imageGC = null;

		Rectangle area = chart.getChartCanvas().getClientArea();

		if (buffered) {

			originGC = e.gc;
			// The image has the client area's size and is drawn at 0,0, so parts draw on it in
			// canvas coordinates.
			image = new Image(e.display, area);
			imageGC = new GC(image);

			// Swapping the event's GC makes every overload below draw off-screen without taking an
			// extra argument; the original GC is put back at the end so the caller gets its own GC
			// back.
			e.gc = imageGC;
		}

		Rectangle paintArea = new Rectangle(e.x, e.y, e.width, e.height);

		// This must run before the parts paint, so that after a resize no part reuses a cached
		// image laid out for the old size.
		processForRepaint(area, paintArea);
		if (ChartUtils.hasGDIPlus) {
			e.gc.setAntialias(antialias);
		}

		List<IChartPart> parts = this.chart.getParts();

		// Parts paint in list order, so in buffered mode a later part's image covers an earlier
		// one where they overlap.
		for (IChartPart part : parts) {

			paintControl(e, part, area, paintArea);

		}

		if (buffered) {

			originGC.drawImage(image, 0, 0);
			image.dispose();
			imageGC.dispose();
			e.gc = originGC;
		}

	}

	/**
	 * Returns the area left for a part once the parts pinned to its east, west, north and south
	 * sides are taken out. Each pinned part sizes itself against the full area, and negative sizes
	 * count as 0. Example: area (0,0,400,300) with a west part 50 wide and a south part 20 high
	 * gives (50,0,350,280).
	 */
	private Rectangle processForPinnedArea(Rectangle area, IChartPart part) {

		int eastDiff = 0;
		int westDiff = 0;
		int southDiff = 0;
		int northDiff = 0;

		// east
		IChartPart pinnedPart = part.getPinnedPart(ChartPart.PIN_EAST);
		if (pinnedPart != null) {
			Rectangle pinnedPartBounds = pinnedPart.getBounds(area);
			eastDiff = pinnedPartBounds.width;
		}

		// west
		pinnedPart = part.getPinnedPart(ChartPart.PIN_WEST);
		if (pinnedPart != null) {
			Rectangle pinnedPartBounds = pinnedPart.getBounds(area);
			westDiff = pinnedPartBounds.width;

		}

		// south
		pinnedPart = part.getPinnedPart(ChartPart.PIN_SOUTH);
		if (pinnedPart != null) {
			Rectangle pinnedPartBounds = pinnedPart.getBounds(area);
			southDiff = pinnedPartBounds.height;

		}

		// north
		pinnedPart = part.getPinnedPart(ChartPart.PIN_NORTH);
		if (pinnedPart != null) {
			Rectangle pinnedPartBounds = pinnedPart.getBounds(area);
			northDiff = pinnedPartBounds.height;

		}

		if (eastDiff < 0) {
			eastDiff = 0;
		}

		if (westDiff < 0) {
			westDiff = 0;
		}

		if (southDiff < 0) {
			southDiff = 0;
		}

		if (northDiff < 0) {
			northDiff = 0;
		}

		Rectangle rect = new Rectangle(
				area.x + westDiff,
				area.y + northDiff,
				area.width - westDiff - eastDiff,
				area.height - northDiff - southDiff
				);

		return rect;

	}

	private void invalidateChartParts() {

		List<IChartPart> parts = this.chart.getParts();

		for (IChartPart part : parts) {

			part.setNeedRepaint(true);

		}

	}

	public void initPaintArea() {
		lastPaintArea = null;
	}
	/**
	 * Records the client and damage rectangles and reports whether either is new or changed. Only
	 * a change in the client area flags all parts for repaint, because only that alters their
	 * layout; a new damage rectangle alone is just remembered.
	 */
	private boolean processForRepaint(Rectangle area, Rectangle paintArea) {

		boolean repaint = false;

		if (lastClientArea == null) {
			lastClientArea = area;
			repaint = true;
		}

		if (lastPaintArea == null) {
			lastPaintArea = paintArea;
			repaint = true;
		}

		if (!lastPaintArea.equals(paintArea)) {
			lastPaintArea = paintArea;
			repaint = true;
		}

		if (!lastClientArea.equals(area)) {
			repaint = true;
			lastClientArea = area;
			this.invalidateChartParts();
		}

		return repaint;
	}

	/**
	 * Copies the bounds and raises a width or height of zero or less to 1, because SWT cannot
	 * create an image of that size. Example: (10,20,0,-5) becomes (10,20,1,1).
	 */
	private Rectangle getClipArea(Rectangle bounds) {

		Rectangle clip = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);

		if (clip.width <= 0) {
			clip.width = 1;
		}

		if (clip.height <= 0) {
			clip.height = 1;
		}

		return clip;
	}

	/**
	 * Lays out and paints one part; a part without a painter is skipped.
	 */
	public void paintControl(PaintEvent e, IChartPart part, Rectangle area, Rectangle paintArea) {

		if (part.getDataPainter() == null) {
			return;
		}

		// A buffered part that needs no repaint is redrawn from its cached image, and layout and
		// painting are skipped.
		if (buffered && !part.needRepaint()) {
			part.getDataPainter().applyImage(e.gc);
			return;
		}


		Rectangle partArea = processForPinnedArea(area, part);
		Rectangle partBounds = part.getBounds(partArea);
		// Stored so that getLastBounds returns where the part was last placed.
		part.setBounds(partBounds);

		// ajust parts area
		Rectangle initArea = new Rectangle(0, 0, partBounds.width, partBounds.height);
		if (initArea.width <= 0) {
			initArea.width = 1;
		}
		if (initArea.height <= 0) {
			initArea.height = 1;
		}

		Rectangle originArea = this.getClipArea(partBounds);

		part.getDataPainter().initialize(e, initArea);

		this.paintChartPart(e, part, originArea, paintArea);
	}

	/**
	 * Does the same layout and painter initialization as paintControl, but draws nothing.
	 */
	public void initiliazePart(PaintEvent e, IChartPart part, Rectangle area) {

		Rectangle partArea = processForPinnedArea(area, part);
		Rectangle partBounds = part.getBounds(partArea);
		part.setBounds(partBounds);

		// ajust parts area
		Rectangle initArea = new Rectangle(0, 0, partBounds.width, partBounds.height);
		if (initArea.width <= 0) {
			initArea.width = 1;
		}
		if (initArea.height <= 0) {
			initArea.height = 1;
		}

		part.getDataPainter().initialize(e, initArea);
	}

	/**
	 * Unlike the overload above, this one ignores the needRepaint cache and always repaints; it
	 * creates its transform on the given Device.
	 */
	public void paintControl(PaintEvent e, IChartPart part, Rectangle area, Rectangle paintArea, Device dv, Display ds) {

		if (part.getDataPainter() == null) {
			return;
		}


		Rectangle partArea = processForPinnedArea(area, part);
		Rectangle partBounds = part.getBounds(partArea);
		part.setBounds(partBounds);

		// ajust parts area
		Rectangle initArea = new Rectangle(0, 0, partBounds.width, partBounds.height);
		if (initArea.width <= 0) {
			initArea.width = 1;
		}
		if (initArea.height <= 0) {
			initArea.height = 1;
		}


		// ajust parts area
		if (initArea.width <= 0) {
			initArea.width = 1;
		}
		if (initArea.height <= 0) {
			initArea.height = 1;
		}


		Rectangle originArea = this.getClipArea(partBounds);

		part.getDataPainter().initialize(e, initArea);

		this.paintChartPart(e, part, originArea, paintArea, dv, ds);

	}

	/**
	 * Paints a visible part's elements. Buffered mode builds a new cached image; otherwise the
	 * event's GC is translated to the part's origin. A null element array paints nothing.
	 */
	private void paintChartPart(PaintEvent e, IChartPart part, Rectangle originArea, Rectangle paintArea) {

		if (!part.isVisible()) {
			return;
		}

		GC gc = e.gc;

		IDataProvider provider = part.getDataProvider();

		Object[] elements = provider.getElements();
		if (elements == null) {
			return;
		}

		IDataPainter painter = part.getDataPainter();


		// Releases the previous cached image before a new one takes its place.
		painter.disposeImage();

		if (buffered) {

			Image image = new Image(e.display, originArea.width, originArea.height);
			// The pixels already under the part are copied in first, so the part draws over the
			// background and over earlier parts rather than over a blank image.
			gc.copyArea(image, originArea.x, originArea.y);
			GC displayGC = new GC(image);

			// apply antialias
			if (ChartUtils.hasGDIPlus) {
				displayGC.setAntialias(antialias);
			}

			for (Object element : elements) {
				part.getDataPainter().paint(displayGC, element, paintArea);
			}

			// The part stays on its cached image until something flags it again, such as a resize
			// or ChartPart.setData.
			part.setNeedRepaint(false);

			// The painter owns the image from here on; it is released by the next disposeImage
			// call.
			painter.setImage(new Point(originArea.x, originArea.y), image);
			painter.applyImage(e.gc);

			displayGC.dispose();

		} else {

			Transform saveTransform = new Transform(e.display);
			gc.getTransform(saveTransform);

			Transform remoteTransform = new Transform(e.display);
			remoteTransform.translate(originArea.x, originArea.y);
			gc.setTransform(remoteTransform);

			for (Object element : elements) {
				part.getDataPainter().paint(gc, element, paintArea);
			}

			// The saved transform is restored so later parts are not shifted, and both transforms
			// are disposed because they hold native resources.
			gc.setTransform(saveTransform);
			remoteTransform.dispose();
			saveTransform.dispose();

		}



	}

	private void paintChartPart(PaintEvent e, IChartPart part, Rectangle originArea, Rectangle paintArea, Device dv, Display ds) {

		if (!part.isVisible()) {
			return;
		}

		GC gc = e.gc;

		IDataProvider provider = part.getDataProvider();

		Object[] elements = provider.getElements();
		if (elements == null) {
			return;
		}

		IDataPainter painter = part.getDataPainter();

		painter.disposeImage();



		Transform saveTransform = new Transform(dv);
		gc.getTransform(saveTransform);

		// Translates the GC's current transform to the part's origin; the matching translation
		// below moves it back by the same amount.
		saveTransform.translate(originArea.x, originArea.y);
		gc.setTransform(saveTransform);

		if (part.getDataPainter() instanceof SeriesDataPainter) {
			((SeriesDataPainter) part.getDataPainter()).setShouldClip(!buffered);
		}
		for (Object element : elements) {
			part.getDataPainter().paint(gc, element, paintArea);
		}


		saveTransform.translate(-originArea.x, -originArea.y);
		gc.setTransform(saveTransform);

		saveTransform.dispose();


	}

	/**
	 * @return the buffered
	 */
	public boolean isBuffered() {
		return buffered;
	}

	/**
	 * @param buffered the buffered to set
	 */
	public void setBuffered(boolean buffered) {
		// Takes effect on the next paint event. While buffered, parts whose needRepaint is false
		// are drawn from their cached image, and DataPainter.applyImage draws nothing if no image
		// is cached.
		this.buffered = buffered;
	}
}
