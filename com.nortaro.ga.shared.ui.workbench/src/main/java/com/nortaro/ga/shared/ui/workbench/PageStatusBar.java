/*
 * Builds a status strip inside a given composite from up to three optional parts: a step label, a
 * "Status" title with a coloured status message, and a read-only help combo. These sit in a
 * four-column grid over a painted white-to-gray gradient. The three show flags decide both which
 * widgets createControl builds and whether setStepMessage and setStatusMessage touch their labels.
 * So setConfigurationFlags has to run before createControl, and the flags must not change
 * afterwards.
 */
package com.nortaro.ga.shared.ui.workbench;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class PageStatusBar implements IPageStatusBar {
	
	private GAWorkbench workbench = null;
	
	public GAWorkbench getGAWorkbench() {
		return workbench;
	}

	public PageStatusBar(GAWorkbench workbench) {
		super();
		this.workbench = workbench;
		// Starts from the workbench's status-bar colors; setBackground can replace them later.
		this.backgroundColors = workbench.getPageStatusBarBackground();
	}
	
	
	private boolean showPageStatus = true;
	
	private CLabel status;
	private Color foreground;
	
	private boolean showPageStep = true;
	private CLabel stepLabel;
	private boolean showHowDoI = true;
	
	private Color[] backgroundColors = null;
	/**
	 * One stop at 100 percent, the shape CLabel gradients take for two colors.
	 */
	private int[] percents = new int[]{100};
	
	

	
	
	
	/**
	 * Both arrays are stored as given, with no check that their lengths match.
	 */
	public void setBackground(Color[] colors, int[] percents) {
		this.backgroundColors = colors;
		this.percents = percents;
	}
	public Color[] getBackground() {
		return backgroundColors;
	}
	public int[] getPercents() {
		return percents;
	}
	
	
	
	/**
	 * stepLabel exists only if showPageStep was true when createControl ran. The leading space
	 * keeps the text off the label's border.
	 */
	public void setStepMessage(String msg) {
		if(showPageStep) {
			stepLabel.setText(" " + msg);
		}
	}
	
	/**
	 * foreground becomes red once createStatusLabel has run, so a message without a color reverts
	 * to red even after a call that used another color.
	 */
	public void setStatusMessage(String msg) {
		setStatusMessage(msg, foreground);
	}
	/**
	 * Same flag rule as setStepMessage: status is only created when showPageStatus was true in
	 * createControl.
	 */
	public void setStatusMessage(String msg, Color color) {
		if(showPageStatus) {
			status.setForeground(color);
			status.setText(" " + msg);
		}
	}
	
	
	public void createControl(Composite container) {
		
		
		// The listener paints the strip's gradient and frame behind the child widgets.
		container.addPaintListener(new StatusBarPaintListener());
		
		// One column for each possible child: step label, status title, status text, help combo.
		// With some parts switched off, the row simply holds fewer cells.
		GridLayout layout = new GridLayout(4, false);
		layout.marginTop= 4;
		layout.marginBottom = 4;
		layout.marginHeight = 0;
		layout.marginLeft = 6;
		layout.marginRight = 4;
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		container.setLayout(layout);
		
		if(showPageStep) {
			stepLabel = new CLabel(container, SWT.BORDER);
			
			// The final true makes the gradient vertical, gray at the top to white at the bottom.
			stepLabel.setBackground(new Color[]{ container.getDisplay().getSystemColor(SWT.COLOR_GRAY),
					container.getDisplay().getSystemColor(SWT.COLOR_WHITE) }, new int[] { 100 }, true);
			stepLabel.setText(" Setup > Set Analysis Parameters");
			// FILL_BOTH lets the step label take all spare width, which pushes the status parts
			// and the combo to the right edge.
			GridData laData = new GridData(GridData.FILL_BOTH);
			
			stepLabel.setLayoutData(laData);
		}
		
		
		if(showPageStatus) {
			createStatusLabel(container);
		}
		
		
		if(showHowDoI) {
			createHowDoI(container);
		}
		
		
	}
	
	/**
	 * Only affects widgets built by a later createControl call.
	 */
	public void setConfigurationFlags(boolean showPageStatus, boolean showPageStep, boolean showHowDoI) {
		this.showPageStatus = showPageStatus;
		this.showPageStep = showPageStep;
		this.showHowDoI = showHowDoI;
	}
	
	
	
	
	/**
	 * The fill runs vertically from the gc foreground to its background, white at the top to gray
	 * at the bottom. A gray outer frame is then drawn, with a dark-gray frame inset by one pixel
	 * inside it.
	 */
	class StatusBarPaintListener implements PaintListener {
		public void paintControl(PaintEvent event) {
			Composite c = (Composite) event.widget;
			
			Rectangle r = c.getClientArea();
			event.gc.setForeground(event.display.getSystemColor(SWT.COLOR_WHITE));
			event.gc.setBackground(event.display.getSystemColor(SWT.COLOR_GRAY));
			event.gc.fillGradientRectangle(r.x, r.y, r.width, r.height, true);
			
			
			event.gc.setForeground(event.display.getSystemColor(SWT.COLOR_GRAY));
			event.gc.drawRectangle(r.x, r.y, r.width, r.height);
			event.gc.setForeground(event.display.getSystemColor(SWT.COLOR_DARK_GRAY));
			event.gc.drawRectangle(r.x+1, r.y +1, r.width-3, r.height-3);
		}
	}
	
	
	public void dispose() {}
	
	
	
	
	/**
	 * The title's gradient runs white to gray, the reverse of the bordered status text next to it.
	 * The status text gets a fixed width hint of 120 pixels instead of stretching.
	 */
	private void createStatusLabel(Composite container) {
		CLabel statusTitle = new CLabel(container, SWT.NONE);
		
		statusTitle.setBackground(new Color[]{ container.getDisplay().getSystemColor(SWT.COLOR_WHITE),
				container.getDisplay().getSystemColor(SWT.COLOR_GRAY) }, new int[] { 100 }, true);
		
		statusTitle.setText("Status");
		GridData lbData = new GridData(GridData.FILL_VERTICAL);
		
		statusTitle.setLayoutData(lbData);
		
		
		status = new CLabel(container, SWT.BORDER);
		
		status.setBackground(new Color[]{ container.getDisplay().getSystemColor(SWT.COLOR_GRAY),
				container.getDisplay().getSystemColor(SWT.COLOR_WHITE) }, new int[] { 100 }, true);
		
		this.foreground = container.getDisplay().getSystemColor(SWT.COLOR_RED);
		status.setForeground(foreground);
		status.setText(" Setup Required");
		GridData stData = new GridData(GridData.FILL_VERTICAL);
		stData.widthHint = 120;
		status.setLayoutData(stData);
	}
	
	
	
	
	/**
	 * The combo holds a single item. A paint listener draws a dark-gray line on the last pixel row
	 * of its client area: for a height of 20, y is r.y + 1 + 18, so row 19.
	 */
	private void createHowDoI(Composite container) {
		Combo helpCombo = new Combo(container, SWT.READ_ONLY);
		String[] items = new String[]{ "How do I...?" };
		helpCombo.setItems(items);
		helpCombo.setText("How do I...?");
		
		helpCombo.setBackground(container.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		GridData heData = new GridData(GridData.FILL_VERTICAL);
		heData.widthHint = 100;
		helpCombo.setLayoutData(heData);
		
		helpCombo.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				Rectangle r = helpCombo.getClientArea();
				event.gc.setForeground(event.display.getSystemColor(SWT.COLOR_DARK_GRAY));
				event.gc.drawLine(r.x, r.y+1 + r.height - 2, r.x + r.width - 1, r.y+1 + r.height - 2);
			}
		});
		
	}
	
	
	
	
	
}
