/*
 * Chart part for a line plot, wiring LinePlotDataProvider, LinePlotDataPainter and an inline event
 * handler. Zoom events only mark the part for repaint. Every mouse event is converted from pixels
 * back to data coordinates through the painter's converter and broadcast as an X/Y message
 * formatted with 2 digits; button-3 events are also fired on, and the widget gets the beam cursor.
 * getBounds shrinks the parent area by padding.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.geom.Inset;
import com.nortaro.xfa.chart.common.geom.Int2DPoint;
import com.nortaro.xfa.chart.core.ChartEvent;
import com.nortaro.xfa.chart.core.ChartPart;
import com.nortaro.xfa.chart.core.PartEventHandler;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class LineChartPart extends ChartPart {

     public Inset padding = new Inset();
     /**
      * Self reference that the anonymous handler uses when requesting a repaint.
      */
     private LineChartPart part = this;
     /**
      * A single message event is reused for every mouse event.
      */
     private ChartMessageEvent messageEvent = new ChartMessageEvent();
     
     public LineChartPart(Composite parent) {       
        setDataProvider(new LinePlotDataProvider());
        setDataPainter(new LinePlotDataPainter(this, null));
        setEventHandler(new PartEventHandler(){
            public void handleEvent(ChartEvent event) {
                switch (event.getType()) {
                // Zoom events only trigger a repaint; no coordinate message is sent.
                case AxisEventHandler.ZOOM_OUT:
                case AxisEventHandler.ZOOM_IN:
                    chart.setNeedRepaint(LineChartPart.this.part, true);
                    return;
                }
                
                if (event.getTypedEvent() instanceof MouseEvent) {
                    MouseEvent e = (MouseEvent) event.getTypedEvent();
                    Int2DPoint src = new Int2DPoint(e.x, e.y);
                    Double2DPoint dst = new Double2DPoint();
                    ((LinePlotDataPainter)LineChartPart.this.getDataPainter()).dataConverter.revertData(src, dst);
                    messageEvent.setMessage("[ X: " + ChartUtils.formatNumber(dst.x, 2) + "  Y: " +ChartUtils.formatNumber(dst.y, 2) + " ]");
                    fireEvent(messageEvent);
                    // Button 3 (the right button in SWT) is fired on to other listeners as well.
                    if (e.button == 3) fireEvent(event);
                    ((Composite)(Object)event.getTypedEvent().widget).setCursor(ChartUtils.getInstance().getBeamCursor());
                }
            }
        });
    }
   
    /**
     * Example: parent (0,0,400,300) with padding left 10, right 5, top 8 and bottom 2 gives
     * (10,8,385,290).
     */
    public Rectangle getBounds(Rectangle parent) {
        return new Rectangle(parent.x + padding.left, parent.y + padding.top, 
                parent.width - padding.left - padding.right, parent.height - padding.top - padding.bottom);
    }

}
