/*
 * Builds a tree of visual settings from the children of a configuration element. Each recognized
 * child name creates the matching model object, which then loads itself from that child. Any
 * setting the element does not contain stays null. Call loadFromElement before the getters return
 * parsed values; the setters can replace those values afterward.
 */
package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.core.runtime.IConfigurationElement;

public class VisualAttributes implements VisualAttributesType {
	private ForegroundColorType foregroundColor;
	private BackgroundColorType backgroundColor;
	private BackgroundImageType backgroundImage;
	private FontType font;
	private GradientType gradient;
	private LayoutType layout;

	public BackgroundColorType getBackgroundColor() {
		return backgroundColor;
	}

	public BackgroundImageType getBackgroundImage() {
		return backgroundImage;
	}

	public FontType getFont() {
		return font;
	}

	public ForegroundColorType getForegroundColor() {
		return foregroundColor;
	}

	public void setBackgroundColor(BackgroundColorType backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setBackgroundImage(BackgroundImageType backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public void setFont(FontType font) {
		this.font = font;
	}

	public void setForegroundColor(ForegroundColorType foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	public GradientType getGradient() {
		return gradient;
	}

	public void setGradient(GradientType gradient) {
		this.gradient = gradient;
	}

	public LayoutType getLayout() {
		return layout;
	}

	public void setLayout(LayoutType layout) {
		this.layout = layout;
	}

	public void loadFromElement(IConfigurationElement _element) {
		// A null element leaves every field unchanged, including any element stored earlier.
		if (_element == null)
			return;
		setElement(_element);
		// Only direct children are scanned here; deeper nesting is left to each child model's own
		// loadFromElement.
		IConfigurationElement[] elements = _element.getChildren();
		if (elements == null)
			return;
		for (int i = 0; i < elements.length; i++) {
			// Names are compared exactly and unknown names are skipped. A repeated name creates a
			// new object each time, so the last occurrence wins.
			if (elements[i].getName().equals("foregroundColor")) {
				foregroundColor = new ForegroundColor();
				foregroundColor.loadFromElement(elements[i]);
			} else if (elements[i].getName().equals("backgroundColor")) {
				backgroundColor = new BackgroundColor();
				backgroundColor.loadFromElement(elements[i]);
			} else if (elements[i].getName().equals("backgroundImage")) {
				backgroundImage = new BackgroundImage();
				backgroundImage.loadFromElement(elements[i]);
			} else if (elements[i].getName().equals("font")) {
				font = new Font();
				font.loadFromElement(elements[i]);
			} else if (elements[i].getName().equals("gradient")) {
				gradient = new Gradient();
				gradient.loadFromElement(elements[i]);
			} else if (elements[i].getName().equals("layout")) {
				layout = new Layout();
				layout.loadFromElement(elements[i]);
			}
		}
	}

	/**
	 * The element last given to loadFromElement or setElement, returned unchanged by getElement.
	 */
	private IConfigurationElement element;

	public IConfigurationElement getElement() {
		return element;
	}

	public void setElement(IConfigurationElement element) {
		this.element = element;
	}

	/**
	 * Debug dump, not an override of Object.toString: prints this class's simple name with the
	 * element name and its attributes, then recurses depth-first into every child. Each child's
	 * whole subtree is printed before its next sibling.
	 */
	protected void toString(IConfigurationElement element) {
		System.out.println(this.getClass().getSimpleName() + " element -> " + element.getName());
		String[] attrs = element.getAttributeNames();
		if (attrs != null) {
			for (int i = 0; i < attrs.length; i++) {
				System.out.print("\tattr name  -> " + attrs[i]);
				System.out.println(",\t value -> " + element.getAttribute(attrs[i]));
			}
		}
		IConfigurationElement[] elements = element.getChildren();
		if (elements != null) {
			for (int i = 0; i < elements.length; i++) {
				toString(elements[i]);
			}
		}
	}
}
