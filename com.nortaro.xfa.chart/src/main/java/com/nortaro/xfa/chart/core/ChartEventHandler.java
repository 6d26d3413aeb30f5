/*
 * Turns SWT mouse and key events on the chart canvas into ChartEvents and hands each one to the
 * event handler of every chart part. The button-1 flag, set on mouse down and cleared on mouse up,
 * decides whether a move is reported as a drag or a plain move. For system mouse events, a part
 * receives the event only if the point lies inside the part's last bounds, with coordinates
 * shifted to be relative to that part; mouse up is the exception. fireEvent re-broadcasts a part's
 * event to the other parts and then to the chart's listeners, and dispose detaches the three
 * canvas listeners.
 */
package com.nortaro.xfa.chart.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class ChartEventHandler {
	Chart chart;
	MouseListener mouseListener;
	KeyListener keyListener;
	MouseMoveListener mouseMoveListener;

	/**
	 * True only between a button-1 press and the next release of any button, because mouseUp
	 * clears it without checking which button was released.
	 */
	private boolean mouseDownBtn1 = false;

	List<IPartEventHandler> listenerList = new ArrayList<IPartEventHandler>();

	public ChartEventHandler(Chart chart) {

		this.chart = chart;
		Composite c = chart.getChartCanvas();

		addMouseListener(c);

		addKeyListener(c);

		mouseMoveListener = new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				if (mouseDownBtn1) {
					// mouse drag
					handleEvent(new ChartEvent(e, ChartEvent.MouseDrag));
				}else{
					// mouse move
					handleEvent(new ChartEvent(e, ChartEvent.MouseMove));

				}

			}
		};
		c.addMouseMoveListener(mouseMoveListener);

	}

	public void addEventListener(IPartEventHandler h) {
		listenerList.add(h);
	}

	private void addKeyListener(Composite ca) {
		keyListener = new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				handleEvent(new ChartEvent(e, ChartEvent.KeyPressed));
			}

			@Override
			public void keyReleased(KeyEvent e) {
				handleEvent(new ChartEvent(e, ChartEvent.KeyReleased));

				// Once the parts have handled it, a key release is also forwarded to the chart's
				// incoming key listeners; key presses are not forwarded.
				for (KeyListener l : chart.getIncomingKeyEventListeners()) {
					l.keyReleased(e);
				}
			}

		};
		ca.addKeyListener(keyListener);

	}

	private void addMouseListener(Composite ca) {
		mouseListener = new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
				handleEvent(new ChartEvent(e, ChartEvent.MouseDoubleClick));
			}
			public void mouseDown(MouseEvent e) {
				if(e.button==1){
					mouseDownBtn1 = true;
				}
				handleEvent(new ChartEvent(e, ChartEvent.MouseDown));
			}
			public void mouseUp(MouseEvent e) {
				mouseDownBtn1 = false;
				handleEvent(new ChartEvent(e, ChartEvent.MouseUp));
			}
		};
		ca.addMouseListener(mouseListener);
	}
	private void handleEvent(ChartEvent e) {
		for (IChartPart part : chart.getParts()) {
			handleEvent(e, part);
		}
	}

	private void handleEvent(ChartEvent e, IChartPart part) {

		Rectangle lastBounds = part.getLastBounds();

		if (!e.isSystemEvent()) {
			part.getEventHandler().handleEvent(e);

		} else {

			// A system event is dropped for a part that has no recorded bounds, because it cannot
			// be hit-tested.
			if (lastBounds == null) {
				return;
			}

			if (e.getTypedEvent() instanceof MouseEvent) {
				MouseEvent swtE = (MouseEvent) e.getTypedEvent();
				int x = swtE.x;
				int y = swtE.y;
				// mouse up is always delivered; other mouse events only inside the part bounds
				if (e.getType() == ChartEvent.MouseUp
						|| (swtE.x > lastBounds.x && swtE.y > lastBounds.y && swtE.x < lastBounds.x + lastBounds.width && swtE.y < lastBounds.y
								+ lastBounds.height)) {
					// The event object is shared by all parts, so it is shifted in place and
					// restored afterwards; e.g. canvas point (150, 80) with bounds at (100, 50)
					// reaches the part as (50, 30), and the next part again sees (150, 80).
					swtE.x = swtE.x - lastBounds.x;
					swtE.y = swtE.y - lastBounds.y;
					part.getEventHandler().handleEvent(e);
					swtE.x = x;
					swtE.y = y;

				}
			} else {
				part.getEventHandler().handleEvent(e);
			}

		}

	}

	public void fireEvent(ChartEvent e, IPartEventHandler source) {
		for (IChartPart part : chart.getParts()) {
			// The originating handler is skipped so it is not handed back its own event.
			if (part.getEventHandler() != source) {
				handleEvent(e, part);
			}
		}
		
		// notify the chart listeners
		if (chart.getChartListenerList()!=null && chart.getChartListenerList().size()>0) {
			for (ChartListener l:chart.getChartListenerList()) {
				l.handleEvent(chart, e);
			}
		}
	}

	public void dispose() {
		chart.getChartCanvas().removeMouseListener(mouseListener);
		chart.getChartCanvas().removeMouseMoveListener(mouseMoveListener);
		chart.getChartCanvas().removeKeyListener(keyListener);
	}

}
