/*
 * Turns mouse and key events on an axis part into zooming of that axis. A mouse press, drag and
 * release drive the zoomer, and setZoomer registers this object as the zoomer's handler. zoom and
 * zoomOut change the displayed range, rescale the axis, mark the part for repaint, fire a ZOOM_IN
 * or ZOOM_OUT event and redraw the canvas.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.core.ChartEvent;
import com.nortaro.xfa.chart.core.PartEventHandler;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * This is in charge of handling axis events
 *  
 */
public class AxisEventHandler extends PartEventHandler implements IZoomHandler {

  protected Zoomer zoomer;

  protected AxisDataProvider axisDataProvider;

  protected AxisChartPart part;

  public static final int ZOOM_OUT = 101;

  public static final int ZOOM_IN = 103;

  /**
   * The part's data provider is cast to AxisDataProvider, so a part with any other provider fails
   * here with a ClassCastException.
   */
  public AxisEventHandler(AxisChartPart part) {
    this.axisDataProvider = (AxisDataProvider) part.getDataProvider();
    this.part = part;
  }

  /**
   * Until a zoomer is set, handleEvent ignores every mouse event.
   */
  public void setZoomer(Zoomer z) {
    this.zoomer = z;
    this.zoomer.setHandler(this);
  }

  /**
   * <pre>
   * When axis'  min max change, this function should be invoked. It should be the case when zoom in, or
   * zoom out on the axis.
   * 
   * @param theMin theMin
   * @param theMax theMax
   * </pre>
   */
  protected void axisMinMaxChanged(double theMin, double theMax) {

    // Both displayed bounds must be set before adjustScale, which derives scale and shift from
    // displayedMin and displayedMax.
    axisDataProvider.setDisplayedMin(theMin);
    axisDataProvider.setDisplayedMax(theMax);
    axisDataProvider.adjustScale();
    chart.setNeedRepaint(part, true);
  }

  public void zoom(int y1, int y2) {
    // When pinned, the lower bound stays at the full data minimum and only y2 is mapped, so the
    // zoom can only stretch or shrink toward the top end.
    if (zoomer.pinToMin) {
      axisMinMaxChanged(axisDataProvider.getMin(), axisDataProvider.toData(y2));
    } else {
      axisMinMaxChanged(axisDataProvider.toData(y1), axisDataProvider.toData(y2));

    }

    fireEvent(new ChartEvent(new TypedEvent(this), ZOOM_IN, false));
    chart.getChartCanvas().redraw();
  }

  public void zoomOut() {

    // Restores the full data range from getMin and getMax, undoing every earlier zoom at once.
    axisMinMaxChanged(axisDataProvider.getMin(), axisDataProvider.getMax());

    fireEvent(new ChartEvent(new TypedEvent(this), ZOOM_OUT, false));
    chart.getChartCanvas().redraw();

  }

  public void handleEvent(ChartEvent event) {
    TypedEvent original = event.getTypedEvent();

    if (original instanceof MouseEvent) {
      if (zoomer == null) {
        return;
      }

      MouseEvent mEvt = (MouseEvent) original;

      ((Composite) original.widget).setCursor(ChartUtils.getInstance().getGlassCursor());

      switch (event.getType()) {
      case ChartEvent.MouseDoubleClick: { // double click
        zoomOut();
        break;
      }
      case ChartEvent.MouseDown: { // mouse down
        zoomer.start(mEvt.x, mEvt.y);
        break;
      }
      case ChartEvent.MouseUp: { // mouse up
        // Negative coordinates mean the release fell outside the axis bound, so the pending zoom
        // is dropped.
        if (mEvt.x < 0 || mEvt.y < 0) { // Out of axis Bound
          zoomer.cancelZoom();
        } else {
          zoomer.end(mEvt.x, mEvt.y);
        }
        break;
      }

      case ChartEvent.MouseDrag: { // mouse drag
        zoomer.animate(mEvt.x, mEvt.y);

        break;
      }
      default:
        break;
      }
    } else if (original instanceof KeyEvent) {
      KeyEvent evt = (KeyEvent) original;

      switch (event.getType()) {
      case ChartEvent.KeyReleased: { // key released
        handleKeyReleased(evt);
        break;
      }
      }
    }

  }

  /**
   * Empty hook for subclasses that react to released keys.
   */
  protected void handleKeyReleased(KeyEvent evt) {
  }

}
