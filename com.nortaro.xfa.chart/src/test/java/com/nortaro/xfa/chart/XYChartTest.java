/*
 * Drives a real XYChart in an SWT shell along the same path the plot view uses. setUp configures
 * an XYChartLayouter for a single chart, has the layouter create it through an XYChartProxy whose
 * model is a reflective ISinglePlotModel stub, lays it out, opens the shell and paints once, then
 * keeps the chart and its x-axis data provider. Tests send synthetic key and mouse events straight
 * to the chart canvas and pump the display queue with flush, so queued work has run before they
 * assert. Chart output is observed through anonymous XYChartLayouter subclasses added as chart
 * listeners, which collect messages, selected regions and range events.
 */
package com.nortaro.xfa.chart;

import static org.junit.Assert.*;

import com.nortaro.xfa.chart.common.ISinglePlotModel;
import com.nortaro.xfa.chart.common.IViewService;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.geom.DoubleRectangle;
import com.nortaro.xfa.chart.common.model.ChartSeriesData;
import com.nortaro.xfa.chart.common.model.ColorModel;
import com.nortaro.xfa.chart.common.model.PaintStyleModel;
import com.nortaro.xfa.chart.common.model.PlotDataSeries;
import com.nortaro.xfa.chart.common.model.PositionLabel;
import com.nortaro.xfa.chart.core.Chart;
import com.nortaro.xfa.chart.core.ChartContainer;
import com.nortaro.xfa.chart.core.ChartContainerAction;
import com.nortaro.xfa.chart.core.ChartEvent;
import com.nortaro.xfa.chart.core.ChartProxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The plot view's chart as the plot container builds it: a layouter page with one proxy whose
 * model holds a single trace over x 0..499. Needs a Display (xvfb-run).
 */
public class XYChartTest {

	private Shell shell;
	private XYChartLayouter layouter;
	private XYChart chart;
	/**
	 * Taken only after the first paint; the zoom, label and drag tests read the displayed range
	 * and data-to-pixel mapping from it.
	 */
	private AxisDataProvider xAxis;

	@Before
	public void setUp() {
		// Returns the display of the current thread, creating it when there is none.
		Display display = Display.getDefault();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		// A fixed size gives the chart canvas real bounds, so pixel positions in the tests map to
		// data values.
		shell.setSize(700, 400);
		layouter = new XYChartLayouter(shell);
		// The last argument matches the one createChart call below; the paging test uses 2 for two
		// charts.
		layouter.configureComposite(1, 1, 1);
		ChartProxy proxy = proxy(0);
		layouter.createChart(0, proxy);
		layouter.layout();
		shell.open();
		// The XYChart is built by the proxy's createChart override, not by the test, so it is read
		// back from the proxy.
		chart = (XYChart) proxy.getChart();
		// Forces a paint and drains the event queue, so the axis provider already holds its
		// displayed range, 0..499, when the tests start.
		chart.getChartCanvas().redraw();
		flush();
		xAxis = (AxisDataProvider) chart.getXAxisChartPart().getDataProvider();
	}

	private ChartProxy proxy(int index) {
		// The view service hands the proxy a container action whose methods do nothing, so the
		// proxy has an action without a real plot view behind it.
		ChartProxy proxy = new XYChartProxy(index, layouter, new IViewService() {
			public Object createChartContainerAction(Object source) {
				ChartContainerAction action = new ChartContainerAction() {
					public void create(ChartContainer cc) {}
					public void create(Chart c, Composite chartComposite) {}
					public void setData(List dataSeries) {}
				};
				((ChartProxy) source).setChartContainerAction(action);
				return action;
			}
			// Actions are dropped; the tests look at the chart itself instead.
			public void performChartContainerAction(Object actionEvent, ISinglePlotModel model) {}
		}) {
			// Builds the chart the way the plot container does, seeding it with the proxy's series
			// minimums.
			public Chart createChart(Object composite, Composite parent) {
				XYChart xyChart = new XYChart(parent, composite);
				xyChart.setSeriesMins(getSeriesXMin(), getSeriesYMin());
				return xyChart;
			}
		};
		// Each proxy gets a fresh model stub, so charts never share series lists.
		proxy.setPlotData(model());
		return proxy;
	}

	@After
	public void tearDown() {
		// Disposing the shell also disposes the child shells the tests create with it as parent.
		shell.dispose();
	}

	/** One trace: a peak of height 1000 at x 250. */
	private static ISinglePlotModel model() {
		double[] x = new double[500], y = new double[500];
		for (int i = 0; i < x.length; i++) {
			x[i] = i;
			// A Gaussian of height 1000 centred on x 250; at x 255 it is 1000·e^-0.5 ≈ 606.5, and
			// at x 270 it has fallen to about 0.34.
			y[i] = 1000 * Math.exp(-(i - 250) * (i - 250) / 50.0);
		}
		PlotDataSeries series = new PlotDataSeries(x, y, new Object[3]);
		series.setPaintStyle(new PaintStyleModel(new ColorModel(0, 0, 255)));
		List<PlotDataSeries> trace = new ArrayList<PlotDataSeries>();
		trace.add(series);
		final List<ChartSeriesData> data = new ArrayList<ChartSeriesData>();
		data.add(new ChartSeriesData(ChartSeriesData.SERIES_ALL, trace));
		// Only the five methods named below return data; any other call returns false, 0 or 0.0
		// for boolean, int and double results, and null for every other return type.
		return (ISinglePlotModel) java.lang.reflect.Proxy.newProxyInstance(XYChartTest.class.getClassLoader(),
				new Class[] { ISinglePlotModel.class }, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						String n = m.getName();
						if (n.equals("extractAllSeries")) return data;
						if (n.equals("getTraceNames")) return Collections.singletonList("Sample 1");
						// The maxima match the generated data: the last x is 499 and the peak y is
						// 1000.
						if (n.equals("getPlotDataMax_X")) return 499.0;
						if (n.equals("getPlotDataMax_Y")) return 1000.0;
						if (n.equals("isLoaded")) return true;
						Class<?> r = m.getReturnType();
						return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == double.class ? (Object) 0.0 : null;
					}
				});
	}

	/**
	 * readAndDispatch returns false once the queue is empty and does not wait, so this runs every
	 * pending event and then stops.
	 */
	private void flush() {
		while (shell.getDisplay().readAndDispatch()) {
		}
	}

	/**
	 * Delivers Ctrl plus the character as a KeyUp on the canvas; the zoom test uses Ctrl+'+' and
	 * Ctrl+'-'.
	 */
	private void key(char c) {
		Event e = new Event();
		e.character = c;
		e.stateMask = SWT.CTRL;
		chart.getChartCanvas().notifyListeners(SWT.KeyUp, e);
		flush();
	}

	@Test
	public void zoomsInAndOutOnTheXAxis() {
		assertEquals(0, xAxis.getDisplayedMin(), 1e-9);
		assertEquals(499, xAxis.getDisplayedMax(), 1e-9);
		// 0.15 × 499 = 74.85 comes off each end, leaving 74.85..424.15.
		key('+'); // 15% of the span off each side
		assertEquals(74.85, xAxis.getDisplayedMin(), 1e-6);
		assertEquals(424.15, xAxis.getDisplayedMax(), 1e-6);
		// The second zoom in takes 0.15 × 349.3 = 52.395 off each end: 127.245..371.755, a span of
		// 244.51.
		key('+');
		key('-'); // under 70% of the full range: 15% of the span back on each side
		// 244.51 is below 0.7 × 499 = 349.3, so 0.15 × 244.51 = 36.6765 goes back on each side,
		// giving 90.5685..408.4315.
		assertEquals(127.245 - 0.15 * 244.51, xAxis.getDisplayedMin(), 1e-6);
		assertEquals(371.755 + 0.15 * 244.51, xAxis.getDisplayedMax(), 1e-6);
		// Returns straight to the full 0..499 range from any zoom depth.
		chart.zoomOutOnX();
		assertEquals(0, xAxis.getDisplayedMin(), 1e-9);
		assertEquals(499, xAxis.getDisplayedMax(), 1e-9);
	}

	@Test
	public void reportsDataCoordinatesAndShowsTheGlassOverTheAxis() {
		final List<String> messages = new ArrayList<String>();
		// The listener is a layouter on its own child shell; only its handleEvent is overridden,
		// collecting the text of message events.
		chart.addChartListener(new XYChartLayouter(new Shell(shell)) {
			public void handleEvent(Chart c, ChartEvent e) {
				if (e instanceof ChartMessageEvent)
					messages.add(((ChartMessageEvent) e).getMessage());
			}
		});
		// x 250 is the peak of the trace; the move at row 100 must produce exactly one message.
		int px = xAxis.toPixel(250);
		Event move = new Event();
		move.x = px;
		move.y = 100;
		chart.getChartCanvas().notifyListeners(SWT.MouseMove, move);
		assertEquals(1, messages.size());
		// The message holds data coordinates; X may land anywhere in 250..259 because the pixel
		// position is rounded, and Y is a decimal number.
		assertTrue(messages.get(0), messages.get(0).matches("\\[ X: 25\\d\\.\\d+  Y: \\d+\\.\\d+ \\]"));
		Event overAxis = new Event();
		overAxis.x = px;
		// Five pixels below the top of the x-axis part's last drawn bounds, so the pointer is over
		// the axis rather than the plot.
		overAxis.y = chart.getXAxisChartPart().getLastBounds().y + 5;
		chart.getChartCanvas().notifyListeners(SWT.MouseMove, overAxis);
		// Over the axis the canvas shows the shared glass cursor from ChartUtils.
		assertSame(ChartUtils.getInstance().getGlassCursor(), chart.getChartCanvas().getCursor());
	}

	@Test
	public void labelsTheAxisInsideTheDisplayedRange() {
		key('+');
		// Element 0 is the axis line as two points whose ends sit at the pixels of the displayed
		// min and max.
		Point[] line = (Point[]) xAxis.getElements()[0];
		assertEquals(line[0].x, xAxis.toPixel(xAxis.getDisplayedMin()));
		assertEquals(line[1].x, xAxis.toPixel(xAxis.getDisplayedMax()));
		// Element 2 holds the tick labels, which after the zoom must all lie within 74.85..424.15.
		PositionLabel[] labels = (PositionLabel[]) xAxis.getElements()[2];
		assertTrue(labels.length >= 2);
		assertTrue(labels[0].getValue() >= xAxis.getDisplayedMin());
		assertTrue(labels[labels.length - 1].getValue() <= xAxis.getDisplayedMax());
		// Each label text is its value rounded to a whole number, and neighbouring labels are
		// exactly getNumSpacing apart.
		for (int i = 0; i < labels.length; i++) {
			assertEquals(String.valueOf(Math.round(labels[i].getValue())), labels[i].getLabel());
			if (i > 0)
				assertEquals(xAxis.getNumSpacing(), labels[i].getValue() - labels[i - 1].getValue(), 1e-9);
		}
	}

	@Test
	public void dragInThePlotSelectsTheDataRange() {
		final List<DoubleRectangle> regions = new ArrayList<DoubleRectangle>();
		final List<RangeSelectEvent> ranges = new ArrayList<RangeSelectEvent>();
		chart.addChartListener(new XYChartLayouter(new Shell(shell)) {
			public void selectRegion(Chart c, DoubleRectangle region) {
				regions.add(region);
			}
			public void handleEvent(Chart c, ChartEvent e) {
				if (e instanceof RangeSelectEvent)
					ranges.add((RangeSelectEvent) e);
			}
		});
		// A drag from x 100 to x 200 with two moves between press and release, all at row 100 with
		// button 1.
		mouse(SWT.MouseDown, xAxis.toPixel(100));
		mouse(SWT.MouseMove, xAxis.toPixel(150));
		mouse(SWT.MouseMove, xAxis.toPixel(200));
		mouse(SWT.MouseUp, xAxis.toPixel(200));
		// A drag sends exactly one region; pixel rounding allows one data unit of error, so it
		// starts near 100 and is about 100 wide.
		assertEquals(1, regions.size());
		assertEquals(100, regions.get(0).x, 1);
		assertEquals(100, regions.get(0).width, 1);
		assertEquals(1, ranges.size());
		// The range event covers the same span as the region, from x to x + width.
		assertEquals(regions.get(0).x, ranges.get(0).getStart(), 1e-9);
		assertEquals(regions.get(0).x + regions.get(0).width, ranges.get(0).getEnd(), 1e-9);
	}

	@Test
	public void rebuildsWithFewerChartsAfterPagingDown() {
		// as the plot container does: two charts one per page, page down, then one chart
		layouter.configureComposite(1, 1, 2);
		layouter.createChart(0, proxy(0));
		layouter.createChart(1, proxy(1));
		layouter.layout();
		// After paging down and rebuilding for one chart, exactly one container must remain, and
		// its index must be 0 rather than the page it was on.
		layouter.arrowDown();
		layouter.configureComposite(1, 1, 1);
		layouter.clearProxies();
		layouter.createChart(0, proxy(0));
		layouter.layout();
		assertEquals(1, layouter.getChartContainerList().size());
		assertEquals(0, layouter.getChartContainerList().get(0).getIndex());
	}

	@Test
	public void buildsAndTakesAnEmptySeriesList() {
		// A chart built from an empty series list must still create its y-axis part, and setData
		// must accept an empty list without throwing.
		XYChart empty = new XYChart(new Shell(shell), new ArrayList<ChartSeriesData>());
		assertNotNull(empty.getYAxisChartPart());
		chart.setData(new ArrayList<ChartSeriesData>());
	}

	@Test
	public void settingsXRangeEndsAtTheChartMaximumBeforeAnyMaxIsSet() {
		XYChartProxy proxy = (XYChartProxy) layouter.getChartProxies().get(0);
		// No settings maximum has been set, so the range ends at the chart's own maximum, the 499
		// the model gives for getPlotDataMax_X.
		assertEquals(499, proxy.getSettingsXRange().y, 1e-9);
	}

	@Test
	public void scrollsOnlyTheYAxesTheChartHas() {
		XYChart curveOnly = new XYChart(new Shell(shell), sizingCurveOnlyData());
		assertTrue(curveOnly.isSizingCurveOnly());
		// Both axis names get the same call; the chart must not fail on the axis it lacks, and its
		// sizing-curve y axis ends at 200.
		curveOnly.scrollVertical("FIRST_Y_AXIS", new Double2DPoint(), new Double2DPoint(0, 200));
		curveOnly.scrollVertical("SECOND_Y_AXIS", new Double2DPoint(), new Double2DPoint(0, 200));
		assertEquals(200, ((AxisDataProvider) curveOnly.getSCYAxisChartPart().getDataProvider()).getDisplayedMax(), 1e-9);
		// The trace chart gets the same pair of calls in the other order, and its first y axis
		// ends at the new max, 500.
		chart.scrollVertical("SECOND_Y_AXIS", new Double2DPoint(), new Double2DPoint(0, 500));
		chart.scrollVertical("FIRST_Y_AXIS", new Double2DPoint(), new Double2DPoint(0, 500));
		assertEquals(500, ((AxisDataProvider) chart.getYAxisChartPart().getDataProvider()).getDisplayedMax(), 1e-9);
	}

	@Test
	public void printsAChartThatHasOnlyTheSizingCurve() {
		final List<ChartSeriesData> data = sizingCurveOnlyData();
		final ISinglePlotModel traces = model();
		ChartProxy proxy = proxy(1);
		// The model answers extractAllSeries with the sizing-curve-only data and forwards every
		// other call to a normal trace model.
		proxy.setPlotData((ISinglePlotModel) java.lang.reflect.Proxy.newProxyInstance(XYChartTest.class.getClassLoader(),
				new Class[] { ISinglePlotModel.class }, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) throws Exception {
						return m.getName().equals("extractAllSeries") ? data : m.invoke(traces, a);
					}
				}));
		// Printing needs a GC; it is disposed as soon as the printed chart has been built.
		GC gc = new GC(shell);
		XYChart printed = (XYChart) proxy.createChartForPrinting(new Shell(shell), gc, false);
		gc.dispose();
		assertTrue(printed.isSizingCurveOnly());
		// The printed chart is sizing-curve only, and its x axis has a left inset of 15.
		assertEquals(15, printed.getXAxisChartPart().getInset().left);
	}

	/** An empty trace entry and a two-point sizing curve: the data of a sizing-curve-only chart. */
	private static List<ChartSeriesData> sizingCurveOnlyData() {
		List<PlotDataSeries> curve = new ArrayList<PlotDataSeries>();
		// A straight curve from (0, 0) to (499, 400).
		curve.add(new PlotDataSeries(new double[] { 0, 499 }, new double[] { 0, 400 }, new Object[3]));
		List<ChartSeriesData> data = new ArrayList<ChartSeriesData>();
		// The trace entry is present but empty; with the curve entry alone this makes the chart
		// sizing-curve only, as isSizingCurveOnly asserts.
		data.add(new ChartSeriesData(ChartSeriesData.SERIES_ALL, new ArrayList<PlotDataSeries>()));
		data.add(new ChartSeriesData(ChartSeriesData.SERIES_2ND_CURVE, curve));
		return data;
	}

	/**
	 * Sends a button-1 event at row 100 and the given pixel x to the canvas, then drains the queue
	 * so the chart has handled it before the next step.
	 */
	private void mouse(int type, int x) {
		Event e = new Event();
		e.x = x;
		e.y = 100;
		e.button = 1;
		chart.getChartCanvas().notifyListeners(type, e);
		flush();
	}
}
