package com.nortaro.xfa.ui.views.actions;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Toolbar spacer. An empty composite whose left margin sets its width, painted in the page
 * toolbar's theme color.
 */
public class SeparatorContribution extends ControlContribution {
    int width = 20;
    Color bc;
    Image blank;
    
    public SeparatorContribution() {
        super("Separator");
        
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.ControlContribution#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createControl(Composite parent) {
        // A new color is created from the theme on each call, replacing and releasing the
        // previous one; dispose() releases the latest one.
        if (bc != null)
            bc.dispose();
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

    /**
     * In a toolbar that has no real item yet, the spacer becomes a disabled item with a blank
     * image of its width: GTK, unlike Windows, gives a toolbar of control items no height.
     */
    @Override
    protected int computeWidth(Control control) {
        ToolBar bar = (ToolBar) control.getParent();
        ToolItem[] items = bar.getItems();
        int at = -1;
        for (int i = 0; i < items.length; i++) {
            if ((items[i].getStyle() & SWT.SEPARATOR) == 0)
                return super.computeWidth(control);
            if (items[i].getControl() == control)
                at = i;
        }
        ImageData data = new ImageData(Math.max(1, width), 16, 1, new PaletteData(new RGB[] {new RGB(0, 0, 0), new RGB(255, 255, 255)}));
        data.transparentPixel = 0;
        if (blank != null)
            blank.dispose();
        blank = new Image(bar.getDisplay(), data);
        ToolItem strut = new ToolItem(bar, SWT.PUSH, at + 1);
        strut.setImage(blank);
        strut.setEnabled(false);
        return 0;
    }

    public void setWidth(int w) {
        width = w;
    }

    @Override
    public void dispose() {
        if (bc != null)
            bc.dispose();
        if (blank != null)
            blank.dispose();
        super.dispose();
    }

}
