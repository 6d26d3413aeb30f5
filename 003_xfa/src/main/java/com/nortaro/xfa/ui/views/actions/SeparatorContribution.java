package com.nortaro.xfa.ui.views.actions;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Toolbar spacer. An empty composite whose left margin sets its width, painted in the page
 * toolbar's theme color.
 */
public class SeparatorContribution extends ControlContribution {
    int width = 20;
    Color bc;
    
    public SeparatorContribution() {
        super("Separator");
        
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.ControlContribution#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createControl(Composite parent) {
        // A new color is created from the theme on each call, and dispose() releases the latest
        // one.
        bc = new Color(Display.getCurrent(), GAPlatform.getInstance().getCurrent().getTheme().getRGB("PageToolBarBackground"));
        Composite comp = new Composite(parent,SWT.NONE);
        comp.setBackground(bc);
        GridLayout layout = new GridLayout(1, false);
        layout.marginTop = 0;
        layout.marginBottom = 0;
        layout.marginHeight = 0;
        // The default is 20 px. setWidth only takes effect if called before the control is
        // created.
        layout.marginLeft = width;
        layout.marginRight = 0;
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        layout.marginWidth = 0;
        comp.setLayout(layout);
        return comp;
    }

    public void setWidth(int w) {
        width = w;
    }

    @Override
    public void dispose() {
        if (bc != null)
            bc.dispose();
        super.dispose();
    }

}
