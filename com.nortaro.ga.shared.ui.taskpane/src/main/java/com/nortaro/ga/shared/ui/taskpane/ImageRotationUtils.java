package com.nortaro.ga.shared.ui.taskpane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Makes images of rotated text, such as the vertical title of a collapsed group.
 */
public class ImageRotationUtils {

	/**
	 * Draws the text in the foreground colour on the background colour and turns it to the given
	 * direction: SWT.LEFT a quarter turn counter-clockwise (reading bottom to top), SWT.RIGHT a
	 * quarter turn clockwise, SWT.DOWN upside down; any other value leaves it upright.
	 * 
	 * @param transparent
	 *            if true, the background colour is transparent in the result
	 * @return a new image, which the caller disposes
	 */
	public static Image createRotatedText(String text, Font font, Color foreground, Color background,
			int direction, boolean transparent) {
		Display display = Display.getCurrent();
		GC gc = new GC(display);
		gc.setFont(font);
		Point size = gc.textExtent(text);
		gc.dispose();

		Image image = new Image(display, Math.max(1, size.x), Math.max(1, size.y));
		gc = new GC(image);
		gc.setFont(font);
		gc.setForeground(foreground);
		gc.setBackground(background);
		gc.fillRectangle(image.getBounds());
		gc.drawText(text, 0, 0, true);
		gc.dispose();
		ImageData source = image.getImageData();
		image.dispose();

		ImageData rotated = rotate(source, direction);
		if (transparent)
			rotated.transparentPixel = rotated.palette.getPixel(background.getRGB());
		return new Image(display, rotated);
	}

	private static ImageData rotate(ImageData source, int direction) {
		int w = source.width, h = source.height;
		boolean quarter = direction == SWT.LEFT || direction == SWT.RIGHT;
		if (!quarter && direction != SWT.DOWN)
			return source;
		ImageData target = new ImageData(quarter ? h : w, quarter ? w : h, source.depth, source.palette);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				int pixel = source.getPixel(x, y);
				if (direction == SWT.LEFT)
					target.setPixel(y, w - 1 - x, pixel);
				else if (direction == SWT.RIGHT)
					target.setPixel(h - 1 - y, x, pixel);
				else
					target.setPixel(w - 1 - x, h - 1 - y, pixel);
			}
		}
		return target;
	}
}
