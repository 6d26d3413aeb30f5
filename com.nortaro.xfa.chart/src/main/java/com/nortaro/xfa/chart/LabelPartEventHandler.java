/*
 * Handles chart events for the label part. Peak and range selection events from elsewhere toggle
 * the visibility of matching labels and request a repaint; zoom events from XAxisEventHandler also
 * repaint, and zoom out additionally clears the fixed bounds. A mouse down selects by draw
 * rectangle (ctrl toggles one label, a plain click selects one and clears the rest) and then fires
 * a PeakSelectEvent carrying the selected objects. Mouse moves over a collapsed label show all of
 * its labels as a tooltip.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.core.ChartEvent;
import com.nortaro.xfa.chart.core.PartEventHandler;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Rectangle;

public class LabelPartEventHandler extends PartEventHandler {

	LabelChartPart part;
	boolean firedHere = false;
	
	public LabelPartEventHandler(LabelChartPart p) {
		part = p;
	}

	public void handleEvent(ChartEvent event) {
		
		// firedHere is true only while this handler fires its own PeakSelectEvent, so that event
		// is ignored when it comes back here.
		if (this.firedHere)
			return;
		
		if (event instanceof PeakSelectEvent || event instanceof RangeSelectEvent) {
			if (event instanceof PeakSelectEvent)
				showLabel(((PeakSelectEvent) event).getPeaks());
			else
				showLabel(((RangeSelectEvent) event).getStart(),((RangeSelectEvent) event).getEnd());

			// just repaint and return;
			part.setFixedBounds(null);
			chart.setNeedRepaint(part, true);
			return;
		}
		
		// Event types not listed here fall through to mouse handling.
		switch (event.getType()) {
        	// Zoom events are acted on only when raised by XAxisEventHandler; from any other
        	// source the handler returns before mouse handling.
        	case AxisEventHandler.ZOOM_OUT:
        		if (event.getTypedEvent().getSource() != null && 
        			event.getTypedEvent().getSource() instanceof XAxisEventHandler) {
                    part.setFixedBounds(null);
					chart.setNeedRepaint(part, true);
        		}
        		else
        			return;
        		break;
            case AxisEventHandler.ZOOM_IN:
        		if (event.getTypedEvent().getSource() != null && 
        			event.getTypedEvent().getSource() instanceof XAxisEventHandler) {
					chart.setNeedRepaint(part, true);
        		}
        		else 
        			return;
            	break;
        }
        
    	if (event.getTypedEvent() instanceof MouseEvent) {
    			
    		MouseEvent e = (MouseEvent) event.getTypedEvent();
			
    		switch (event.getType()) {
    		case ChartEvent.MouseDown:
	    			{
	    				// Index 0 of getElements is the provider's sorted label list.
	    				List<LabelDataProvider.PeakLabel> data = (List<LabelDataProvider.PeakLabel>) part.getDataProvider().getElements()[0];
	    				boolean hitNow = false;

	    				// Only the first label containing the point is toggled; other selections
	    				// stay as they are.
	    				if ((e.stateMask & SWT.CTRL) != 0) {
			    			// ctrl-key-down, don't mess with existing selections
		    				for (LabelDataProvider.PeakLabel pLabel : data) {

		    					Rectangle r = pLabel.getDrawRectangle();
		    					if (r.contains(e.x, e.y)) {
	    							pLabel.setSelected(!pLabel.isSelected());  // toggle selected state
		    						hitNow = true;
		    						break;
		    					}
		    				}
	    				}
	    				else
	    				{
		    				// standard stuff, replace old selections
	    					Rectangle r0;
		    				LabelDataProvider.PeakLabel foundHere = null;
		    				for (LabelDataProvider.PeakLabel pLabel : data) {
		    					r0 = pLabel.getDrawRectangle();
		    					if (r0.contains(e.x, e.y)) {
		    						pLabel.setSelected(true);
		    						hitNow = true;
		    						foundHere = pLabel;
		    						break;
		    					}
		    				}
		    				// A click on empty space leaves the current selection unchanged.
		    				if (hitNow) {
		    					for (LabelDataProvider.PeakLabel pLabel : data) {
		    						if (pLabel == foundHere)
		    							continue;
		    						pLabel.setSelected(false); // others are deselected
								}
		    				}
	    				}
	    				
	    				// Repaints before firing so that listeners see the updated display and
	    				// selection.
	    				if (hitNow) {
	        				chart.setNeedRepaint(part, true);
	        				chart.getChartCanvas().redraw();
	        				
	        				// guard against handling our own event
	        				this.firedHere = true;
	        				fireEvent(new PeakSelectEvent(((LabelDataProvider)part.getDataProvider()).
	        						getSelectedObjects()));
	        				this.firedHere = false;

	    				}
	    			}
	    			break;
	    		case ChartEvent.MouseMove:
	    			boolean found = false;
    				// Finds the first box under the pointer; only collapsed labels produce a
    				// tooltip, and any other case clears it.
    				List<LabelDataProvider.PeakLabel> data = (List<LabelDataProvider.PeakLabel>) part.getDataProvider().getElements()[0];
    				for (LabelDataProvider.PeakLabel label : data) {
    					if (label.getDrawRectangle().contains(e.x, e.y)) {
    						if (label.isCollapsed()) {
    							// use this event to set the tool tip text
    							label.getDataObject().setSeparator("\n");
    							chart.getChartCanvas().setToolTipText(label.getDataObject().getAllLabels());
    							found = true;
    						}
    						break;
    					}
    				}
    				if (!found) 
    					chart.getChartCanvas().setToolTipText("");
	    			break;	    			
    		}
    	}
	}
	
	/**
	 * Flips visibility of every label whose selectable object is in peaks; with retainLabels set,
	 * labels stay shown.
	 */
	private void showLabel(List peaks) {
		
		List<LabelDataProvider.PeakLabel> data = (List<LabelDataProvider.PeakLabel>) part.getDataProvider().getElements()[0];
		for (LabelDataProvider.PeakLabel label : data) {
			if (peaks.contains(label.getDataObject().getSelectableObj())){
				if (label.showLabel()) {
					label.setShowLabel(false);
				}
				else
				{
					label.setShowLabel(true);
				}
			}
		}
	}
	
	/**
	 * Matches objects whose x range contains start or begins after it, and also begins at or
	 * before end. Example: for start 10 and end 20, ranges 8..12 and 15..30 toggle, while 25..30
	 * and 2..5 do not.
	 */
	private void showLabel(double start, double end) {
		List<LabelDataProvider.PeakLabel> data = (List<LabelDataProvider.PeakLabel>) part.getDataProvider().getElements()[0];
		for (LabelDataProvider.PeakLabel label : data) {
			Double2DPoint xrange = label.getDataObject().getSelectableObj().getObjectXDataRange();
			if ((xrange.x <= start && start <= xrange.y) ||
				xrange.x > start ) {
				if (xrange.x <= end) { 
					if (label.showLabel()) {
						label.setShowLabel(false);
					}
					else
					{
						label.setShowLabel(true);
					}		
				}				
			}
		}
	}
}
