/*
 * Lets a compound page set reach the root page set by asking its parent, recursively.
 */
package com.nortaro.xfa.printing;

import org.eclipse.draw2d.Graphics;

public class XFACompoundPageSet extends CompoundPageSet {

    public XFACompoundPageSet(XFACompoundPageSet parent) {
        super(parent);
    }

    public XFACompoundPageSet(Graphics fallbackGraphics) {
        super(fallbackGraphics);
    }
    
    public XFARootPageSet getRootPageSet()
    {
        // Each parent must be an XFACompoundPageSet, or the cast throws.
        return ((XFACompoundPageSet)getParentPageSet()).getRootPageSet();
    }

}
