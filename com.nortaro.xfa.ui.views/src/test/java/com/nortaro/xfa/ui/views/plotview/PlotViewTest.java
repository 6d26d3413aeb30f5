/*
 * Replaces the plot view's two layouters with fresh ones, each holding a single chart proxy at key
 * 0 that records its layouter when setShowCenterLabel is called, so showSizeMatchLabel is checked
 * without building charts.
 */
package com.nortaro.xfa.ui.views.plotview;

import static org.junit.Assert.assertEquals;

import com.nortaro.xfa.chart.XYChartLayouter;
import com.nortaro.xfa.chart.XYChartProxy;
import com.nortaro.xfa.chart.core.Chart;
import com.nortaro.xfa.chart.core.ChartLayouter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class PlotViewTest {

	/** A display setting reaches the charts of the control plots as well as those of the samples. */
	@Test
	public void sizeMatchLabelsReachSamplePlotsAndControlPlots() {
		Shell shell = new Shell(Display.getDefault());
		PlotView view = new PlotView(shell);
		view.layouter = new XYChartLayouter(shell);
		view.controlLayouter = new XYChartLayouter(shell);
		final List<ChartLayouter> shown = new ArrayList<ChartLayouter>();
		for (final ChartLayouter layouter : Arrays.asList(view.layouter, view.controlLayouter))
			layouter.getChartProxies().put(0, new XYChartProxy(0, layouter, null) {
				// Returning null keeps the proxy from creating a real chart.
				public Chart createChart(Object data, Composite parent) {
					return null;
				}
				public void setShowCenterLabel(boolean value) {
					shown.add(layouter);
				}
			});
		view.showSizeMatchLabel(true);
		// The order checks that the sample layouter is reached before the control layouter.
		assertEquals(Arrays.asList(view.layouter, view.controlLayouter), shown);
		shell.dispose();
	}
}
