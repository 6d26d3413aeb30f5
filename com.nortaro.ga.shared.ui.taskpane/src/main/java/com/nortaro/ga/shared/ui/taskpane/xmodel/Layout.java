/*
 * Holds three layout strings, alignment, neighbor and width, copied verbatim from same-named
 * attributes of a configuration element; none of them is parsed or validated here, so callers
 * interpret them.
 */
package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.core.runtime.IConfigurationElement;

public class Layout implements LayoutType {

    /** The alignment. */
    private String alignment;

    /** The element. */
    private IConfigurationElement element;

    /** The neighbor. */
    private String neighbor;

    /** The width. */
    private String width;

    /**
     * Instantiates a new layout.
     */
    public Layout() {
        super();
    }

	public String getAlignment() {
        return alignment;
    }

	public String getNeighbor() {
        return neighbor;
    }

	public String getWidth() {
        return width;
    }

	public void setAlignment(String value) {
        alignment = value;
    }

	public void setNeighbor(String value) {
        neighbor = value;
    }

	public void setWidth(String value) {
        width = value;
    }

	public IConfigurationElement getElement() {
        return element;
    }

	public void setElement(IConfigurationElement element) {
        this.element = element;
    }

	public void loadFromElement(IConfigurationElement element) {

        // A null element is ignored, without clearing earlier values or the stored element.
        if (element == null) {
            return;
        }
        // The element is stored before any attribute is read, so getElement returns it even when
        // no attribute matches.
        setElement(element);

        // Attributes are matched by exact, case-sensitive name; other names are skipped, and an
        // attribute absent from the element leaves its field unchanged, which is null on a new
        // instance.
        String[] attrNames = element.getAttributeNames();
        if (attrNames != null) {
            for (int i = 0; i < attrNames.length; i++) {
                String name = attrNames[i];
                if (name.equals("alignment")) {
                    setAlignment(element.getAttribute(name));
                } else if (name.equals("neighbor")) {
                    setNeighbor(element.getAttribute(name));
                } else if (name.equals("width")) {
                    setWidth(element.getAttribute(name));
                }
            }
        }
    }
}
