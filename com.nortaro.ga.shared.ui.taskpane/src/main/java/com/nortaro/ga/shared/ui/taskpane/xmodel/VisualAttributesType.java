/*
 * Contract for a container of optional visual settings: foreground and background color,
 * background image, font, gradient and layout. Each setting is its own model type, and the
 * container is filled from a configuration element through IConfigurationElementLoader.
 */
package com.nortaro.ga.shared.ui.taskpane.xmodel;

public interface VisualAttributesType extends IConfigurationElementLoader {
	public ForegroundColorType getForegroundColor();

	public void setForegroundColor(ForegroundColorType foregroundColor);

	public BackgroundColorType getBackgroundColor();

	public void setBackgroundColor(BackgroundColorType backgroundColor);

	public BackgroundImageType getBackgroundImage();

	public void setBackgroundImage(BackgroundImageType backgroundImage);

	public FontType getFont();

	public void setFont(FontType font);

	public GradientType getGradient();

	public void setGradient(GradientType gradient);

	public LayoutType getLayout();

	public void setLayout(LayoutType layout);
}
