package com.nortaro.ga.shared.resource.manager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Shared cache of SWT colours and fonts, created on the current display and freed together by
 * dispose. System colours are handed out by the display and are never freed here.
 */
public class SWTResourceManager {

	private static Map<RGB, Color> colors = new HashMap<RGB, Color>();
	private static Map<String, Font> fonts = new HashMap<String, Font>();

	protected static Display getDisplay() {
		Display display = Display.getCurrent();
		return display != null ? display : Display.getDefault();
	}

	/**
	 * @param systemColorID one of the SWT.COLOR_* constants
	 */
	public static Color getColor(int systemColorID) {
		return getDisplay().getSystemColor(systemColorID);
	}

	public static Color getColor(RGB rgb) {
		Color color = colors.get(rgb);
		if (color == null) {
			color = new Color(getDisplay(), rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	public static Font getFont(String name, int size, int style) {
		return getFont(name, size, style, false, false);
	}

	/**
	 * An SWT font carries no strikeout or underline on every platform; the flags keep such
	 * fonts apart in the cache.
	 */
	public static Font getFont(String name, int size, int style, boolean strikeout, boolean underline) {
		String key = name + '|' + size + '|' + style + '|' + strikeout + '|' + underline;
		Font font = fonts.get(key);
		if (font == null) {
			font = new Font(getDisplay(), new FontData(name, size, style));
			fonts.put(key, font);
		}
		return font;
	}

	/**
	 * Frees every cached colour and font.
	 */
	public static void dispose() {
		for (Iterator<Color> i = colors.values().iterator(); i.hasNext();)
			i.next().dispose();
		colors.clear();
		for (Iterator<Font> i = fonts.values().iterator(); i.hasNext();)
			i.next().dispose();
		fonts.clear();
	}
}
