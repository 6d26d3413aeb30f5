package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.geom.Inset;
import com.nortaro.xfa.chart.core.Chart;
import com.nortaro.xfa.chart.core.ChartPart;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Label strip docked at the bottom of the parent. It collapses when the parent would keep too
 * little height.
 */
public class LabelChartPart extends ChartPart
{
		
	LabelDataProvider provider;
	//the paddings are used to adjust label calculation
	public Inset padding = new Inset();
	public void setPadding(Inset padding)
	{
		this.padding = padding;
	}
	public LabelChartPart getChartPart() 
	{
		return this;
	}
	
	/**
	 * the minimal window height for the parent
	 */
	private int minParentHeight = 20;
	/**
	 * this is the amount of space that the painter needs to draw the labels
	 */
	private int minLabelHeight = 15;
	public void setMinimumParentHeight(int minHeight)
	{
		minParentHeight = minHeight;
	}
	
	public LabelChartPart(Chart chart)
	{
		provider = new LabelDataProvider();
		this.setDataProvider(provider);
		LabelPainter painter = new LabelPainter(chart, this,provider); 
		this.setDataPainter(painter);	
		
		LabelPartEventHandler handler = new LabelPartEventHandler(this);
		this.setEventHandler(handler);
	
	
	}
	public LabelChartPart getPart(){
    	return this;
    }
	
	public Rectangle calculateBounds(Rectangle parent) 
	{
		// Reset to expanded first so the full height is measured before deciding to collapse.
		provider.setCollapsed(false);
		int height = provider.getPartHeight();
		//if remaining window space is smaller than labels + parent
		if(parent.height-height<minParentHeight+minLabelHeight)
		{
			provider.setCollapsed(true);
			height = provider.getPartHeight();
		}
		// x is shifted by padding.left and the width shrinks by the same amount, so the right edge
		// stays at the parent's.
		return new Rectangle(parent.x+padding.left,parent.y+parent.height-height,parent.width-padding.left,height);
	}
	
	private Rectangle fixedBounds;
	
	public void setFixedBounds(Rectangle fixedBounds)
	{
		this.fixedBounds = fixedBounds;
	}
	
	public Rectangle getFixedBounds()
	{
		return fixedBounds;
	}
	
	public Rectangle getBounds(Rectangle parent) 
	{
		// Bounds are computed once and cached. Later resizes reuse the cached height until
		// setFixedBounds(null) forces recalculation.
		if(getFixedBounds()==null)
			setFixedBounds(calculateBounds(parent));
		
		//if remaining window space is smaller than labels + parent
		if(parent.height-getFixedBounds().height<minParentHeight+minLabelHeight)
		{
			// When the cached height no longer fits, only minLabelHeight (15 px) is given and the
			// painter is told there is no room.
			Rectangle rect = new Rectangle(parent.x+padding.left,parent.y+parent.height-minLabelHeight,parent.width-padding.left,minLabelHeight);
			((LabelPainter)getDataPainter()).setNoRoomForLabels(true);
			return rect;
		}
		else
		{
			Rectangle rect = new Rectangle(parent.x+padding.left,parent.y+parent.height-getFixedBounds().height,parent.width-padding.left,getFixedBounds().height);
			((LabelPainter)getDataPainter()).setNoRoomForLabels(false);
			return rect;
		}
	}
}
