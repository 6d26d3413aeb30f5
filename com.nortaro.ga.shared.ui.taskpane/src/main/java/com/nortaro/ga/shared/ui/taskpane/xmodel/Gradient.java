/*
 * Holds a gradient description read from a configuration element: colors and percents are kept as
 * raw strings, and vertical is a flag parsed from text. These strings are not split or checked in
 * this class.
 */
package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.core.runtime.IConfigurationElement;

public class Gradient implements GradientType {

	/** The colors. */
	private String colors;

    /** The element. */
    private IConfigurationElement element;

	/** The percents. */
	private String percents;

	/** The vertical. */
	private boolean vertical = true;

	/**
	 * Instantiates a new gradient.
	 */
	public Gradient() {
		super();
	}

	public String getColors() {
		return colors;
	}

	public String getPercents() {
		return percents;
	}

	public boolean isVertical() {
		return vertical;
	}

	public void setColors(String value) {
		colors = value;
	}

	public void setPercents(String value) {
		percents = value;
	}

	public void setVertical(boolean value) {
		vertical = value;
	}

	public IConfigurationElement getElement() {
        return element;
    }

	public void setElement(IConfigurationElement element) {
        this.element = element;
    }

    public void loadFromElement(IConfigurationElement element) {
		// A null element leaves every field as it was.
		if (element == null) {
			return;
	    }
		setElement(element);
	    
	    String[] attrNames = element.getAttributeNames();
	    if (attrNames != null) {
	    	for (int i = 0; i < attrNames.length; i++) {
	    		String name = attrNames[i];
	    		if (name.equals("colors")) {
	    			setColors(element.getAttribute(name));
	    		} else if (name.equals("percents")) {
	    			setPercents(element.getAttribute(name));
	    		} else if (name.equals("vertical")) {
	    			// Only the text true, in any letter case, gives true; for example TRUE sets
	    			// vertical and yes clears it. Without the attribute the flag keeps its initial
	    			// true.
	    			setVertical(element.getAttribute(name).equalsIgnoreCase("true"));
	    		}
	    	}
	    }
	}

}
