/*
 * Builds and lays out one label box per peak label for a chart's label strip. setData gathers the
 * ExtendedPositionLabel lists of every series, wraps each entry as a PeakLabel and sorts them by
 * peak center; buildLabels then runs only if at least one entry has label text, and otherwise the
 * list is emptied. buildLabels turns each peak center into a pixel x through the converter,
 * centers the box on it, and either keeps all boxes in one row or stacks them into non-overlapping
 * rows, recording partHeight. setFont must come before setData, because PeakLabel measures text
 * with that display and font. Selection and visibility live on each label's selectable object,
 * which the painter and event handler reach through getElements.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.IDataConverter;
import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.geom.Int2DPoint;
import com.nortaro.xfa.chart.common.geom.Interval2D;
import com.nortaro.xfa.chart.common.model.ChartSeriesData;
import com.nortaro.xfa.chart.common.model.ExtendedPositionLabel;
import com.nortaro.xfa.chart.common.model.PlotDataSeries;
import com.nortaro.xfa.chart.core.DataProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class LabelDataProvider extends DataProvider {

	/**
	 * Insets in pixels; the connector height is also reused as the vertical gap between rows (see
	 * getVerticalInset).
	 */
	public static final int LABEL_INSET_TOP = 2;
	public static final int LABEL_INSET_LEFT = 2;
	public static final int LABEL_CONNECTOR_HEIGHT = 5;
	
	/**
	 * Wraps one label: rect holds the measured size, and drawRect is the copy that buildLabels
	 * positions and that painting and hit tests use.
	 */
	class PeakLabel {
		Rectangle rect;
		Rectangle drawRect;
		Rectangle collapsedRect;
		ExtendedPositionLabel elabel;
		boolean collapsed = false;
		
		public PeakLabel(ExtendedPositionLabel obj) {	
			elabel = obj;
			// need to be able to calculate string extent
			setLabelRect();
		}
		
		/**
		 * The widest line is picked by character count, not by pixel width. Worked example:
		 * longest line extent 40x12 with 3 lines gives width 40+4+5=49 and height 3*12+4=40. When
		 * collapsed, a fixed 9x9 box is used instead.
		 */
		public void setLabelRect() {
			String lg = "";
			if (!isCollapsed()) {
				for (String label : getLabelList()) {
					if (label.length() > lg.length()) {
						lg=label;
					}
				}
				// A 2x2 scratch image exists only to obtain a GC for measuring; both are disposed
				// at once because SWT resources are not freed automatically.
				Image scratchImage = new Image(display, new Rectangle(0,0,2,2));
				GC gc = new GC(scratchImage);
				gc.setFont(font);
				Point p = gc.stringExtent(lg);
				gc.dispose();
				scratchImage.dispose();
				rect = new Rectangle(
						(int) getPeakCenter(), 
						0,
						p.x + 2 * LABEL_INSET_LEFT + LABEL_CONNECTOR_HEIGHT, 
						getLabelList().size() * p.y + 2 * LABEL_INSET_TOP);	
				// labelHeight only grows, to the tallest line seen; the painter uses it as the
				// pitch between text lines.
				if (p.y > labelHeight)
					labelHeight = p.y;
			}
			else
			 {
				// use fixed size
				rect = new Rectangle(
						(int) getPeakCenter(), 
						0,
						9, 
						9);								
			}
			// Resets drawRect to a fresh copy so the next layout starts from the measured box.
			drawRect = new Rectangle(rect.x, rect.y,
					rect.width, rect.height);
		}
		
		public Color getColor() {
			return ChartUtils.getColor(elabel.getSeries().getPaintStyle().getLineColorModel());
		}
		
		public List<String> getLabelList() {
			return elabel.getLabels();
		}
		
		public double getPeakCenter() {
			return elabel.getValue();
		}
		
		public boolean showLabel() {
			return elabel.getSelectableObj().isLabelDisplayed();
		}
		
		/**
		 * With retainLabels set, every request leaves the label shown, so toggles cannot hide it.
		 */
		public void setShowLabel(boolean v) {
			if (getRetainLabels())
				elabel.getSelectableObj().setLabelDisplayed(true);
			else
				elabel.getSelectableObj().setLabelDisplayed(v);
		}
		
		public boolean isSelected() {
			return elabel.getSelectableObj().isSelected();
		}
		
		public void setSelected(boolean v) {
			elabel.getSelectableObj().setSelected(v);
		}

		public Rectangle getLabelRect() {
			return rect;
		}

		public void setDrawRectangle(Rectangle r) {
			drawRect = r;
		}

		public Rectangle getDrawRectangle() {
			// Falls back to the measured rect when no draw rectangle has been set.
			if (drawRect == null) {
				drawRect = rect;
			}
			return drawRect;
		}
 		
		public boolean isCollapsed() {
			return collapsed;
		}

		public void setCollapsed(boolean b) {
			collapsed = b;
		}
		
		public ExtendedPositionLabel getDataObject() {
			return elabel;
		}
	}
	
	/**
	 * The whole label list is the single element; the handler reads it as index 0 and the painter
	 * receives it as its element.
	 */
	public Object[] getElements() {
		return new Object[]{data};
	}

	List<PeakLabel> data = new ArrayList<PeakLabel>();
	Display display;
	Font font;
	/**
	 * Stays -1 until a non-collapsed label has been measured.
	 */
	int labelHeight = -1;
	boolean verticalLabels = false;
	boolean labelSelectedPeaks = true;
	/**
	 * Pixel height of the strip, set by buildLabels, or 0 when there are no labels.
	 */
	int partHeight = 0;
	boolean collapsed = false;
	boolean labelValuesPresent = false;
	IDataConverter converter;
	boolean retainLabels = false;
	
	public void initialize() {
	}
	
	public void setFont(Font f, Display d) {
		font = f;
		this.display = d;
	}
	
	public Font getFont() {
		return font;
	}
	
	public boolean isVertical() {
		return verticalLabels;
	}
	
	public void setVertical(boolean v) {		
		verticalLabels = v;
	}
	
	public void setRetainLabels(boolean v) {
		retainLabels = v;
	}
	
	public IDataConverter getConverter() {
		return converter;
	}
	
	public void setDataConverter(IDataConverter c) {
		converter = c;
	}
	
	/**
	 * Returns the selectable objects of the selected labels, in peak-center order.
	 */
	public List getSelectedObjects() {
		List tmp = new ArrayList();
		for (PeakLabel pel : data) {
			if (pel.isSelected()) {
				tmp.add(pel.getDataObject().getSelectableObj());
			}
		}
		return tmp;
	}
	
	/**
	 * obj must be a ChartSeriesData whose series data is an ArrayList, otherwise a
	 * ClassCastException is thrown. Series with null or empty label lists add nothing.
	 */
	public void setData(Object obj) {
		data = new ArrayList<PeakLabel>();
		ArrayList list = (ArrayList) ((ChartSeriesData) obj).getSeriesData();
		// Reset here because createData only ever sets the flag to true.
		labelValuesPresent = false;
		for (IPlotDataSeries series : (ArrayList<IPlotDataSeries>) list) {
			List<ExtendedPositionLabel> pl = (List<ExtendedPositionLabel>) series.getAdditionalData(PlotDataSeries.KEY_LABEL);
			if (pl != null && pl.size() != 0) {
				data.addAll(createData(pl));
			}
		}
		// Sorts ascending by peak center, the order the row layout in buildLabels depends on.
		Collections.sort(data, new Comparator<PeakLabel>() {
			public int compare(PeakLabel arg0, PeakLabel arg1) {
				return new Double(arg0.getPeakCenter()).compareTo(arg1.getPeakCenter());
			}			
		});
		if (labelValuesPresent) {
			buildLabels();
		}
		else 
		{
			// No label carried text, so the strip gets no height and there are no boxes to paint
			// or hit.
			partHeight = 0;
			data = new ArrayList<PeakLabel>();
		}
	}

	public void buildLabels() {
		
		// the layout below relies on the labels being sorted by peak center.
		
		Interval2D ranges = (Interval2D) converter.getValidDataRanges();
		double start = ranges.xMin;
		double end = ranges.xMax;

		int yLoc = getVerticalInset();
    	PeakLabel pLast = null;
    	List laidoutLabels = new ArrayList();  // label ordering is important
    	partHeight = 0;
    	
    	// First pass: centers each box on its pixel position. Example: peak at pixel 300 with
    	// width 49 gives x = 300 - 24 = 276.
    	for (PeakLabel label: data) {
            if (converter != null) {
                Double2DPoint src = new Double2DPoint(label.getPeakCenter(), 0.0);
                Int2DPoint dst = new Int2DPoint();
                converter.convertData(src, dst, 1);
                label.getLabelRect().x = dst.x - label.getLabelRect().width / 2;
            }
        }
		
    	// Skips labels outside [start, end] when the range is known (start > -1), and unshown
    	// labels when only selected peaks are labeled.
    	for (PeakLabel label: data) {
			
    		// don't draw this label b/c it's too far left or right
			if ((start > -1. && ( label.getPeakCenter() < start || 
					label.getPeakCenter() > end )) || 
				(labelSelectedPeaks && !label.showLabel())) {
				continue;
			}
			
			Rectangle r = label.getLabelRect();

    		// create something to hold our mouse effects
    		// and update internal box rect
			Rectangle drawMe = new Rectangle(
					r.x, r.y,
					r.width, r.height);			
			drawMe.y = getVerticalInset();
			label.setDrawRectangle(drawMe);
			
			// laidoutLabels holds one rectangle per row. A row is reused when the new box, placed
			// at that row's y, does not intersect the row's kept box, so in effect only horizontal
			// overlap counts.
			if (isVertical()) {
				if (pLast != null) {
					Rectangle myLabelsRect = label.getLabelRect();
					int labelIndex = -1;
					for (int i = 0; i < laidoutLabels.size(); i++) {
						if (!((Rectangle) laidoutLabels.get(i)).intersects(
								myLabelsRect.x, 
								((Rectangle) laidoutLabels.get(i)).y,
								myLabelsRect.width,
								myLabelsRect.height)) {
							labelIndex = i;
							drawMe.y = ((Rectangle) laidoutLabels.get(i)).y;
							break;
						}
					}
					// if we found a row without overlap, keep the right-most
					// label's draw rect for that row
					if (labelIndex >= 0) {
						// Keeps the right-most box as the row's entry so that later labels in the
						// sorted order are compared against it.
						if (myLabelsRect.x > ((Rectangle) laidoutLabels.get(labelIndex)).x) {
							laidoutLabels.remove(labelIndex);
							laidoutLabels.add(labelIndex, label.getDrawRectangle());
						}
					}
					else
					{
						// No free row, so a new row opens below the last row's bottom plus the
						// gap. Example: last row at y 5 with height 40 gives a new y of 5 + 40 + 5
						// = 50.
						drawMe.y = ((Rectangle) laidoutLabels.get(laidoutLabels.size() - 1)).y +
							((Rectangle) laidoutLabels.get(laidoutLabels.size() - 1)).height + 
							getVerticalInset();
						laidoutLabels.add(label.getDrawRectangle());
					}
		    		pLast = label;
				}
				else
				{
		    		pLast = label;
		    		drawMe.y = yLoc;
		    		yLoc += drawMe.height + getVerticalInset();
					laidoutLabels.add(label.getDrawRectangle());
				}
				// partHeight tracks the lowest box bottom plus one gap.
				if (partHeight < drawMe.y + drawMe.height + getVerticalInset())
					partHeight = drawMe.y + drawMe.height + getVerticalInset();
			}
			else
			{
				// Single-row mode: every box stays at y = inset, and pLast ends as the tallest
				// label.
				label.setDrawRectangle(drawMe);
				if (pLast == null) {
					pLast = label;
				}	
				else if (label.getLabelRect().height > pLast.getLabelRect().height)
					pLast = label;
			}
		}
    	
    	// yLoc changes only in vertical mode, so here it is still the inset. Example: 5 + tallest
    	// height 40 = 45, and getPartHeight reports 47.
    	if (!isVertical() && pLast != null) {	
			partHeight = yLoc + pLast.getDrawRectangle().height;
    	}

	}
	
	public int getPartHeight() {
		// Adds a 2-pixel margin to the computed height.
		return partHeight + 2;
	}
	
	/**
	 * Every entry is wrapped, even those without labels; the flag records whether any of them has
	 * text.
	 */
	private List<PeakLabel> createData(List<ExtendedPositionLabel> list) {
		List tmp = new ArrayList<PeakLabel>();
		for (ExtendedPositionLabel a : list) {
			if (a.getLabels() != null && a.getLabels().size() > 0)
				labelValuesPresent = true;
			tmp.add(new PeakLabel(a));
		}
		return tmp;
	}

	public boolean getRetainLabels() {
		return retainLabels;
	}

	public int getVerticalInset() {
		return LABEL_CONNECTOR_HEIGHT;
	}
	
	public int getLabelHeight() {
		return labelHeight;
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	/**
	 * Re-measures every label (9x9 when collapsed) and lays them all out again; labelHeight is not
	 * reduced.
	 */
	public void setCollapsed(boolean b) {
		collapsed = b;
		for (PeakLabel label: data) {
			label.setCollapsed(collapsed);
			label.setLabelRect();
		}
		
		buildLabels();
	}

	public boolean getLabelSelectedPeaks() {
		return labelSelectedPeaks;
	}

}
