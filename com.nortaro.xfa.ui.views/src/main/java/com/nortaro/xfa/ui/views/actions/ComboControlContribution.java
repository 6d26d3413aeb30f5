/*
 * Builds a toolbar composite with a wrapping label and a flat CCombo in a two-column grid, on a
 * background colour taken from the current theme. createControl creates the widgets, calls the
 * subclass's associateListeners, and then adds hover tracking that outlines the combo in white on
 * enter and redraws the outline in the parent's background on exit. setText works before or after
 * the controls exist, and a null text is shown as a single space. The colour is released on the
 * next createControl or in dispose.
 */
package com.nortaro.xfa.ui.views.actions;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Toolbar contribution showing a label next to a combo box.
 */
public abstract class ComboControlContribution extends ControlContribution {
	
	protected CCombo combo;
	/**
	 * Null until createControl, which is why setText checks it before updating the widget.
	 */
	Label labelControl;
	String text;
	Composite comp;
	Color background;
	
	public CCombo getCombo() {
		return combo;
	}

	public ComboControlContribution() {
		super("COMBO");
	}
	
	@Override
	protected Control createControl(Composite parent) {
		final Composite parentC = parent;
		// A refilled toolbar calls this again; the previous Color is released here.
		if (background != null) {
			background.dispose();
		}
		background = new Color(Display.getCurrent(), GAPlatform.getInstance()
				.getCurrent().getTheme().getRGB("PageToolBarBackground"));
		comp = new Composite(parent, SWT.NONE);
		comp.setBackground(background);
		GridLayout defaultLayout = new GridLayout(2, false);
		defaultLayout.marginTop = 2;
		defaultLayout.marginBottom = 0;
		defaultLayout.marginHeight = 0;
		defaultLayout.marginLeft = 2;
		defaultLayout.marginRight = 2;
		defaultLayout.horizontalSpacing = 0;
		defaultLayout.verticalSpacing = 0;
		defaultLayout.marginWidth = 0;
		comp.setLayout(defaultLayout);
		
		labelControl = new Label(comp,  SWT.WRAP);
		labelControl.setBackground(background);
		// A null text becomes a single space and is written back into the field.
		if (text == null) {
			text = " ";
		}
		labelControl.setText(text);
		GridData labelData = new GridData();
		labelControl.setLayoutData(labelData);
		
		combo = new CCombo(comp, SWT.FLAT);
		combo.select(0);
		// The combo fills the cell beside the label, both across and down.
		GridData comboData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		combo.setLayoutData(comboData);

		// Runs after the combo exists and before the hover listener is added.
		associateListeners();
		
		combo.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseExit(MouseEvent e) {
				// Example: a combo at x 10 and width 100 gives an outline at x 9 that is 101 wide.
				Rectangle borderRect = combo.getBounds();
				Rectangle rect = new Rectangle(borderRect.x - 1,
						borderRect.y - 1, borderRect.width + 1,
						borderRect.height + 1);
				GC gc = new GC(comp);
				gc.setForeground(parentC.getBackground());
				gc.drawRectangle(rect);
				gc.dispose();

			}

			public void mouseEnter(MouseEvent e) {
				Rectangle borderRect = combo.getBounds();
				Rectangle rect = new Rectangle(borderRect.x - 1,
						borderRect.y - 1, borderRect.width + 1,
						borderRect.height + 1);
				GC gc = new GC(comp);
				gc.setForeground(parentC.getDisplay().getSystemColor(
						SWT.COLOR_WHITE));
				gc.drawRectangle(rect);
				
				gc.dispose();
			}
		});
		
		return comp;
	}
	
	/**
	 * Sets the field even when no label exists yet, so createControl later shows the new text.
	 */
	public void setText(String text) {
		this.text = text;
		if (labelControl != null) {
			labelControl.setText(text == null ? " " : text);
		}
	}

	protected abstract void associateListeners();
	
	public Composite getComposite() {
		return comp;
	}

	/**
	 * Releases the theme colour; the widgets are not disposed here.
	 */
	public void dispose() {
	
		if (background != null) {
			background.dispose();
		}
		 
		super.dispose();
	}

}
