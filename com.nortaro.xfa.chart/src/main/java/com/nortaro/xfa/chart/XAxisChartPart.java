/*
 * Horizontal axis part that installs its own event handler and X data provider and turns on the
 * provider's non-negative setting. It keeps the provider's left inset equal to the part's
 * horizontal padding whenever that padding is set or reset.
 */
package com.nortaro.xfa.chart;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class XAxisChartPart extends AxisChartPart {
	public XAxisChartPart(final Composite c) {
		super(c);
		this.setEventHandler(new XAxisEventHandler(this));
		this.dataProvider.setNonNeg(true);
	}

	@Override
	AxisDataProvider createDataProvider() {
		return new XAxisDataProvider();
	}

	@Override
	public Rectangle getBounds(final Rectangle bound) {
		// The height is fixed at 20 pixels whatever the given bound.
		return new Rectangle(bound.x, bound.y, bound.width, 20);
	}

	@Override
	public void setPadHorizontal(final int left) {
		super.setPadHorizontal(left);
		((AxisDataProvider)getDataProvider()).getInset().left = left;
	}

	@Override
	public void resetPadHorizontal() {
		super.resetPadHorizontal();
		((AxisDataProvider)getDataProvider()).getInset().left = getPresetPadHorizontal();
	}
}
