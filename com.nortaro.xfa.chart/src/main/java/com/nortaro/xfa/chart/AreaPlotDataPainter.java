/*
 * Fills the area under each visible series as one closed polygon and draws the overlays used while
 * a peak is edited: a shaded band between the peak's edges, square handles at the edges and the
 * apex, and red limit lines at neighbouring peaks. It works through inherited painter state
 * (xVals, yVals, style, dataP, pixelP, dataConverter, partArea). drawPeakBoundary writes the
 * handle rectangles and limits into the PeakBoundaryContainer. While a drag is in progress,
 * drawDraggingPeakBound repaints from those stored values instead of converting data again, so the
 * handles seen during a drag are the ones the last normal paint stored.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.IDataConverter;
import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.geom.Int2DPoint;
import com.nortaro.xfa.chart.common.geom.Interval2D;
import com.nortaro.xfa.chart.common.model.PlotDataSeries;
import com.nortaro.xfa.chart.core.ChartPart;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class AreaPlotDataPainter extends LinePlotDataPainter {
    /**
     * Half the side of every square handle in pixels, so each handle is 8x8 and centred on its
     * vertical line.
     */
    public static final int HANDLE_RADIAN = 4;

    public AreaPlotDataPainter(ChartPart chartPart, IDataConverter dataConverter) {
        super(chartPart, dataConverter);
    }

    @Override
    public void paintSeries(GC gc, IPlotDataSeries series, int startX, int endX) {
        if (null == series || !series.isVisible()) {
            return;
        }

        // check data range
        if (series.getXmaxIndex() <= 0 || series.getYmaxIndex() <= 0) {
            // A series whose x or y max index is zero or less is skipped, so it paints nothing.
            return;
        }

        // The requested index window is narrowed to the Int2DPoint stored under KEY_AREA, whose x
        // and y act as the first and last index; a request for 0..500 with an area of 120..180
        // draws 120..180.
        int drawingStart = startX;
        int drawingEnd = endX;
        // Models data range
        Int2DPoint modelsDataRange = (Int2DPoint) series.getAdditionalData(PlotDataSeries.KEY_AREA);

        // Using the actual drawing size
        if (modelsDataRange.x > drawingStart) {
            drawingStart = modelsDataRange.x;
        }
        if (modelsDataRange.y < drawingEnd) {
            drawingEnd = modelsDataRange.y;
        }

        // A negative bound, or a window left empty after narrowing, paints nothing.
        if (drawingStart < 0 || drawingEnd < 0 || drawingEnd < drawingStart) {
            return;
        }

        xVals = series.getX();
        yVals = series.getY();
        // The series paint style has to be applied before the fill style configures the GC, or the
        // polygon fills with whatever colour the GC already holds.
        style.applyModel(series.getPaintStyle());
        style.getFillStyle().configGraphics(gc);

        // The path holds every point in the window plus one base vertex at each end, with two ints
        // per vertex; indices 120..180 give 61 points and an array of 126 ints.
        int maxPoints = drawingEnd - drawingStart + 1;
        // Two to close the path
        int[] path = new int[(maxPoints + 2) << 1];
        int dx, dy;
        dataP.x = xVals[drawingStart];
        // The first vertex sits at the first point's x and at the y minimum of the valid data
        // range, which puts it on the base line; its pixel y becomes baseY.
        dataP.y = ((Interval2D) dataConverter.getValidDataRanges()).yMin;

        dataConverter.convertData(dataP, pixelP);

        dx = pixelP.x;
        // Base Y
        dy = pixelP.y;
        int baseY = dy;
        path[0] = dx;
        path[1] = dy;

        // Slot 0 already holds the base vertex, so point i is stored at array positions 2*counter
        // and 2*counter+1.
        int counter = 1;

        // It is so complicated to calculate the Y on the base that way I will
        // use the last point in the chart and the first.
        for (int i = drawingStart; i <= drawingEnd; i++) {
            dataP.x = xVals[i];
            dataP.y = yVals[i];
            dataConverter.convertData(dataP, pixelP);
            dx = pixelP.x;
            dy = pixelP.y;
            path[counter << 1] = dx;
            path[1 + (counter << 1)] = dy;
            counter++;
        }

        // Rendering on the last point to have the complete path.
        dataP.x = xVals[drawingEnd];
        // Only the x of this conversion is used; the closing vertex takes baseY, so the polygon's
        // bottom edge runs flat along the base back to the first vertex.
        dataConverter.convertData(dataP, pixelP, 1);
        dx = pixelP.x;
        path[path.length - 2] = dx;
        path[path.length - 1] = baseY;

        // fillPolygon joins the last vertex to the first, so the closing edge needs no extra
        // vertex.
        gc.fillPolygon(path);
    }

    @Override
    protected void drawPeakBoundary(GC gc, PeakBoundaryContainer peakBoundCont) {
        if (peakBoundCont.isInDragging()) {
            drawDraggingPeakBound(gc, peakBoundCont);
            return;
        }
        gc.setForeground(ChartUtils.COLOR_GRAY_DARK);
        gc.setBackground(ChartUtils.COLOR_GRAY_DARK);

        Double2DPoint pnt = peakBoundCont.getPeakBound().peak.getObjectXDataRange();
        double xApex = peakBoundCont.getPeakBound().peak.getObjectXPosition();
        // pnt.x and pnt.y are the peak's left and right data edges, and xApex is its apex; all
        // three are converted to pixel x.
        int x = dataConverter.convertData(pnt.x, 1);
        int x1 = dataConverter.convertData(pnt.y, 1);
        int xPeak = dataConverter.convertData(xApex, 1);

        // The shaded band is clipped to the part area; with the part at x 50 and width 400, a peak
        // spanning pixels 30..200 shades 50..200, a width of 150.
        int leftX = partArea.x;
        int rightX = partArea.x + partArea.width;
        if (x > partArea.x) {
            leftX = x;
        }
        if (x1 < partArea.x + partArea.width) {
            rightX = x1;
        }

        // painting a background color for the area (peak boundary)
        gc.setAlpha(100);
        gc.fillRectangle(leftX, partArea.y, rightX - leftX, partArea.height);

        // painting boundary handles
        gc.setAlpha(255);
        gc.setBackground(ChartUtils.COLOR_GRAY_DARK);
        // The left handle is drawn only when the edge lies strictly right of the part's left side;
        // otherwise the stored left handle is handed to resetHandle instead of being updated.
        if (x > partArea.x) {
            gc.drawLine(x, partArea.y, x, partArea.y + partArea.height);
            // drawing a handle for left boundary
            Rectangle leftHandle =
                    new Rectangle(x - HANDLE_RADIAN, partArea.y + partArea.height / 2 - HANDLE_RADIAN, 2 * HANDLE_RADIAN, 2 * HANDLE_RADIAN);
            gc.fillRectangle(leftHandle);
            peakBoundCont.updateLeftHandle(leftHandle);
        } else {
            peakBoundCont.resetHandle(peakBoundCont.getLeftHandle());
        }

        // The apex handle needs the apex strictly inside both sides of the part.
        if (xPeak > partArea.x && xPeak < partArea.x + partArea.width) {
            gc.drawLine(xPeak, partArea.y, xPeak, partArea.y + partArea.height);
            // drawing a handle for the peak apex
            Rectangle middleHandle = new Rectangle(xPeak - HANDLE_RADIAN, partArea.y + partArea.height / 2 - HANDLE_RADIAN, 2 * HANDLE_RADIAN,
                    2 * HANDLE_RADIAN);
            gc.fillRectangle(middleHandle);
            peakBoundCont.updateMidHandle(middleHandle);
        } else {
            peakBoundCont.resetHandle(peakBoundCont.getMidHandle());
        }

        if (x1 < partArea.x + partArea.width) {
            gc.drawLine(x1, partArea.y, x1, partArea.y + partArea.height);
            // drawing a handle for right boundary
            Rectangle rightHandle = new Rectangle(x1 - HANDLE_RADIAN, partArea.y + partArea.height / 2 - HANDLE_RADIAN, 2 * HANDLE_RADIAN,
                    2 * HANDLE_RADIAN);
            gc.fillRectangle(rightHandle);
            peakBoundCont.updateRightHandle(rightHandle);
        } else {
            peakBoundCont.resetHandle(peakBoundCont.getRightHandle());
        }

        // drawing peaks boundary obstacle
        gc.setForeground(ChartUtils.COLOR_RED);
        // The left limit is the left neighbour's right edge (pnt.y), and the right limit below is
        // the right neighbour's left edge (pnt.x). When there is no neighbour, or it lies off
        // screen, the limit falls back to the part's edge; on the right that is width-1, the last
        // pixel column.
        if (peakBoundCont.getPeakBound().leftBound != null) {
            pnt = peakBoundCont.getPeakBound().leftBound.getObjectXDataRange();
            x1 = dataConverter.convertData(pnt.y, 1);
            if (x1 > partArea.x) {
                gc.drawLine(x1, partArea.y, x1, partArea.y + partArea.height);
                peakBoundCont.setLeftLimit(x1);
            } else {
                peakBoundCont.setLeftLimit(partArea.x);
            }
        } else {
            peakBoundCont.setLeftLimit(partArea.x);
        }

        if (peakBoundCont.getPeakBound().rightBound != null) {
            pnt = peakBoundCont.getPeakBound().rightBound.getObjectXDataRange();
            x1 = dataConverter.convertData(pnt.x, 1);
            if (x1 < partArea.x + partArea.width) {
                gc.drawLine(x1, partArea.y, x1, partArea.y + partArea.height);
                peakBoundCont.setRightLimit(x1);
            } else {
                peakBoundCont.setRightLimit(partArea.x + partArea.width - 1);
            }
        } else {
            peakBoundCont.setRightLimit(partArea.x + partArea.width - 1);
        }
    }

    /**
     * Shades the data-x interval drawingRect.x..drawingRect.y in translucent yellow over the full
     * part height; the GC alpha stays at 180 after the call.
     */
    @Override
    protected void drawRectangle(GC gc, Double2DPoint drawingRect) {
        gc.setAlpha(180);
        // color for the rectangle as selected area.
        int x = dataConverter.convertData(drawingRect.x, 1);
        int x1 = dataConverter.convertData(drawingRect.y, 1);

        gc.setBackground(ChartUtils.COLOR_YELLOW);
        gc.fillRectangle(x, partArea.y, x1 - x, partArea.height);
    }

    /**
     * The line x is recovered as handle.x + HANDLE_RADIAN because drawPeakBoundary built each
     * handle centred on its line. Handles that fail isValidRec are skipped, and both limit lines
     * are always drawn.
     */
    private void drawDraggingPeakBound(GC gc, PeakBoundaryContainer peakBoundCont) {
        gc.setForeground(ChartUtils.COLOR_GRAY_DARK);
        gc.setBackground(ChartUtils.COLOR_GRAY_DARK);
        // drawing a handle for left boundary
        Rectangle leftHandle = peakBoundCont.getLeftHandle();
        if (ChartUtils.isValidRec(leftHandle)) {
            gc.drawLine(leftHandle.x + HANDLE_RADIAN, partArea.y, leftHandle.x + HANDLE_RADIAN, partArea.y + partArea.height);
            gc.fillRectangle(leftHandle);
        }
        // drawing a handle for middle boundary
        Rectangle middleHandle = peakBoundCont.getMidHandle();
        if (ChartUtils.isValidRec(middleHandle)) {
            gc.drawLine(middleHandle.x + HANDLE_RADIAN, partArea.y, middleHandle.x + HANDLE_RADIAN, partArea.y + partArea.height);
            gc.fillRectangle(middleHandle);
        }

        // drawing a handle for right boundary
        Rectangle rightHandle = peakBoundCont.getRightHandle();
        if (ChartUtils.isValidRec(rightHandle)) {
            gc.drawLine(rightHandle.x + HANDLE_RADIAN, partArea.y, rightHandle.x + HANDLE_RADIAN, partArea.y + partArea.height);
            gc.fillRectangle(rightHandle);
        }

        // drawing peaks boundary obstacle
        gc.setForeground(ChartUtils.COLOR_RED);
        int xLeftLimit = peakBoundCont.getLeftLimit();
        int xRightLimit = peakBoundCont.getRightLimit();
        gc.drawLine(xLeftLimit, partArea.y, xLeftLimit, partArea.y + partArea.height);
        gc.drawLine(xRightLimit, partArea.y, xRightLimit, partArea.y + partArea.height);
    }

}
