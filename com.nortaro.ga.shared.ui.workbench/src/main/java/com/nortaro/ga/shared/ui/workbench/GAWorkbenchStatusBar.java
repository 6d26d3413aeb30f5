/*
 * Builds the window's status line and progress area with a gradient background. The colors come
 * from the workbench at construction and can be replaced with setBackground. That call must come
 * before createControl for the status line labels to pick up the new colors. The progress area
 * instead reads the color field each time it paints, so later changes show on its next repaint.
 */
package com.nortaro.ga.shared.ui.workbench;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.progress.ProgressRegion;

public class GAWorkbenchStatusBar {
	private GAWorkbench workbench;
	private Color[] backgroundColors;
	/**
	 * This default fits a two-color array. SWT's CLabel gradient needs one fewer percent than
	 * colors, so {100} blends the first color into the second across the full height.
	 */
	private int[] percents = { 100 };

	public GAWorkbenchStatusBar(GAWorkbench gaWorkbench) {
		this.workbench = gaWorkbench;
		backgroundColors = workbench.getStatusBarBackground();
	}

	public GAWorkbench getGAWorkbench() {
		return workbench;
	}

	public void setBackground(Color[] colors, int[] percents) {
		backgroundColors = colors;
		this.percents = percents;
	}

	@SuppressWarnings("restriction")
	public void createControl(Composite parent) {
		parent.setLayout(new FillLayout());
		Composite statusBarComposite = (Composite) getGAWorkbench()
				.getWindowConfigurer().createStatusLineControl(parent);
		for (Control c : statusBarComposite.getChildren()) {
			if (c instanceof CLabel) {
				CLabel label = (CLabel) c;
				// true makes the label gradient vertical, matching the direction GradientPainter
				// uses for the progress area.
				label.setBackground(backgroundColors, percents, true);
			}
		}
		CustomProgressRegion progress = new CustomProgressRegion();
		Control progressComposite = progress.createContents(parent,
				getGAWorkbench().getWindowConfigurer().getWindow());
		progressComposite.addPaintListener(new GradientPainter());
		for (Control c : ((Composite) progressComposite).getChildren()) {
			c.addPaintListener(new GradientPainter());
		}
	}

	@SuppressWarnings("restriction")
	class CustomProgressRegion extends ProgressRegion {

		public CustomProgressRegion() {

		}

		public Control createContents(Composite indicatorComposite,
				IWorkbenchWindow window) {
			return super.createContents(indicatorComposite,
					(WorkbenchWindow) window);
		}
	}

	class GradientPainter implements PaintListener {
		@Override
		public void paintControl(PaintEvent e) {
			// Expects at least two colors, since index 1 is read without a length check.
			e.gc.setForeground(backgroundColors[0]);
			e.gc.setBackground(backgroundColors[1]);
			Control control = (Control) e.widget;
			e.gc.fillGradientRectangle(0, 0, control.getSize().x, control.getSize().y, true);
		}

	}
}
